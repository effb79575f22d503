package com.braritec.leadretrieval.nfc;

import android.app.Activity;
import android.net.Uri;
import android.nfc.NdefRecord;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braritec.leadretrieval.R;

import java.util.Arrays;

/**
 * A URI record: well known (a prefix code and the rest of the URI) or an absolute URI.
 */
public class UriRecord implements ParsedNdefRecord {

    private final Uri uri;

    private UriRecord(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public View getView(Activity activity, LayoutInflater inflater, ViewGroup parent, int offset) {
        TextView text = (TextView) inflater.inflate(R.layout.tag_text, parent, false);
        text.setText(uri.toString());
        return text;
    }

    public static boolean isUri(NdefRecord record) {
        return record.getTnf() == NdefRecord.TNF_ABSOLUTE_URI
                || (record.getTnf() == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(record.getType(), NdefRecord.RTD_URI));
    }

    public static UriRecord parse(NdefRecord record) {
        if (!isUri(record)) {
            throw new IllegalArgumentException("not a URI record");
        }
        // NdefRecord expands the well-known prefix code and reads absolute URIs from the type.
        return new UriRecord(record.toUri());
    }
}
