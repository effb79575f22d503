package com.braritec.leadretrieval.callback;

/**
 * The request code lets one listener tell apart several dialogs it has shown.
 */
public interface OnDialogButtonClickListener {

    /**
     * Called when a positive button is clicked.
     *
     * @param requestCode the request code used showing the dialog
     */
    void onDialogPositiveButtonClick(int requestCode);

    /**
     * Called when a negative button is clicked.
     *
     * @param requestCode the request code used showing the dialog
     */
    void onDialogNegativeButtonClick(int requestCode);
}
