/*
 * Decodes an NFC Forum text record to its text and shows it in the tag_text layout; the language
 * code is skipped.
 */
package com.braritec.leadretrieval.nfc;

import android.app.Activity;
import android.nfc.NdefRecord;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braritec.leadretrieval.R;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * An NFC Forum text record: a status byte (bit 7 set for UTF-16, low six bits the length of the
 * language code), the language code, then the text.
 */
public class TextRecord implements ParsedNdefRecord {

    private final String text;

    private TextRecord(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public View getView(Activity activity, LayoutInflater inflater, ViewGroup parent, int offset) {
        TextView textView = (TextView) inflater.inflate(R.layout.tag_text, parent, false);
        textView.setText(text);
        return textView;
    }

    public static boolean isText(NdefRecord record) {
        return record.getTnf() == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(record.getType(), NdefRecord.RTD_TEXT);
    }

    public static TextRecord parse(NdefRecord record) {
        if (!isText(record)) {
            throw new IllegalArgumentException("not a text record");
        }
        byte[] payload = record.getPayload();
        // Only bit 7 chooses the charset, UTF-16 when it is set and UTF-8 otherwise.
        Charset charset = Charset.forName((payload[0] & 0x80) == 0 ? "UTF-8" : "UTF-16");
        // The 0x3F mask drops bits 6 and 7, leaving only the length of the language code.
        int languageLength = payload[0] & 0x3F;
        // For the payload [0x02, 'e', 'n', 'H', 'i'], the language length is 2, so the text starts
        // at offset 3 and is 5 - 1 - 2 = 2 bytes long, giving "Hi".
        return new TextRecord(new String(payload, 1 + languageLength, payload.length - 1 - languageLength, charset));
    }
}
