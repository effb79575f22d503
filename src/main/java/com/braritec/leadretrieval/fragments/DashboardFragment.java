/*
 * Drives the lead-capture home screen: it shows the signed-in user, the stored event, and counts
 * of all, hot, warm and cold leads, and it turns scans into new leads. A QR code or NFC payload
 * carrying "Evento:" is decrypted and parsed on the device, while any other barcode format is
 * looked up through apiController, whose answer arrives as a VisitorDetailsEvent. After a
 * duplicate check, both paths end in startEditLeadActivity. Syncing sends getLeadsForSync() to the
 * server, either after a confirmation dialog or automatically from onResume, and the reply comes
 * back as a SyncLeadsEvent. Both event handlers receive events only while the fragment is
 * registered on the bus, between onStart and onStop.
 */
package com.braritec.leadretrieval.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.braritec.leadretrieval.R;
import com.braritec.leadretrieval.activities.EditLeadActivity;
import com.braritec.leadretrieval.activities.LoginActivity;
import com.braritec.leadretrieval.activities.MainActivity;
import com.braritec.leadretrieval.activities.NFCScannerActivity;
import com.braritec.leadretrieval.base.BaseFragment;
import com.braritec.leadretrieval.callback.OnDialogButtonClickListener;
import com.braritec.leadretrieval.events.SyncLeadsEvent;
import com.braritec.leadretrieval.events.VisitorDetailsEvent;
import com.braritec.leadretrieval.globals.Globals;
import com.braritec.leadretrieval.models.AllLeads;
import com.braritec.leadretrieval.models.ClassGetterSetter;
import com.braritec.leadretrieval.models.EventDetailResponse;
import com.braritec.leadretrieval.services.NetworkUtil;
import com.braritec.leadretrieval.uikit.CircleImageView;
import com.braritec.leadretrieval.utils.Dialogs;
import com.braritec.leadretrieval.utils.EICryptography;
import com.braritec.leadretrieval.utils.Utils;
import com.google.zxing.BarcodeFormat;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class DashboardFragment extends BaseFragment {

    public static String TAG = "DashboardFragment";
    public static int SCANNER_ACTIVITY_RESULT = 110;
    /**
     * Request code passed to startActivityForResult for NFCScannerActivity and matched again in
     * onActivityResult.
     */
    public static int NFC_ACTIVITY_RESULT = 120;
    /**
     * Minimum number of pending leads for an automatic sync. onResume compares it with the string
     * length of getLeadsForSync(), and syncInBackground compares it with the size of
     * arrSyncedLeads.
     */
    private static final int autoSyncThreshold = 2;
    TextView tvCold, tvHot, tvWarm, btnNFCScan, tvLeadsCapturedCount;
    TextView tvUserName, tvEventName, tvEventDate, btnScan, tvSyncData;
    Button btnLogout;
    ImageView ivEventImage, ivLeads, ivHot, ivWarm, ivCold;

    /**
     * populateEventData parses this from the EVENT_RESPONSE preference, and it stays null if
     * nothing usable is stored. isEventExpire reads its end date.
     */
    EventDetailResponse eventDetail = null;
    CircleImageView ivProfile;
    /**
     * Display forms of the event dates in Globals.DATE_EVENT. They stay empty when the response
     * lacks a date, so the label can read just " - ".
     */
    String eventToDate = "", eventFromDate = "";
    /**
     * Bound to the looper of the thread that constructs the fragment. The delayed editor launch in
     * startEditLeadActivity runs through it, and onDestroy clears it.
     */
    Handler handler = new Handler();

    /**
     * Attaches the bundle as arguments, but initializationBundle reads nothing from it here.
     */
    public static DashboardFragment getInstance(Bundle bundle) {
        DashboardFragment mFragment = new DashboardFragment();
        mFragment.setArguments(bundle);
        return mFragment;
    }

    public static DashboardFragment getInstance() {
        return new DashboardFragment();
    }

    @Override
    protected void initializationBundle(Bundle bundle) {

    }

    @Override
    protected void initializeControls(View view) {
        // options is used by both ImageLoader calls, so the profile and event images are cached in
        // memory and on disk.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).build();

        initViews(view);
    }


    /**
     * Every view must be found before populateData runs, because populateData and updateLeadData
     * write to these fields directly.
     */
    private void initViews(View view) {
        btnScan = view.findViewById(R.id.btnScan);
        btnNFCScan = view.findViewById(R.id.btnNFCScan);
        tvUserName = view.findViewById(R.id.tvUserName);
        tvEventName = view.findViewById(R.id.tvEventName);
        tvEventDate = view.findViewById(R.id.tvEventDate);
        tvLeadsCapturedCount = view.findViewById(R.id.tvLeadsCapturedCount);
        tvWarm = view.findViewById(R.id.tvWarm);
        tvCold = view.findViewById(R.id.tvCold);
        tvHot = view.findViewById(R.id.tvHot);
        btnLogout = view.findViewById(R.id.btnLogout);
        ivEventImage = view.findViewById(R.id.ivEventImage);
        tvSyncData = view.findViewById(R.id.tvSyncData);
        ivProfile = view.findViewById(R.id.ivProfile);
        ivLeads = view.findViewById(R.id.ivLeads);
        ivCold = view.findViewById(R.id.ivCold);
        ivHot = view.findViewById(R.id.ivHot);
        ivWarm = view.findViewById(R.id.ivWarm);


        populateData();
    }

    /**
     * All of these views send their clicks to onClick, which tells them apart by reference.
     */
    @Override
    protected void attachListeners() {
        btnScan.setOnClickListener(this);
        btnNFCScan.setOnClickListener(this);
        btnLogout.setOnClickListener(this);
        ivLeads.setOnClickListener(this);
        ivHot.setOnClickListener(this);
        ivWarm.setOnClickListener(this);
        ivCold.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_dashboard;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == btnScan) {
            startCaptureActivity();
        }
        // NFC scanning is blocked once isEventExpire reports that the event's end date has passed.
        if (v == btnNFCScan) {
            if (isEventExpire()) {
                showDialog(getString(R.string.expire_event));
            } else {
                Intent i = new Intent(getContext(), NFCScannerActivity.class);
                startActivityForResult(i, NFC_ACTIVITY_RESULT);
            }
        }
        if (v == btnLogout) {
            logoutEvent();
        }
        if (v == ivLeads) {
            showLeads(Globals.PrefConstants.ALL_LEADS);
        }
        if (v == ivHot) {
            showLeads(Globals.PrefConstants.HOT);
        }
        if (v == ivWarm) {
            showLeads(Globals.PrefConstants.WARM);
        }
        if (v == ivCold) {
            showLeads(Globals.PrefConstants.COLD);
        }
    }

    /**
     * Reads eventDetail, which populateEventData() fills in; without it the end date is null,
     * which compareDate reads as not ended. Both dates are compared in Globals.DATE_EVENT_FORMAT.
     */
    private boolean isEventExpire() {
        String currentDate = Utils.getCurrentDateOrTime(Globals.DATE_EVENT_FORMAT);
        String eventEndDate = eventDetail != null ? eventDetail.getToDate() : null;
        return Utils.compareDate(currentDate, eventEndDate, Globals.DATE_EVENT_FORMAT);
    }

    /**
     * Stores the chosen filter in the static SHOW_LEADS and asks the host to switch to the
     * all-leads tab with it. The cast throws ClassCastException if the host is not a MainActivity.
     */
    private void showLeads(String type) {
        Globals.PrefConstants.SHOW_LEADS = type;
        MainActivity activity = (MainActivity) getActivity();
        activity.updateTabs(MainActivity.All_LEADS, type);
    }

    /**
     * ***********EVENT BUS LISTENERS******************
     */
    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means a sync or visitor reply posted while
        // the fragment is stopped is not delivered to it.
        eventBus.register(this);
    }

    @Override
    public void onStop() {
        eventBus.unregister(this);
        super.onStop();
    }


    /**
     * ***********ANDROID LIFE CYCLE METHODS******************
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
        // An editor still waiting for its delay is not opened once the screen is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Counts and the last-sync label are refreshed on pause as well as on resume.
        updateLeadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateLeadData();
        // A pending string of length 0 or 1 skips the automatic sync. syncInBackground then checks
        // the list size against the same threshold.
        if (getLeadsForSync().length() >= autoSyncThreshold) {
            syncInBackground();
        }
    }

    private void populateData() {
        if (userInfo != null) {
            if (userInfo.userName != null)
                tvUserName.setText(userInfo.userName);
        }
        // The profile image is loaded only when imagelink is longer than one character. It is then
        // prefixed with BASE_USER_PROFILE and given a grey two-pixel border.
        String url = userInfo != null ? userInfo.imagelink : null;
        if (url != null && url.length() > 1) {
            url = Globals.WebServices.BASE_USER_PROFILE + userInfo.imagelink;
            ImageLoader.getInstance().displayImage(url, ivProfile, options);
            ivProfile.setBorderColor(ContextCompat.getColor(getActivity(), R.color.colorTxtLightGrey));
            ivProfile.setBorderWidth(2);
        }
        updateLeadData();
        populateEventData();
    }

    private void populateEventData() {
        String eventJson = Utils.getStringPrefs(Globals.PrefConstants.EVENT_RESPONSE);

        // The JSON is parsed only when it is longer than one character. Otherwise eventDetail
        // keeps its earlier value, which is null on the first call, and the toast below is shown.
        if (eventJson != null && eventJson.length() > 1)
            eventDetail = gson.fromJson(eventJson, EventDetailResponse.class);

        if (eventDetail != null) {
            tvEventName.setText(eventDetail.getEventName());
            if (eventDetail.getFromDate() != null) {
                eventFromDate = Utils.convertStringDateFormatFromOneToOther(eventDetail.getFromDate(), Globals.DATE_EVENT_FORMAT, Globals.DATE_EVENT, "");
            }

            if (eventDetail.getToDate() != null)
                eventToDate = Utils.convertStringDateFormatFromOneToOther(eventDetail.getToDate(), Globals.DATE_EVENT_FORMAT, Globals.DATE_EVENT, "");
            // With both dates missing, this shows only " - ".
            tvEventDate.setText(eventFromDate + " - " + eventToDate);

            String fullURL = Globals.WebServices.BASE_URL_EVENT + eventDetail.getPhotoLink();
            ImageLoader.getInstance().displayImage(fullURL, ivEventImage, options);
        } else {
            showToast("Error while loading event");
        }

    }

    private void logoutEvent() {
        // Clears the saved login response and flag before opening LoginActivity. Finishing the
        // host means going back from login does not return to the dashboard.
        Utils.setPrefs(Globals.PrefConstants.LOGIN_RESPONSE, null);
        Utils.setPrefs(Globals.PrefConstants.IS_LOGIN, false);
        Intent i = new Intent(getContext(), LoginActivity.class);
        startActivity(i);
        getActivity().finish();
    }


    /**
     * ******************* LEADS SYNCING *****************************
     */
    public void syncLeadButtonClicked() {
        String deviceId = Utils.getStringPrefs(Globals.PrefConstants.DEVICE_ID);
        if (getLeadsForSync().length() > 1) {
            if (deviceId.length() > 0) {
                int size = arrSyncedLeads.size();
                String desc = String.format(getString(R.string.do_you_want_sync_leads), String.valueOf(size));
                // Pluralises by appending: a size of 3 gets "s ?" added to the formatted text, and
                // a size of 1 gets only " ?".
                if (size > 1) {
                    desc += "s ?";
                } else {
                    desc += " ?";
                }
                showSyncAlertDialog(desc);
            } else {
                showSettingsDialog(getString(R.string.please_enable_phone_permissions));
            }
        } else {
            showDialog(getString(R.string.no_record_found_for_sync));
        }
    }

    public void showSyncAlertDialog(String message) {
        Dialogs.showAlertForSettings(getActivity(), getString(R.string.app_name), message, "Yes", "No",
                new OnDialogButtonClickListener() {
                    @Override
                    public void onDialogPositiveButtonClick(int which) {
                        // The pending leads are fetched again when Yes is pressed, not when the
                        // prompt was built.
                        callSyncLeads(getLeadsForSync());
                    }

                    @Override
                    public void onDialogNegativeButtonClick(int which) {

                    }
                }, 100);
    }

    private void callSyncLeads(String leads) {
        // The last-sync time is saved before the request is sent, so it is stored even if the sync
        // later fails.
        localDatabaseManager.savePreference(getSyncTimeKey(), Utils.getCurrentDateOrTime(Globals.DATE_SYNCED));
        try {
            int size = arrSyncedLeads.size();
            String desc = String.format(getString(R.string.sync_leads), String.valueOf(size));

            if (size > 1) {
                desc += "s";
            }

            showProgressDialog(desc);
            // The reply arrives asynchronously as a SyncLeadsEvent. syncEvent handles it and hides
            // this progress dialog.
            apiController.callSyncLeads(leads);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void syncEvent(final SyncLeadsEvent event) {
        hideProgressDialog();
        if (event.success) {

            if (event.syncLeadsResponse.apiStatus == 200) {

                updateSyncLeadsStatus();
            } else {
                showDialog(getString(R.string.err_went_wrong));
            }
        } else {
            showDialog(getString(R.string.err_went_wrong));
        }

    }

    /**
     * Refreshes the counts, then saves every lead in arrSyncedLeads again with its sync flag set
     * to Globals.PrefConstants.SYNC_FALSE.
     */
    private void updateSyncLeadsStatus() {
        updateLeadData();
        if (arrSyncedLeads.size() > 0) {

            for (AllLeads lead : arrSyncedLeads) {
                lead.setIsSync(Globals.PrefConstants.SYNC_FALSE);
                localDatabaseManager.saveEventoLead(lead);
            }

        }
    }

    /**
     * ************************* LEADS ********************************
     */
    private void updateLeadData() {
        // Counts leads by category, ignoring case. For example, two leads equal to HOT and one
        // equal to COLD give all 3, hot 2, warm 0, cold 1. A lead matching none of the three adds
        // only to all.
        int all = 0, hot = 0, warm = 0, cold = 0;
        ArrayList<AllLeads> arrAllLeads = new ArrayList<>();
        String lastSyncTime = localDatabaseManager.getPreference(getSyncTimeKey());

        arrAllLeads.addAll(getAllLeads(Globals.PrefConstants.ALL_LEADS));
        all = arrAllLeads.size();

        if (all > 0) {
            for (AllLeads lead : arrAllLeads) {
                if (lead.getLead().equalsIgnoreCase(Globals.PrefConstants.HOT)) {
                    hot++;
                }
                if (lead.getLead().equalsIgnoreCase(Globals.PrefConstants.WARM)) {
                    warm++;
                }
                if (lead.getLead().equalsIgnoreCase(Globals.PrefConstants.COLD)) {
                    cold++;
                }
            }
        }

        tvCold.setText(String.valueOf(cold));
        tvHot.setText(String.valueOf(hot));
        tvWarm.setText(String.valueOf(warm));

        tvLeadsCapturedCount.setText(String.valueOf(all));

        // The last-sync label appears only once a time longer than one character has been stored
        // under getSyncTimeKey().
        if (lastSyncTime != null && lastSyncTime.length() > 1) {
            tvSyncData.setVisibility(View.VISIBLE);
            tvSyncData.setText(getString(R.string.last_sync) + " " + lastSyncTime);
        } else {
            tvSyncData.setVisibility(View.GONE);

        }

    }


    /**
     * Entry point for a camera scan result. A QR code must contain "Evento:" and is decrypted with
     * EICryptography.KEY, then parsed by getLeadsFromQrCode. Any other format is treated as a
     * visitor number and looked up online. Every QR failure, including a decrypt or parse
     * exception, shows the same format error naming the current event.
     */
    public void setResult(final String result, String resultFormat) {
        if (resultFormat.equalsIgnoreCase(BarcodeFormat.QR_CODE.toString())) {
            if (result.contains("Evento:")) {
                try {
                    // replace removes every occurrence of the prefix, not just a leading one, and
                    // contains accepts it anywhere in the text.
                    String strEncrypt = result.replace("Evento:", "");
                    String strDecrypt = EICryptography.decrypt(EICryptography.KEY, strEncrypt);
                    AllLeads mLead = getLeadsFromQrCode(strDecrypt);
                    if (mLead != null) {
                        // A lead with the same visitor number for the current user and event is
                        // rejected before the editor opens.
                        if (localDatabaseManager.isLeadExist(mLead.getVisitorNumber(), ClassGetterSetter.userId, String.valueOf(ClassGetterSetter.getEventDetail().getEventID()))) {
                            showDialog(getString(R.string.err_duplicate_scanning_message));
                        } else {
                            startEditLeadActivity(mLead);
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful NFC result is handled, so a cancelled scan returns silently.
        if (requestCode == NFC_ACTIVITY_RESULT && resultCode == android.app.Activity.RESULT_OK) {
            setResultNFC(data.getStringExtra(Globals.PrefConstants.NFC_DATA));
        }
    }

    /**
     * Follows the same decrypt, parse and duplicate-check flow as the QR branch of setResult,
     * applied to the NFC_DATA extra.
     */
    private void setResultNFC(final String strEnc) {

        if (strEnc.contains("Evento:")) {
            try {
                String strEncrypt = strEnc.replace("Evento:", "");
                String strDecrypt = EICryptography.decrypt(EICryptography.KEY, strEncrypt);
                AllLeads mLead = getLeadsFromQrCode(strDecrypt);
                if (mLead != null) {
                    if (localDatabaseManager.isLeadExist(mLead.getVisitorNumber(), ClassGetterSetter.userId, String.valueOf(ClassGetterSetter.getEventDetail().getEventID()))) {
                        showDialog(getString(R.string.err_duplicate_scanning_message));
                    } else {
                        startEditLeadActivity(mLead);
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

    }

    /**
     * Searches the event's saved leads for one that has the current user id and the given visitor
     * number, ignoring case. Only the barcode path calls it, because a barcode gives the visitor
     * number before any server lookup.
     */
    private boolean isLeadAlreadySave(String code) {
        boolean check = false;
        ArrayList<AllLeads> allLeads = localDatabaseManager.getAllLeads(ClassGetterSetter.userId, String.valueOf(ClassGetterSetter.getEventDetail().getEventID()));
        for (AllLeads lead : allLeads) {
            if (lead.getUserId().equalsIgnoreCase(ClassGetterSetter.getUserId()) && lead.getVisitorNumber().equalsIgnoreCase(code)) {
                check = true;
            }
        }
        return check;
    }

    /**
     * Shows a progress dialog, then opens EditLeadActivity with the lead as an extra after 1500
     * ms.
     */
    private void startEditLeadActivity(final AllLeads mLead) {
        showProgressDialog();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                Intent intent = new Intent(getActivity(), EditLeadActivity.class);
                intent.putExtra(Globals.PrefConstants.LEAD_DATA, mLead);
                startActivity(intent);
            }
        }, 1500);

    }

    /**
     * Requires a network connection first, then rejects visitor numbers that are already saved,
     * before asking the server for details. The reply is handled by call128Event.
     */
    private void callBarCode(String result) {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            if (!isLeadAlreadySave(result)) {
                try {
                    showProgressDialog();
                    apiController.call128VisitorsDetails(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                showDialog(getString(R.string.err_duplicate_barcode_scanning_message));
            }
        } else {
            showDialog(getString(R.string.toast_network_error));
        }
    }

    @Subscribe
    public void call128Event(final VisitorDetailsEvent event) {
        hideProgressDialog();
        if (event.success) {
            AllLeads mLead = new AllLeads();
            mLead.setVisitorId(String.valueOf(event.visitorDetail.getVisitorId()));
            mLead.setVisitorNumber(event.visitorDetail.getVisitorNumber());
            mLead.setFirstName(event.visitorDetail.getFullName());
            mLead.setCompany(event.visitorDetail.getCompany());
            mLead.setJobTitle(event.visitorDetail.getJobTitle());
            mLead.setCountry(event.visitorDetail.getCountry());
            mLead.setMobile(event.visitorDetail.getMobile());
            mLead.setEmail(event.visitorDetail.getEmail());
            startEditLeadActivity(mLead);
        } else {
            showDialog(String.format(getString(R.string.err_barcode_format_message), ClassGetterSetter.getEventDetail().getEventName()));
        }

    }

    /**
     * Quiet form of callSyncLeads with no confirmation or progress dialog. It sends only when
     * there is a network connection and arrSyncedLeads holds at least autoSyncThreshold leads, and
     * the reply still goes to syncEvent.
     */
    private void syncInBackground() {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            String leads = getLeadsForSync();
            int size = arrSyncedLeads.size();
            if (size >= autoSyncThreshold) {
                localDatabaseManager.savePreference(getSyncTimeKey(), Utils.getCurrentDateOrTime(Globals.DATE_SYNCED));
                try {
                    String desc = String.format(getString(R.string.sync_leads), String.valueOf(size));
                    if (size > 1) {
                        desc += "s";
                    }
                    apiController.callSyncLeads(leads);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


        }
    }

}
