/*
 * Contract for a parsed NDEF record that can build a view of itself inside a given parent.
 */
package com.braritec.leadretrieval.nfc;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface ParsedNdefRecord {
    View getView(Activity activity, LayoutInflater inflater, ViewGroup parent, int offset);
}
