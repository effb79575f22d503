/*
 * Gives screens a shared lifecycle and a set of helpers. onCreate passes the arguments to
 * initializationBundle. onCreateView inflates the subclass layout, sets up the database, API
 * controller and Gson, and loads the stored login user and user name, then calls
 * initializeControls and attachListeners in that order. The lead helpers read the current user's
 * leads for the current event, filter them by type, and build one XML batch from the leads flagged
 * for sync, keeping those leads in arrSyncedLeads. Other helpers show toasts and dialogs, set the
 * host's toolbar title, and ask for camera and storage permissions before starting the barcode
 * scanner, so the host activity must be a ToolbarActivity or BaseActivity.
 */
package com.braritec.leadretrieval.base;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.braritec.leadretrieval.R;
import com.braritec.leadretrieval.activities.CustomCaptureActivity;
import com.braritec.leadretrieval.callback.OnDialogButtonClickListener;
import com.braritec.leadretrieval.database.LocalDatabaseManager;
import com.braritec.leadretrieval.fragments.DashboardFragment;
import com.braritec.leadretrieval.globals.Globals;
import com.braritec.leadretrieval.models.AllLeads;
import com.braritec.leadretrieval.models.ClassGetterSetter;
import com.braritec.leadretrieval.models.UserInfo;
import com.braritec.leadretrieval.services.ApiController;
import com.braritec.leadretrieval.utils.Dialogs;
import com.braritec.leadretrieval.utils.TransparentProgressDialog;
import com.braritec.leadretrieval.utils.Utils;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected EventBus eventBus = EventBus.getDefault();
    public LocalDatabaseManager localDatabaseManager;
    /**
     * Set in onAttach and kept after detach; it is only replaced when a non-null context arrives.
     */
    public Context mActivity;
    /**
     * Each showProgressDialog call replaces this, so hideProgressDialog can only dismiss the most
     * recently shown dialog.
     */
    public TransparentProgressDialog mProgress;
    public Gson gson;
    public Calendar calendar;
    public UserInfo userInfo;
    public String UserName;
    public DisplayImageOptions options;
    /**
     * Holds exactly the leads put into the XML by the last getLeadsForSync call, so callers can
     * match them against the sync result.
     */
    public ArrayList<AllLeads> arrSyncedLeads = new ArrayList<>();

    protected ApiController apiController;

    /**
     * Receives getArguments(), which is null when the fragment was created without arguments.
     */
    protected abstract void initializationBundle(Bundle bundle);

    protected abstract int getLayoutResourceId();

    protected abstract void initializeControls(View rootView);

    protected abstract void attachListeners();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        calendar = Calendar.getInstance();
        initializationBundle(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves adding the view to the container, which does that itself with the
        // returned view.
        View rootView = inflater.inflate(getLayoutResourceId(), container, false);
        localDatabaseManager = LocalDatabaseManager.getInstance(getContext());
        apiController = ApiController.getInstance();
        gson = new Gson();
        // Must come after gson and localDatabaseManager are assigned because it uses both, and
        // before initializeControls so subclasses can already read userInfo and UserName.
        setData();
        initializeControls(rootView);
        attachListeners();
        return rootView;
    }

    private void setData() {
        String response = Utils.getStringPrefs(Globals.PrefConstants.LOGIN_RESPONSE);
        // Without a stored login response userInfo keeps its previous value, which is null on
        // first creation.
        if (response != null) {
            userInfo = gson.fromJson(response, UserInfo.class);
        }
        UserName = localDatabaseManager.fetchPreference(Globals.PrefConstants.USER_NAME);
    }

    /**
     * Returns true if the text parses as a JSON object or, failing that, as a JSON array: "[1]"
     * fails the object parse and passes the array one, so the result is true; "abc" fails both and
     * gives false.
     */
    public static boolean isJSONString(String jsonInString) {
        try {
            new JSONObject(jsonInString);
        } catch (Exception ex) {
            try {
                new JSONArray(jsonInString);
            } catch (Exception ex1) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context != null) {
            mActivity = context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Clears the private child fragment manager field of the support Fragment by
            // reflection; if the field is missing or cannot be set, detach fails with a
            // RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public ArrayList<AllLeads> getAllLeads(String type) {
        ArrayList<AllLeads> arrTemp = new ArrayList<>();
        // Reads all stored leads for the user id and event id held in ClassGetterSetter. With type
        // ALL_LEADS, matched ignoring case, every lead is kept; any other type keeps only leads
        // whose lead type equals it ignoring case.
        ArrayList<AllLeads> arrAllLeads = localDatabaseManager.getAllLeads(ClassGetterSetter.getUserId(), String.valueOf(ClassGetterSetter.getEventDetail().getEventID()));
        for (AllLeads allLeads : arrAllLeads) {
            if (!type.equalsIgnoreCase(Globals.PrefConstants.ALL_LEADS)) {
                if (allLeads.getLead().equalsIgnoreCase(type)) {
                    arrTemp.add(allLeads);
                }
            } else {
                arrTemp.add(allLeads);
            }
        }
        return arrTemp;
    }

    public String getLeadsForSync() {
        // Cleared first so the list reflects only this call's batch.
        arrSyncedLeads.clear();
        String xml = "<DocumentElement>";
        for (AllLeads leads : getAllLeads(Globals.PrefConstants.ALL_LEADS)) {
            // Only leads whose sync flag equals SYNC_TRUE, ignoring case, go into the batch.
            if (leads.getIsSync().equalsIgnoreCase(Globals.PrefConstants.SYNC_TRUE)) {
                xml += getLeadXML(leads);
                arrSyncedLeads.add(leads);
            }
        }
        // No lead qualified exactly when no LeadItem was appended; the empty string then signals
        // that there is nothing to send.
        if (xml.contains("<LeadItem>")) {
            xml = xml + "</DocumentElement>";
            // Every &, including those from escaping, becomes %26. For example "a&b" is escaped to
            // "a&amp;b" and sent as "a%26amp;b", so the receiver must decode it before parsing.
            xml = xml.replace("&", "%26");
        } else {
            xml = "";
        }
        return xml;
    }

    public String getLeadXML(AllLeads allLeads) {
        // Read from preferences once per lead; each item carries the same device id.
        String deviceUniqueId = Utils.getStringPrefs(Globals.PrefConstants.DEVICE_ID);
        // Both the ID and UserID elements take the lead's user id. Every value goes through
        // escapeXml.
        String xml = "<LeadItem><ID>" + escapeXml(allLeads.getUserId()) + "</ID>";
        xml += "<VisitorNumber>" + escapeXml(allLeads.getVisitorNumber()) + "</VisitorNumber>";
        xml += "<Name>" + escapeXml(allLeads.getFirstName()) + "</Name>";
        xml += "<Company>" + escapeXml(allLeads.getCompany()) + "</Company>";
        xml += "<Email>" + escapeXml(allLeads.getEmail()) + "</Email>";
        xml += "<Mobile>" + escapeXml(allLeads.getMobile()) + "</Mobile>";
        xml += "<JobTitle>" + escapeXml(allLeads.getJobTitle()) + "</JobTitle>";
        xml += "<Country>" + escapeXml(allLeads.getCountry()) + "</Country>";
        xml += "<LeadType>" + escapeXml(allLeads.getLead()) + "</LeadType>";
        xml += "<Notes>" + escapeXml(allLeads.getNotes()) + "</Notes>";
        xml += "<DeviceID>" + escapeXml(deviceUniqueId) + "</DeviceID>";
        xml += "<EventID>" + escapeXml(allLeads.getEventId()) + "</EventID>";
        xml += "<UserID>" + escapeXml(allLeads.getUserId()) + "</UserID>";
        xml += "<DateAdded>" + escapeXml(allLeads.getEditDate()) + "</DateAdded>";
        xml += "</LeadItem>";
        return xml;
    }

    /**
     * String.valueOf turns a null field into the text "null", which is then HTML-encoded, e.g.
     * "A<B" becomes "A&lt;B" and "a&b" becomes "a&amp;b".
     */
    private static String escapeXml(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    public void showToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
    }

    public void showProgressDialog() {
        // Not cancellable by back or outside taps, so it stays until hideProgressDialog dismisses
        // it.
        mProgress = new TransparentProgressDialog(getActivity());
        mProgress.setCancelable(false);
        mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        mProgress.show();
    }

    public void showProgressDialog(String text) {
        mProgress = new TransparentProgressDialog(getActivity(), text);
        mProgress.setCancelable(false);
        mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        mProgress.show();
    }

    public void hideProgressDialog() {
        // Guards against a call before any dialog was shown or after it was already dismissed.
        if (null != mProgress && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    public void updateToolbarTitle(String status) {
        String strTitle = status;
        // Each check is separate; a status that matches one of the four constants, ignoring case,
        // is replaced by its localized title, and any other status is shown as given.
        if (status.equalsIgnoreCase(Globals.PrefConstants.ALL_LEADS)) {
            strTitle = getString(R.string.all_leads);
        }
        if (status.equalsIgnoreCase(Globals.PrefConstants.WARM)) {
            strTitle = getString(R.string.warm_leads);
        }
        if (status.equalsIgnoreCase(Globals.PrefConstants.COLD)) {
            strTitle = getString(R.string.cold_leads);
        }
        if (status.equalsIgnoreCase(Globals.PrefConstants.HOT)) {
            strTitle = getString(R.string.hot_leads);
        }
        ((ToolbarActivity) getActivity()).setToolbarTitle(strTitle);
    }

    public String getDeviceId() {
        return Utils.getStringPrefs(Globals.PrefConstants.DEVICE_ID);
    }

    public AllLeads getLeadsFromQrCode(String text) {
        // Decoding is delegated to the host, which must be a BaseActivity or the cast fails.
        return ((BaseActivity) getActivity()).getLeadsFromQrCode(text);
    }

    public void showSettingsDialog(String message) {
        ((BaseActivity) getActivity()).showSettingsDialog(message);
    }

    public void showDialog(String title, String message) {
        // Uses request code 100; both button callbacks do nothing, so the dialog only informs the
        // user.
        Dialogs.showAlertNotCancellable(getActivity(), title, message, "Ok", new OnDialogButtonClickListener() {
            @Override
            public void onDialogNegativeButtonClick(int requestCode) {
            }

            @Override
            public void onDialogPositiveButtonClick(int requestCode) {
            }
        }, 100);
    }

    public void showDialog(String message) {
        Dialogs.showAlertNotCancellable(getActivity(), message, getString(R.string.app_name), "Ok", new OnDialogButtonClickListener() {
            @Override
            public void onDialogNegativeButtonClick(int requestCode) {
            }

            @Override
            public void onDialogPositiveButtonClick(int requestCode) {
            }
        }, 100);
    }

    public String getSyncTimeKey() {
        // Forms keys like "12-34". Without a stored login response userInfo is null, and so is the
        // key: no sync time is then stored or shown.
        return userInfo != null ? userInfo.userID + "-" + userInfo.eventID : null;
    }

    public void startCaptureActivity() {
        // Built on the host activity, so the scan result is delivered to that activity's
        // onActivityResult rather than to this fragment.
        IntentIntegrator integrator = new IntentIntegrator(getActivity());
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        integrator.setPrompt("");
        // Opens camera 0, with an empty prompt, a beep on success and rotation allowed, using the
        // app's own capture screen.
        integrator.setCameraId(0);
        integrator.setBeepEnabled(true);
        integrator.setOrientationLocked(false);
        integrator.setCaptureActivity(CustomCaptureActivity.class);
        integrator.initiateScan();
    }

    /**
     * Request code used for the permission request made in getRuntimePermissions.
     */
    private static final int PERMISSION_REQUESTS = 1;

    private String[] getRequiredPermissions() {
        return new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    /**
     * True only when every one of the three required permissions is granted.
     */
    public boolean allPermissionsGranted() {
        for (String permission : getRequiredPermissions()) {
            if (!isPermissionGranted(getActivity(), permission)) {
                return false;
            }
        }
        return true;
    }

    public void getRuntimePermissions() {
        // Only permissions not yet granted are requested; when all are granted, no request is
        // made.
        List<String> allNeededPermissions = new ArrayList<>();
        for (String permission : getRequiredPermissions()) {
            if (!isPermissionGranted(getActivity(), permission)) {
                allNeededPermissions.add(permission);
            }
        }

        if (!allNeededPermissions.isEmpty()) {
            requestPermissions(allNeededPermissions.toArray(new String[0]), PERMISSION_REQUESTS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(DashboardFragment.TAG, "Permission granted!");
        // The scanner starts only if all three permissions are now granted, whatever requestCode
        // or grantResults say.
        if (allPermissionsGranted()) {
            startCaptureActivity();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Logs each check's outcome under the dashboard's tag.
     */
    private static boolean isPermissionGranted(Context context, String permission) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            Log.i(DashboardFragment.TAG, "Permission granted: " + permission);
            return true;
        }
        Log.i(DashboardFragment.TAG, "Permission NOT granted: " + permission);
        return false;
    }

}
