/*
 * Paints a filled yellow dot of radius 10 pixels at each point of the last array given to
 * setPoints. The dots are drawn after the view's own content, so they sit on top of it.
 */
package com.braritec.leadretrieval.scan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

public class PointsOverlayView extends View {

    public PointsOverlayView(Context context) {
        super(context);
        init();
    }

    public PointsOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PointsOverlayView(Context context, AttributeSet attrs, int styleId) {
        super(context, attrs, styleId);
        init();
    }

    private Paint paint;

    /**
     * All three constructors call this, so the paint exists before the first draw.
     */
    private void init() {

        paint = new Paint();
        paint.setColor(Color.YELLOW);
        paint.setStyle(Paint.Style.FILL);
    }

    PointF[] points;

    
    /**
     * Keeps the array reference itself and schedules a redraw. Coordinates are in this view's
     * pixels, and null clears the dots.
     */
    public void setPoints(PointF[] points) {
        this.points = points;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (points != null) {
            for (PointF point : points) {
                canvas.drawCircle(point.x, point.y, 10f, paint);
            }
        }
    }
}
