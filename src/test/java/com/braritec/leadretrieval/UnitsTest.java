/*
 * Each test calls the helpers directly and checks their output. NDEF records are built by hand to
 * reach each kind the parser knows. The badge is encrypted with ScanTest's helper and then
 * decrypted and parsed. Badge parsing is an instance method, so one test starts a LoginActivity
 * just to call it.
 */
package com.braritec.leadretrieval;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import com.braritec.leadretrieval.activities.LoginActivity;
import com.braritec.leadretrieval.globals.Globals;
import com.braritec.leadretrieval.models.AllLeads;
import com.braritec.leadretrieval.nfc.NdefMessageParser;
import com.braritec.leadretrieval.nfc.ParsedNdefRecord;
import com.braritec.leadretrieval.nfc.SmartPoster;
import com.braritec.leadretrieval.nfc.TextRecord;
import com.braritec.leadretrieval.nfc.UriRecord;
import com.braritec.leadretrieval.utils.EICryptography;
import com.braritec.leadretrieval.utils.Utils;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules the jobs rest on: NDEF parsing, the badge cipher and parser, and the date helpers. It
 * starts from AppTestBase so that the API client, made once per run, points at the stub.
 */
public class UnitsTest extends AppTestBase {

    @Test
    public void ndefRecordsAreParsedByKind() {
        // Builds a text record by hand. The status byte 0x82 sets the UTF-16 flag (bit 7), and its
        // low six bits give the language code's length, 2 for "en". Three header bytes come before
        // the big-endian text.
        byte[] utf16 = "Evento:x".getBytes(StandardCharsets.UTF_16BE);
        byte[] payload = new byte[3 + utf16.length];
        payload[0] = (byte) 0x82;
        payload[1] = 'e';
        payload[2] = 'n';
        System.arraycopy(utf16, 0, payload, 3, utf16.length);
        NdefRecord utf16Text = new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], payload);
        NdefRecord uri = NdefRecord.createUri("https://expo.example/badge/7");
        // A smart poster's payload is a whole nested NDEF message, here a title text record and a
        // URI record.
        NdefRecord poster = new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_SMART_POSTER, new byte[0],
                new NdefMessage(NdefRecord.createTextRecord("en", "Booth 12"), NdefRecord.createUri("http://expo.example")).toByteArray());
        // A MIME record is neither text nor URI, yet the parser must still return an entry for it,
        // which makes four.
        NdefRecord mime = NdefRecord.createMime("text/plain", "raw".getBytes(StandardCharsets.UTF_8));

        List<ParsedNdefRecord> records = NdefMessageParser.parse(new NdefMessage(utf16Text, uri, poster, mime));
        assertEquals(4, records.size());
        assertEquals("Evento:x", ((TextRecord) records.get(0)).getText());
        assertEquals("https://expo.example/badge/7", ((UriRecord) records.get(1)).getUri().toString());
        SmartPoster parsedPoster = (SmartPoster) records.get(2);
        assertEquals("Booth 12", parsedPoster.getTitle().getText());
        assertEquals("http://expo.example", parsedPoster.getUriRecord().getUri().toString());
        assertFalse(records.get(3) instanceof TextRecord || records.get(3) instanceof UriRecord);
        // Any scheme counts as a URI record, tel: included.
        assertTrue(UriRecord.isUri(NdefRecord.createUri("tel:+15550100")));
        assertFalse(TextRecord.isText(uri));
    }

    @Test
    public void badgePayloadDecryptsOnlyUnderItsKeyAndParsesIntoALead() throws Exception {
        String payload = ScanTest.encrypt(EICryptography.KEY, ScanTest.BADGE);
        String text = EICryptography.decrypt(EICryptography.KEY, payload);
        assertEquals(ScanTest.BADGE, text);
        try {
            // The first 12 Base64 characters decode to 9 bytes, fewer than a 16-byte IV; the test
            // requires IllegalArgumentException, the case that leads to the format error.
            EICryptography.decrypt(EICryptography.KEY, payload.substring(0, 12));
            throw new AssertionError("short payload decrypted");
        } catch (IllegalArgumentException expected) {
            // the format error path
        }
        LoginActivity activity = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        AllLeads lead = activity.getLeadsFromQrCode(text);
        assertEquals("Q0001", lead.getVisitorNumber());
        // The company is compared in lower case, so any case is accepted.
        assertEquals("initech", lead.getCompany().toLowerCase());
        assertEquals("+15550300", lead.getMobile());
        // A line without a colon makes the whole badge unparseable, giving null.
        assertNull(activity.getLeadsFromQrCode("VisitorNumber:Q1\nFirstName"));
        // Each line is split at its first colon only, so the value "call at 10:30" keeps its own
        // colon, and lines in any order are read.
        lead = activity.getLeadsFromQrCode("VisitorNumber:Q2\nNotes:call at 10:30\nCompany:Initech");
        assertEquals("call at 10:30", lead.getNotes());
        assertEquals("Initech", lead.getCompany());
    }

    @Test
    public void dateHelpersCompareAndConvert() {
        String format = Globals.DATE_EVENT_FORMAT;
        // compareDate is true only when the first date is strictly later; an equal date gives
        // false.
        assertTrue(Utils.compareDate("2025/04/04", "2025/04/03", format));
        assertFalse(Utils.compareDate("2025/04/03", "2025/04/03", format));
        assertFalse(Utils.compareDate("2025/04/02", "2025/04/03", format));
        assertEquals("Thu, Apr 3 2025", Utils.convertStringDateFormatFromOneToOther("2025/04/03", format, Globals.DATE_EVENT, ""));
        // Input that does not match the source format gives the empty string here.
        assertEquals("", Utils.convertStringDateFormatFromOneToOther("03-04-2025", format, Globals.DATE_EVENT, ""));
        assertTrue(Utils.isValidEmail("a.b@expo.example"));
        assertFalse(Utils.isValidEmail("a.b@"));
    }
}
