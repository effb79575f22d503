/*
 * Builds a dialog with no title and a transparent window background, holding a centred, vertical
 * stack: a progress spinner and, only when text is not null, a white caption under it. The layout
 * is made in code, so no layout resource is needed.
 */
package com.braritec.leadretrieval.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner, with an optional line of text under it, on a transparent window.
 */
public class TransparentProgressDialog extends Dialog {

    public TransparentProgressDialog(Context context) {
        this(context, null);
    }

    public TransparentProgressDialog(Context context, String text) {
        super(context);
        // The title feature has to be requested before setContentView, so this call must stay
        // ahead of the last line.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(new ProgressBar(context));
        if (text != null) {
            TextView textView = new TextView(context);
            textView.setText(text);
            textView.setTextColor(Color.WHITE);
            layout.addView(textView);
        }
        setContentView(layout);
    }
}
