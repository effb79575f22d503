/*
 * Shows the clear icon in the end slot of the compound drawables whenever the field holds text, by
 * updating it from a TextWatcher, and empties the field when a touch is released over that icon.
 */
package com.braritec.leadretrieval.uikit.clearableedittext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * An edit text with a clear button at its end while it holds text; tapping the button empties it.
 */
public class ClearableEditText extends AppCompatEditText {

    private final Drawable clearDrawable;

    public ClearableEditText(Context context) {
        this(context, null);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setCompoundDrawables uses the drawable's bounds as they are, so the bounds must be set
        // here or the icon would have no size.
        clearDrawable = ContextCompat.getDrawable(context, android.support.v7.appcompat.R.drawable.abc_ic_clear_material);
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        // Text from the XML attributes is already set by the super constructor, before the watcher
        // exists, so this call brings the icon in line with it.
        updateClearButton();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void updateClearButton() {
        Drawable[] drawables = getCompoundDrawables();
        // Only the right slot, index 2, changes; the start, top and bottom drawables stay as they
        // were.
        setCompoundDrawables(drawables[0], drawables[1], length() > 0 ? clearDrawable : null, drawables[3]);
    }

    public boolean isClearButtonShown() {
        return getCompoundDrawables()[2] != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The icon's area starts at width - paddingRight - icon width: with a width of 400,
        // padding of 16 and a 48-pixel icon, a release at x ≥ 336 clears the field.
        if (isClearButtonShown() && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - clearDrawable.getBounds().width()) {
            // Clearing the text fires the watcher, which removes the icon again.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
