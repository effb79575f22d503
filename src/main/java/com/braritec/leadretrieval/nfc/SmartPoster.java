/*
 * Reads a smart poster record. parse checks the record type, reads the payload as a nested NDEF
 * message through NdefMessageParser, and keeps the first URI record and the first text record as
 * the title. getView stacks the title's view above the URI's view.
 */
package com.braritec.leadretrieval.nfc;

import android.app.Activity;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Arrays;
import java.util.List;

/**
 * A smart poster: a nested NDEF message holding one URI record and, optionally, a text title.
 */
public class SmartPoster implements ParsedNdefRecord {

    private final TextRecord title;
    private final UriRecord uri;

    /**
     * Only parse calls this constructor, and parse rejects posters without a URI, so uri is never
     * null; title may be null.
     */
    private SmartPoster(UriRecord uri, TextRecord title) {
        this.uri = uri;
        this.title = title;
    }

    public TextRecord getTitle() {
        return title;
    }

    public UriRecord getUriRecord() {
        return uri;
    }

    public View getView(Activity activity, LayoutInflater inflater, ViewGroup parent, int offset) {
        LinearLayout container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        if (title != null) {
            container.addView(title.getView(activity, inflater, container, offset));
        }
        container.addView(uri.getView(activity, inflater, container, offset));
        return container;
    }

    public static boolean isPoster(NdefRecord record) {
        return record.getTnf() == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(record.getType(), NdefRecord.RTD_SMART_POSTER);
    }

    public static SmartPoster parse(NdefRecord record) {
        if (!isPoster(record)) {
            throw new IllegalArgumentException("not a smart poster");
        }
        try {
            // A smart poster's payload is itself an NDEF message; the NdefMessage constructor
            // throws FormatException on bad bytes.
            List<ParsedNdefRecord> records = NdefMessageParser.parse(new NdefMessage(record.getPayload()));
            UriRecord uri = null;
            TextRecord title = null;
            for (ParsedNdefRecord parsed : records) {
                // Later URIs and texts are ignored: for records [Text A, Uri x, Text B, Uri y] the
                // result is title A, URI x.
                if (uri == null && parsed instanceof UriRecord) {
                    uri = (UriRecord) parsed;
                } else if (title == null && parsed instanceof TextRecord) {
                    title = (TextRecord) parsed;
                }
            }
            if (uri == null) {
                throw new IllegalArgumentException("smart poster without a URI");
            }
            return new SmartPoster(uri, title);
        } catch (FormatException e) {
            // Wrapping the FormatException means callers catch only IllegalArgumentException for
            // every parse failure.
            throw new IllegalArgumentException(e);
        }
    }
}
