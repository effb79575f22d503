/*
 * Builds non-cancellable AlertDialogs through one shared builder, which sets the title, the
 * message and a positive button. Each button click calls the listener with the caller's
 * requestCode.
 */
package com.braritec.leadretrieval.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.braritec.leadretrieval.R;
import com.braritec.leadretrieval.callback.OnDialogButtonClickListener;

/**
 * Alert dialogs that report their buttons to an OnDialogButtonClickListener with the caller's
 * request code.
 */
public class Dialogs {

    /**
     * One button; Back and outside touches don't close it.
     */
    public static void showAlertNotCancellable(Context context, String message, String title, String button,
                                               final OnDialogButtonClickListener listener, final int requestCode) {
        // This method's parameters put message before title, and it passes them to builder in
        // builder's own order, title first.
        builder(context, title, message, button, listener, requestCode).show();
    }

    public static void showAlertForSettings(Context context, String title, String message, String positive, String negative,
                                            final OnDialogButtonClickListener listener, final int requestCode) {
        // The builder supplies the positive button; only the negative button is added here.
        builder(context, title, message, positive, listener, requestCode)
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener must be non-null, because either button calls it when
                        // clicked.
                        listener.onDialogNegativeButtonClick(requestCode);
                    }
                })
                .show();
    }

    /**
     * Not cancellable: only a button closes it.
     */
    private static AlertDialog.Builder builder(Context context, String title, String message, String positive,
                                               final OnDialogButtonClickListener listener, final int requestCode) {
        return new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Passing requestCode back lets one listener tell apart the dialogs it
                        // opened.
                        listener.onDialogPositiveButtonClick(requestCode);
                    }
                });
    }
}
