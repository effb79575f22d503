/*
 * Receives NFC tags in two ways: from the intent that launched the screen, read once when the
 * controls are set up, and, while the screen is in the foreground, from tags sent to this same
 * instance through onNewIntent. Each intent goes through readTag. It walks the NDEF messages and
 * their records in order, passes each record to getText, and returns the first non-null text as
 * the result before finishing. Foreground dispatch is turned on in onResume and off in onPause, so
 * tags reach this screen only while it is visible.
 */
package com.braritec.leadretrieval.activities;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Parcelable;
import android.widget.TextView;

import com.braritec.leadretrieval.R;
import com.braritec.leadretrieval.base.BaseActivity;
import com.braritec.leadretrieval.globals.Globals;
import com.braritec.leadretrieval.nfc.NdefMessageParser;
import com.braritec.leadretrieval.nfc.ParsedNdefRecord;
import com.braritec.leadretrieval.nfc.SmartPoster;
import com.braritec.leadretrieval.nfc.TextRecord;
import com.braritec.leadretrieval.nfc.UriRecord;

/**
 * Waits for an NDEF tag while resumed (foreground dispatch), parses it with NdefMessageParser and
 * hands the text of its first readable record back under Globals.PrefConstants.NFC_DATA.
 */
public class NFCScannerActivity extends BaseActivity {

    NfcAdapter nfcAdapter;
    TextView tvNfcStatus;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_nfc_scanner;
    }

    @Override
    protected void initializeControls() {
        tvNfcStatus = findViewById(R.id.tvNfcStatus);
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // With no adapter the status text says so, and onResume and onPause skip dispatch; readTag
        // still runs on the launch intent.
        if (nfcAdapter == null) {
            tvNfcStatus.setText(R.string.nfc_not_available);
        }
        readTag(getIntent());
    }

    @Override
    protected void attachListeners() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nfcAdapter != null) {
            // SINGLE_TOP makes a dispatched tag arrive at onNewIntent on this instance instead of
            // starting a second copy of the screen.
            Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // From Android 12 a PendingIntent must state its mutability, and it must be mutable
            // here because the system adds the tag extras to it.
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
            // Null filters and tech lists send every discovered tag to this screen.
            nfcAdapter.enableForegroundDispatch(this, PendingIntent.getActivity(this, 0, intent, flags), null, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readTag(intent);
    }

    private void readTag(Intent intent) {
        String action = intent.getAction();
        // Intents that did not come from a tag, such as a plain launch, are ignored.
        if (!NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action) && !NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
                && !NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
            return;
        }
        Parcelable[] messages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        // No NDEF messages, for example on an unformatted tag, means there is nothing to read.
        if (messages == null) {
            return;
        }
        for (Parcelable message : messages) {
            try {
                // One unreadable message is logged in the catch below, and the loop goes on to the
                // next message.
                for (ParsedNdefRecord record : NdefMessageParser.parse((NdefMessage) message)) {
                    String text = getText(record);
                    if (text != null) {
                        Intent result = new Intent();
                        result.putExtra(Globals.PrefConstants.NFC_DATA, text);
                        setResult(RESULT_OK, result);
                        // The first readable record ends the scan; if none is found, the screen
                        // stays open and waits for another tag.
                        finish();
                        return;
                    }
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    private String getText(ParsedNdefRecord record) {
        if (record instanceof TextRecord) {
            return ((TextRecord) record).getText();
        }
        if (record instanceof UriRecord) {
            return ((UriRecord) record).getUri().toString();
        }
        if (record instanceof SmartPoster) {
            SmartPoster poster = (SmartPoster) record;
            // A poster with a title returns the title's text; without one it returns its URI.
            return poster.getTitle() != null ? poster.getTitle().getText() : poster.getUriRecord().getUri().toString();
        }
        return null;
    }
}
