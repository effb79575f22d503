/*
 * Tests the scan paths on the dashboard: camera QR codes, barcodes and NFC tags. A QR or NFC badge
 * is the marker Evento: followed by the Base64 that encrypt produces. A barcode's number is looked
 * up through the visitor API. On success the app opens EditLeadActivity with the parsed lead. A
 * badge already saved, a bad format, no network or an ended event each give a dialog instead. scan
 * plays the capture screen's result back to the activity, and editorLead advances the clock until
 * the editor is started.
 */
package com.braritec.leadretrieval;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.util.Base64;

import com.braritec.leadretrieval.activities.CustomCaptureActivity;
import com.braritec.leadretrieval.activities.EditLeadActivity;
import com.braritec.leadretrieval.activities.MainActivity;
import com.braritec.leadretrieval.activities.NFCScannerActivity;
import com.braritec.leadretrieval.base.BaseFragment;
import com.braritec.leadretrieval.globals.Globals;
import com.braritec.leadretrieval.models.AllLeads;
import com.braritec.leadretrieval.utils.EICryptography;
import com.google.zxing.client.android.Intents;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ScanTest extends AppTestBase {

    /**
     * Badge text is Key:Value lines; the first line ends in \r\n, so the parsed visitor number
     * must come out as Q0001, with no trailing carriage return.
     */
    static final String BADGE = "VisitorNumber:Q0001\r\nFirstName:Quinn\nLastName:Quill\nCompany:Initech\nEmail:quinn@initech.example\nMobile1:+15550300";

    /** A badge as the badge printer writes it: Base64 of IV and AES/CBC cipher text under the key. */
    static String encrypt(String key, String text) throws Exception {
        // A fresh random 16-byte IV, the AES block size, so encrypting the same badge twice gives
        // different text; the IV goes in front of the cipher text.
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key string's UTF-8 bytes are used directly as the AES key, so the key must be 16, 24
        // or 32 bytes long, as the 16-character "AnotherKey123456" is.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] all = new byte[iv.length + body.length];
        System.arraycopy(iv, 0, all, 0, iv.length);
        System.arraycopy(body, 0, all, iv.length, body.length);
        // NO_WRAP keeps the Base64 on one line, with no newlines inside the scanned string.
        return Base64.encodeToString(all, Base64.NO_WRAP);
    }

    /** Taps Scan and hands the capture screen's result back, as the camera would. */
    private void scan(MainActivity main, String contents, String format) {
        click(main, R.id.btnScan);
        Intent capture = nextIntent(main, CustomCaptureActivity.class);
        // The result keys and format names are ZXing's, as a real capture screen would send them.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra(Intents.Scan.RESULT, contents).putExtra(Intents.Scan.RESULT_FORMAT, format));
        idle();
    }

    /** The editor opens after the lookup and its 1.5 s progress delay. */
    private AllLeads editorLead(final MainActivity main) throws Exception {
        // Each poll advances the clock by 100 ms and peeks without taking the start, so next() can
        // still take it afterwards.
        waitFor(() -> {
            idleFor(100);
            return shadowOf(main).peekNextStartedActivity() != null;
        });
        EditLeadActivity editor = next(main, EditLeadActivity.class);
        return editor.getIntent().getParcelableExtra(Globals.PrefConstants.LEAD_DATA);
    }

    private String formatError(int id) {
        // The format messages take the event's name as their argument; USER's event is Tech Expo.
        return String.format(app.getString(id), "Tech Expo");
    }

    @Test
    public void qrBadgeOpensTheEditorThenGivesDuplicateOnceSaved() throws Exception {
        MainActivity main = logIn(USER);
        String badge = "Evento:" + encrypt(EICryptography.KEY, BADGE);
        scan(main, badge, "QR_CODE");
        AllLeads lead = editorLead(main);
        assertEquals("Q0001", lead.getVisitorNumber());
        assertEquals("Quinn", lead.getFirstName());
        assertEquals("Quill", lead.getLastName());
        assertEquals("+15550300", lead.getMobile());

        // Once a lead with visitor number Q0001 is saved, the same badge gives the duplicate
        // dialog instead of the editor.
        saveLead("Q0001", "Quinn Quill", "Initech", "quinn@initech.example", "+15550300", R.id.rbHot);
        scan(main, badge, "QR_CODE");
        assertEquals(app.getString(R.string.err_duplicate_scanning_message), dialogMessage());
    }

    @Test
    public void leavingBeforeTheEditorOpensOpensNothing() throws Exception {
        MainActivity main = logIn(USER);
        scan(main, "Evento:" + encrypt(EICryptography.KEY, BADGE), "QR_CODE");
        // The activity is destroyed while the editor's delay is pending; two seconds of idle
        // afterwards must start nothing.
        controllerOf(main).pause().stop().destroy();
        idleFor(2000);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void grantingTheCameraRequestOpensTheScanner() throws Exception {
        MainActivity main = logIn(USER);
        // The tag is the name FragmentPagerAdapter gives the page fragment at position 0 of the
        // viewPager.
        BaseFragment dashboard = (BaseFragment) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0");
        dashboard.getRuntimePermissions();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // A new int array is all zeros, and zero is PERMISSION_GRANTED, so every requested
        // permission is reported as granted.
        int[] granted = new int[asked.requestedPermissions.length];
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        nextIntent(main, CustomCaptureActivity.class);
    }

    @Test
    public void qrWithoutMarkerOrThatWontDecryptGivesTheFormatError() throws Exception {
        MainActivity main = logIn(USER);
        // Three failures share one message: cipher text without the Evento: marker, a badge under
        // another key, and a body that is not Base64.
        scan(main, encrypt(EICryptography.KEY, BADGE), "QR_CODE");
        assertEquals(formatError(R.string.err_qr_format_message), dialogMessage());
        scan(main, "Evento:" + encrypt("AnotherKey123456", BADGE), "QR_CODE");
        assertEquals(formatError(R.string.err_qr_format_message), dialogMessage());
        scan(main, "Evento:not base64 at all!", "QR_CODE");
        assertEquals(formatError(R.string.err_qr_format_message), dialogMessage());
    }

    @Test
    public void barcodeLooksTheVisitorUpThenGivesDuplicateOnceSaved() throws Exception {
        MainActivity main = logIn(USER);
        // A CODE_128 number is looked up, and the lead's fields, including visitorId 501, come
        // from the answer rather than from the scanned text.
        scan(main, "100200300", "CODE_128");
        AllLeads lead = editorLead(main);
        assertEquals("100200300", lead.getVisitorNumber());
        assertEquals("Alex Visitor", lead.getFirstName());
        assertEquals("Acme & Sons", lead.getCompany());
        assertEquals("Canada", lead.getCountry());
        assertEquals("501", lead.visitorId);

        saveLead("100200300", "Alex Visitor", "Acme & Sons", "alex@acme.example", "+15550200", R.id.rbWarm);
        // The barcode duplicate message is a different string from the one for QR badges.
        scan(main, "100200300", "CODE_128");
        assertEquals(app.getString(R.string.err_duplicate_barcode_scanning_message), dialogMessage());
    }

    @Test
    public void unknownBarcodeOrNoNetworkGiveTheirDialogs() throws Exception {
        MainActivity main = logIn(USER);
        // An EAN_13 code gives the barcode format error for the event.
        scan(main, "999999", "EAN_13");
        waitForDialog(formatError(R.string.err_barcode_format_message));

        // With no active network, looking up a barcode gives the network error dialog.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        scan(main, "100200301", "CODE_128");
        assertEquals(app.getString(R.string.toast_network_error), dialogMessage());
    }

    @Test
    public void nfcTagWithABadgeOpensTheEditor() throws Exception {
        MainActivity main = logIn(USER);
        click(main, R.id.btnNFCScan);
        Intent started = nextIntent(main, NFCScannerActivity.class);
        // The NFC reader is started from the intent the dashboard sent, and the tag then arrives
        // as a new ACTION_NDEF_DISCOVERED intent carrying one text record with the badge.
        NFCScannerActivity reader = start(NFCScannerActivity.class, started);

        NdefMessage tag = new NdefMessage(NdefRecord.createTextRecord("en", "Evento:" + encrypt(EICryptography.KEY, BADGE)));
        controllerOf(reader).newIntent(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{tag}));
        assertEquals(Activity.RESULT_OK, shadowOf(reader).getResultCode());
        // The reader's OK result is handed back to the dashboard the same way as the camera's, and
        // must open the editor with the same lead.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, shadowOf(reader).getResultIntent());
        idle();
        assertEquals("Quinn", editorLead(main).getFirstName());
    }

    @Test
    public void nfcOnAnEndedEventGivesItsDialog() throws Exception {
        // This user's event has ended, so the NFC button shows the expire_event dialog and starts
        // no reader.
        MainActivity main = logIn("late@example.com");
        click(main, R.id.btnNFCScan);
        assertEquals(app.getString(R.string.expire_event), dialogMessage());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
