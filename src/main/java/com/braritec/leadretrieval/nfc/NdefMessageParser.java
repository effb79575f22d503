/*
 * Turns the records of an NFC NDEF message into ParsedNdefRecord objects, each able to build an
 * Android view of itself. URI, text and smart-poster records go to their own parsers, and any
 * other record gets a fallback that shows its raw payload as text.
 */
package com.braritec.leadretrieval.nfc;

import android.app.Activity;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braritec.leadretrieval.R;

import java.util.ArrayList;
import java.util.List;

public class NdefMessageParser {

    // Parse an NdefMessage
    public static List<ParsedNdefRecord> parse(NdefMessage message) {
        return getRecords(message.getRecords());
    }

    /**
     * Returns one entry per input record, in input order, and an empty array gives an empty list.
     * The checks run URI, then text, then smart poster, and the first match wins.
     */
    public static List<ParsedNdefRecord> getRecords(NdefRecord[] rawRecords) {
        List<ParsedNdefRecord> records = new ArrayList<ParsedNdefRecord>();
        for (final NdefRecord record : rawRecords) {
            if (UriRecord.isUri(record)) {
                records.add(UriRecord.parse(record));
            } else if (TextRecord.isText(record)) {
                records.add(TextRecord.parse(record));
            } else if (SmartPoster.isPoster(record)) {
                records.add(SmartPoster.parse(record));
            } else {
                records.add(new ParsedNdefRecord() {
                    public View getView(Activity activity, LayoutInflater inflater, ViewGroup parent, int offset) {
                        TextView text = (TextView) inflater.inflate(R.layout.tag_text, parent, false);
                        // The payload bytes are decoded with the platform default charset.
                        text.setText(new String(record.getPayload()));
                        return text;
                    }
                });
            }
        }
        return records;
    }

    private NdefMessageParser() {

    }
}
