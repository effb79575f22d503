package com.braritec.leadretrieval.utils;

import android.view.View;

public class AnimationsUtil {

    /**
     * Fades the view from its current alpha to toAlpha over duration ms, after startDelay ms.
     */
    public static void animateWithAlpha(View view, long duration, long startDelay, float toAlpha) {
        view.animate().alpha(toAlpha).setDuration(duration).setStartDelay(startDelay).start();
    }
}
