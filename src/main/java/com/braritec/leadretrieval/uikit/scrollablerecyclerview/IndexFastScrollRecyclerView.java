/*
 * Draws an index bar over a RecyclerView and scrolls the list when the bar is touched. The letters
 * come from the adapter's SectionIndexer and are rebuilt in setAdapter and whenever the adapter
 * reports a full data change. The bar's rectangle is recalculated when the view's size, margin or
 * width changes. A touch that starts on the bar is taken from the children, is mapped to a section
 * by its height, and scrolls to that section's first row. The preview box shows while the finger
 * stays down.
 */
package com.braritec.leadretrieval.uikit.scrollablerecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.SectionIndexer;

/**
 * A RecyclerView with an index bar at its right edge. The letters are the sections of the
 * adapter's SectionIndexer; touching one scrolls to its first row and shows it large in a preview.
 */
public class IndexFastScrollRecyclerView extends RecyclerView {

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint indexPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint previewPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint previewTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF barRect = new RectF();
    private final RectF previewRect = new RectF();

    /**
     * An empty array means nothing is drawn and no touch is taken.
     */
    private String[] sections = new String[0];
    /**
     * -1 means no section is chosen; each rebuild of the sections resets it.
     */
    private int currentSection = -1;
    /**
     * True from a press on the bar until the finger lifts or the touch is cancelled; the preview
     * is drawn only while it is true.
     */
    private boolean indexing;

    /**
     * Every value here is in pixels; the setters that take dp or sp convert them before storing.
     */
    private float indexTextSize, previewTextSize, barWidth, barMargin, cornerRadius, previewPadding;
    private int indexTextColor = Color.BLACK, highlightTextColor = Color.BLACK;
    private boolean barVisible = true, highlightVisible;

    /**
     * notifyDataSetChanged arrives here and rebuilds the letters.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateSections();
        }
    };

    public IndexFastScrollRecyclerView(Context context) {
        this(context, null);
    }

    public IndexFastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Text sizes, corner radius and padding are passed in sp or dp and converted by their
        // setters, but the bar width and margin setters take pixels, so those two values are
        // converted here first.
        setIndexTextSize(12);
        setPreviewTextSize(50);
        setIndexbarWidth(dp(20));
        setIndexbarMargin(dp(5));
        setIndexBarCornerRadius(5);
        setPreviewPadding(5);
        barPaint.setColor(Color.BLACK);
        previewPaint.setColor(Color.BLACK);
        previewTextPaint.setColor(Color.WHITE);
        // Centre alignment makes the x given to drawText the middle of each letter.
        indexPaint.setTextAlign(Paint.Align.CENTER);
        previewTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The old adapter's observer is removed first, so changes to a replaced adapter no longer
        // rebuild the letters.
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        // Also runs for a null adapter, which leaves no sections and hides the bar.
        updateSections();
    }

    private void updateSections() {
        // An adapter that is not a SectionIndexer, or that returns null sections, gives zero
        // letters.
        Object[] raw = getAdapter() instanceof SectionIndexer ? ((SectionIndexer) getAdapter()).getSections() : null;
        sections = new String[raw == null ? 0 : raw.length];
        for (int i = 0; i < sections.length; i++) {
            // String.valueOf accepts any section object; a null entry becomes "null".
            sections[i] = String.valueOf(raw[i]);
        }
        currentSection = -1;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutBar();
    }

    private void layoutBar() {
        // Example: on a 1080×1920 view with a margin of 15 and a width of 60, the bar spans from
        // 1005 to 1065 across and from 15 to 1905 down.
        barRect.set(getWidth() - barMargin - barWidth, barMargin, getWidth() - barMargin, getHeight() - barMargin);
    }

    @Override
    public void draw(Canvas canvas) {
        // Overriding draw rather than onDraw puts the bar above the list's children.
        super.draw(canvas);
        if (!barVisible || sections.length == 0) {
            return;
        }
        canvas.drawRoundRect(barRect, cornerRadius, cornerRadius, barPaint);
        // The bar is split into equal slices: a height of 1890 with 27 sections gives slices 70
        // high.
        float sectionHeight = barRect.height() / sections.length;
        // ascent is negative, so this centres each letter in its slice: a slice of 70 with an
        // ascent of -28 and a descent of 7 puts the baseline 45.5 below the slice's top.
        float textOffset = (sectionHeight - (indexPaint.descent() + indexPaint.ascent())) / 2;
        for (int i = 0; i < sections.length; i++) {
            indexPaint.setColor(highlightVisible && i == currentSection ? highlightTextColor : indexTextColor);
            canvas.drawText(sections[i], barRect.centerX(), barRect.top + sectionHeight * i + textOffset, indexPaint);
        }
        if (indexing && currentSection >= 0) {
            // A square box whose side is the preview text size plus padding on both sides, centred
            // in the view.
            float size = previewTextSize + 2 * previewPadding;
            float left = (getWidth() - size) / 2, top = (getHeight() - size) / 2;
            previewRect.set(left, top, left + size, top + size);
            canvas.drawRoundRect(previewRect, cornerRadius, cornerRadius, previewPaint);
            float baseline = top + (size - (previewTextPaint.descent() + previewTextPaint.ascent())) / 2;
            canvas.drawText(sections[currentSection], getWidth() / 2f, baseline, previewTextPaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Taking a touch that starts on the bar keeps the list and its children from also handling
        // it.
        if (isOnBar(event)) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press outside the bar falls through to normal list scrolling.
                if (!isOnBar(event)) {
                    break;
                }
                indexing = true;
                scrollToSection(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                // A move keeps indexing even after the finger leaves the bar, because only the
                // indexing flag is checked.
                if (indexing) {
                    scrollToSection(event.getY());
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (indexing) {
                    indexing = false;
                    // Redrawing removes the preview box now that indexing is false.
                    invalidate();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    private boolean isOnBar(MotionEvent event) {
        return barVisible && sections.length > 0 && barRect.contains(event.getX(), event.getY());
    }

    private void scrollToSection(float y) {
        // Example: y = 200 with a top of 15 and slices of 70 gives 185 / 70 = 2.64, cut down to
        // section 2.
        int section = (int) ((y - barRect.top) / (barRect.height() / sections.length));
        // Clamping keeps a finger dragged above or below the bar on the first or last section.
        currentSection = Math.max(0, Math.min(sections.length - 1, section));
        // The cast relies on the letters having come from a SectionIndexer adapter.
        int position = ((SectionIndexer) getAdapter()).getPositionForSection(currentSection);
        // With an offset of 0 the row lands at the top of the list; plain scrollToPosition only
        // brings it into view.
        if (getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
        } else {
            scrollToPosition(position);
        }
        invalidate();
    }

    /** Size in sp. */
    public void setIndexTextSize(int size) {
        indexTextSize = sp(size);
        indexPaint.setTextSize(indexTextSize);
        invalidate();
    }

    public void setIndexBarColor(String color) {
        // parseColor sets its own alpha, so the old alpha is put back to keep any opacity set by
        // setIndexBarTransparentValue.
        int alpha = barPaint.getAlpha();
        barPaint.setColor(Color.parseColor(color));
        barPaint.setAlpha(alpha);
        invalidate();
    }

    /** Radius in dp, of the bar and of the preview. */
    public void setIndexBarCornerRadius(int radius) {
        cornerRadius = dp(radius);
        invalidate();
    }

    /** Opacity of the bar, from 0 to 1. */
    public void setIndexBarTransparentValue(float value) {
        // Example: 0.5 gives an alpha of 127.
        barPaint.setAlpha((int) (255 * value));
        invalidate();
    }

    /** Margin in pixels around the bar. */
    public void setIndexbarMargin(float margin) {
        barMargin = margin;
        // The rectangle depends on the margin, so it is rebuilt here as well as in onSizeChanged.
        layoutBar();
        invalidate();
    }

    /** Width in pixels. */
    public void setIndexbarWidth(float width) {
        barWidth = width;
        layoutBar();
        invalidate();
    }

    /** Padding in dp around the preview letter. */
    public void setPreviewPadding(int padding) {
        previewPadding = dp(padding);
        invalidate();
    }

    public void setIndexBarTextColor(String color) {
        indexTextColor = Color.parseColor(color);
        invalidate();
    }

    /** Size in sp. */
    public void setPreviewTextSize(int size) {
        previewTextSize = sp(size);
        previewTextPaint.setTextSize(previewTextSize);
        invalidate();
    }

    public void setPreviewColor(String color) {
        int alpha = previewPaint.getAlpha();
        previewPaint.setColor(Color.parseColor(color));
        previewPaint.setAlpha(alpha);
        invalidate();
    }

    public void setPreviewTextColor(String color) {
        // Unlike the box and bar colours, this colour's own alpha replaces the old one.
        previewTextPaint.setColor(Color.parseColor(color));
        invalidate();
    }

    /** Opacity of the preview box, from 0 to 1. */
    public void setPreviewTransparentValue(float value) {
        previewPaint.setAlpha((int) (255 * value));
        invalidate();
    }

    public void setIndexBarVisibility(boolean visible) {
        barVisible = visible;
        invalidate();
    }

    public void setIndexbarHighLateTextColor(String color) {
        // This colour is used only while setIndexBarHighLateTextVisibility is on.
        highlightTextColor = Color.parseColor(color);
        invalidate();
    }

    public void setIndexBarHighLateTextVisibility(boolean visible) {
        highlightVisible = visible;
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        indexPaint.setTypeface(typeface);
        previewTextPaint.setTypeface(typeface);
        invalidate();
    }
}
