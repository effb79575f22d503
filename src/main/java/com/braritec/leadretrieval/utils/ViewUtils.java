/*
 * Holds two static helpers. One applies a font from the assets to a whole view tree, recursing
 * through groups and giving each TextView it reaches a typeface cached by file name. The other
 * hides the soft keyboard for whichever view has focus in an activity.
 */
package com.braritec.leadretrieval.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class ViewUtils {

    public static class FontUtils {

        /**
         * Process-wide cache keyed by file name, so each font asset is loaded once and then reused
         * for every later view.
         */
        private static final Map<String, Typeface> typefaces = new HashMap<>();

        /**
         * Sets the font from assets/fonts/ on the view, or on every TextView inside it.
         */
        public static void applyFonts(Context context, String fontFileName, View view) {
            // A ViewGroup is only descended into and never styled itself. A leaf such as a Button
            // or EditText gets the font because it extends TextView. Other leaves are left as they
            // are.
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    applyFonts(context, fontFileName, group.getChildAt(i));
                }
            } else if (view instanceof TextView) {
                ((TextView) view).setTypeface(getTypeface(context, fontFileName));
            }
        }

        private static Typeface getTypeface(Context context, String fontFileName) {
            Typeface typeface = typefaces.get(fontFileName);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontFileName);
                typefaces.put(fontFileName, typeface);
            }
            return typeface;
        }
    }

    public static class KeyBoardHandler {

        public static void hideSoftKeyboard(Activity activity) {
            // With nothing focused there is no window token to pass, so the method returns without
            // touching the keyboard.
            View focused = activity.getCurrentFocus();
            if (focused != null) {
                InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
            }
        }
    }
}
