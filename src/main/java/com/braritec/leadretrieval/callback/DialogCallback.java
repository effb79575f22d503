/*
 * Callback pair, okay and cancel, each handed a View by the code that invokes it.
 */
package com.braritec.leadretrieval.callback;

import android.view.View;

public interface DialogCallback {
    void okay(View view);
    void cancel(View view);
}
