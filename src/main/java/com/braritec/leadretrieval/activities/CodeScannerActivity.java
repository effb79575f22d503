/*
 * Turns a scanned code into a lead to edit, or hands the raw scan back to the caller through
 * sendDataToActivity. In setResult, a QR code carrying the "Evento:" prefix is decrypted locally
 * into an AllLeads. Any other format is treated as a visitor number, which callBarCode checks
 * against saved leads and then sends to apiController. That lookup answers later as a
 * VisitorDetailsEvent handled by call128Event, so the answer only arrives while the activity is
 * registered on the event bus, between onStart and onStop. Each successful path opens
 * EditLeadActivity and finishes; each failure shows a dialog.
 */
package com.braritec.leadretrieval.activities;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.braritec.leadretrieval.R;
import com.braritec.leadretrieval.base.BaseActivity;
import com.braritec.leadretrieval.callback.OnDialogButtonClickListener;
import com.braritec.leadretrieval.events.VisitorDetailsEvent;
import com.braritec.leadretrieval.globals.Globals;
import com.braritec.leadretrieval.models.AllLeads;
import com.braritec.leadretrieval.models.ClassGetterSetter;
import com.braritec.leadretrieval.utils.Dialogs;
import com.braritec.leadretrieval.utils.EICryptography;
import com.google.zxing.BarcodeFormat;

import org.greenrobot.eventbus.Subscribe;

public class CodeScannerActivity extends BaseActivity {

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_scan_code;
    }

    @Override
    protected void initializeControls() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        eventBus.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
    }

    @Override
    protected void onStop() {
        eventBus.unregister(this);
        super.onStop();
    }


    private void initScannerView() {
    }

    private void requestCameraPermission() {
    }


    @Override
    protected void attachListeners() {

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }

    /**
     * Returns the scan with RESULT_OK under the BARCODE_FORMAT and BARCODE_DATA keys and closes
     * the scanner, so the caller reads both values in its own activity result.
     */
    private void sendDataToActivity(String barcodeData, String barcodeFormat) {
        Intent intent = new Intent();
        intent.putExtra(Globals.PrefConstants.BARCODE_FORMAT, barcodeFormat);
        intent.putExtra(Globals.PrefConstants.BARCODE_DATA, barcodeData);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Overloads the framework setResult with two strings. The format is compared to the name of
     * QR_CODE, ignoring case, and every other format goes to the barcode lookup.
     */
    private void setResult(String result, String barcodeFormat) {
        if (barcodeFormat.equalsIgnoreCase(BarcodeFormat.QR_CODE.toString())) {
            // QR codes carry an encrypted lead payload after the "Evento:" prefix
            if (result.contains("Evento:")) {
                try {
                    // replace removes every occurrence of the prefix, so "Evento:XYZ" becomes
                    // "XYZ", which is then decrypted with EICryptography.KEY.
                    String encryptedData = result.replace("Evento:", "");
                    // If decrypting or parsing throws, the catch below shows the same format
                    // error, naming the current event, as a null lead or a missing prefix does.
                    AllLeads lead = getLeadsFromQrCode(EICryptography.decrypt(EICryptography.KEY, encryptedData));
                    if (lead != null) {
                        // A lead already stored for this visitor number, user and event is refused
                        // with the duplicate message instead of being opened again.
                        if (localDatabaseManager.isLeadExist(lead.getVisitorNumber(), ClassGetterSetter.userId, String.valueOf(ClassGetterSetter.getEventDetail().getEventID()))) {
                            showDialog(getString(R.string.err_duplicate_scanning_message));
                        } else {
                            startEditLeadActivity(lead);
                        }
                    } else {
                        showDialog(String.format(getString(R.string.err_qr_format_message), ClassGetterSetter.getEventDetail().getEventName()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showDialog(String.format(getString(R.string.err_qr_format_message), ClassGetterSetter.getEventDetail().getEventName()));
                }
            } else {
                showDialog(String.format(getString(R.string.err_qr_format_message), ClassGetterSetter.getEventDetail().getEventName()));
            }
        } else {
            callBarCode(result);
        }
    }

    /**
     * Walks every lead saved for the current user and event and returns true if any matches both
     * the user id and the visitor number, ignoring case. The loop does not stop at the first
     * match, and an empty list gives false.
     */
    private boolean isLeadAlreadySave(AllLeads lead) {
        boolean isExist = false;
        for (AllLeads savedLead : localDatabaseManager.getAllLeads(ClassGetterSetter.userId, String.valueOf(ClassGetterSetter.getEventDetail().getEventID()))) {
            if (savedLead.getUserId().equalsIgnoreCase(ClassGetterSetter.getUserId()) && savedLead.getVisitorNumber().equalsIgnoreCase(lead.getVisitorNumber())) {
                isExist = true;
            }
        }
        return isExist;
    }


    /**
     * Hands the lead to the editor as a parcelable under LEAD_DATA and finishes, so leaving the
     * editor does not return to the scanner.
     */
    private void startEditLeadActivity(AllLeads lead) {
        Intent i = new Intent(this, EditLeadActivity.class);
        i.putExtra(Globals.PrefConstants.LEAD_DATA, lead);
        startActivity(i);
        finish();
    }

    /**
     * The duplicate check runs before the network call, so a visitor already saved for this user
     * and event costs no request. The progress dialog shown here is hidden in call128Event.
     */
    private void callBarCode(String visitorNumber) {
        if (!isLeadAlreadySave(visitorNumber)) {
            try {
                showProgressDialog();
                apiController.call128VisitorsDetails(visitorNumber);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showDialog(getString(R.string.err_duplicate_barcode_scanning_message));
        }
    }

    private boolean isLeadAlreadySave(String visitorNumber) {
        boolean isExist = false;
        for (AllLeads savedLead : localDatabaseManager.getAllLeads(ClassGetterSetter.userId, String.valueOf(ClassGetterSetter.getEventDetail().getEventID()))) {
            if (savedLead.getUserId().equalsIgnoreCase(ClassGetterSetter.getUserId()) && savedLead.getVisitorNumber().equalsIgnoreCase(visitorNumber)) {
                isExist = true;
            }
        }
        return isExist;
    }


    /**
     * Copies the visitor details into a new AllLeads. The full name goes into the first-name
     * field, no last name is set, and the numeric visitor id becomes a string.
     */
    @Subscribe
    public void call128Event(VisitorDetailsEvent event) {
        hideProgressDialog();
        if (event.success) {
            AllLeads lead = new AllLeads();
            lead.setVisitorId(String.valueOf(event.visitorDetail.getVisitorId()));
            lead.setVisitorNumber(event.visitorDetail.getVisitorNumber());
            lead.setFirstName(event.visitorDetail.getFullName());
            lead.setCompany(event.visitorDetail.getCompany());
            lead.setMobile(event.visitorDetail.getMobile());
            lead.setJobTitle(event.visitorDetail.getJobTitle());
            lead.setCountry(event.visitorDetail.getCountry());
            lead.setEmail(event.visitorDetail.getEmail());
            startEditLeadActivity(lead);
        } else {
            showDialog(String.format(getString(R.string.err_barcode_format_message), ClassGetterSetter.getEventDetail().getEventName()));
        }
    }

    /**
     * Shows an alert that cannot be cancelled; its Ok button finishes the activity, so after an
     * error the user leaves the scanner. 100 is the request code passed to the listener.
     */
    public void showDialog(String title, String msg) {
        Dialogs.showAlertNotCancellable(this, title, msg, "Ok", new OnDialogButtonClickListener() {
            @Override
            public void onDialogPositiveButtonClick(int requestCode) {
                finish();
            }

            @Override
            public void onDialogNegativeButtonClick(int requestCode) {

            }
        }, 100);
    }
}
