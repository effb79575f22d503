/*
 * Base for the app's screens. onCreate sets the subclass layout, opens the local database manager,
 * API controller and Gson, and loads the saved user and event from preferences into
 * ClassGetterSetter. It then calls the subclass hooks for controls and listeners, in that order.
 * Subclasses also get shared helpers for fragment swaps, toasts, alert and settings dialogs, a
 * progress dialog, JSON checks, device id storage and turning QR text into a lead.
 */
package com.braritec.leadretrieval.base;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.braritec.leadretrieval.R;
import com.braritec.leadretrieval.callback.OnDialogButtonClickListener;
import com.braritec.leadretrieval.database.LocalDatabaseManager;
import com.braritec.leadretrieval.globals.Globals;
import com.braritec.leadretrieval.models.AllLeads;
import com.braritec.leadretrieval.models.ClassGetterSetter;
import com.braritec.leadretrieval.models.EventDetailResponse;
import com.braritec.leadretrieval.models.UserInfo;
import com.braritec.leadretrieval.services.ApiController;
import com.braritec.leadretrieval.utils.Dialogs;
import com.braritec.leadretrieval.utils.TransparentProgressDialog;
import com.braritec.leadretrieval.utils.Utils;
import com.google.gson.Gson;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected EventBus eventBus = EventBus.getDefault();
    protected Calendar mCalendar;
    protected View mView;
    protected ApiController apiController;

    Gson gson;
    /**
     * Set only when a login response is saved, and null otherwise.
     */
    UserInfo userInfo;
    public String UserName;
    /**
     * Request codes, echoed back in the result callbacks so the responses can be told apart.
     */
    private static final int REQUEST_APP_SETTINGS = 168;
    private static final int PERMISSION_REQUEST_CODE = 1;
    public LocalDatabaseManager localDatabaseManager;
    public TransparentProgressDialog mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before initializeControls runs so that subclasses can look
        // up their views.
        setContentView(getLayoutResourceId());
        mView = getWindow().getDecorView().getRootView();
        mCalendar = Calendar.getInstance();
        localDatabaseManager = LocalDatabaseManager.getInstance(this);
        apiController = ApiController.getInstance();
        gson = new Gson();
        // Runs after gson and localDatabaseManager are created, because setData uses both.
        setData();
        initializeControls();
        attachListeners();
        setStatusBarColor();
    }


    private void setData(){

        String userResponse = Utils.getStringPrefs(Globals.PrefConstants.LOGIN_RESPONSE);
        // The length check skips an absent or one-character value, leaving userInfo and the user
        // id unset.
        if(userResponse != null && userResponse.length() >1){
            userInfo = gson.fromJson(userResponse, UserInfo.class);
            ClassGetterSetter.setUserId(userInfo.userID);
        }

        String eventResponse = Utils.getStringPrefs(Globals.PrefConstants.EVENT_RESPONSE);
        if(eventResponse != null && eventResponse.length() >1){
            // The parsed event is shared through ClassGetterSetter so that other screens can read
            // it without parsing again.
            EventDetailResponse eventDetailResponse = gson.fromJson(eventResponse, EventDetailResponse.class);
            ClassGetterSetter.setEventDetail(eventDetailResponse);
        }

        UserName= localDatabaseManager.fetchPreference(Globals.PrefConstants.USER_NAME);

    }

    private void invokeCustomViewLayoutInflater() {
        getLayoutInflater().setFactory(new android.view.LayoutInflater.Factory() {
            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {


                if (name.contains("ToggleButton")) {
                    System.out.println("Break");
                }

                // Tries the tag name as given, then under android.widget. A null result lets the
                // inflater fall back to its own view creation.
                View view = tryInflate(name, context, attrs);

                doActionOnView(view);

                return view;
            }
        });
    }


    private void doActionOnView(View view) {
    }


    private View tryInflate(String name, Context context,
                            AttributeSet attrs) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = null;

        // try to inflate class as is
        try {
            // A fully qualified custom view name succeeds here, while a bare widget name such as
            // "TextView" fails and reaches the second attempt as "android.widget.TextView".
            view = layoutInflater.createView(name, null, attrs);
        } catch (Exception e) {
        }

        // if OK we are done; else try to inflate widget
        if (view != null)
            return view;

        // try to inflate widget
        try {
            view = layoutInflater.createView("android.widget." + name, null,
                    attrs);
        } catch (Exception e) {
            // if this fails too there is no where to go do nothing.
        }
        return view;

    }


    /**
     * Called from onCreate after setContentView and setData, before attachListeners.
     */
    protected abstract void initializeControls();

    protected abstract void attachListeners();

    protected abstract int getLayoutResourceId();

    @Override
    public void onClick(View v) {

    }


    /**
     * True when the text parses as a JSON object or, failing that, as a JSON array: "[1,2]" fails
     * the first test but passes the second, and "abc" fails both.
     */
    public static boolean isJSONString(String JsonString) {
        try {
            new JSONObject(JsonString);
        } catch (Exception ex) {
            try {
                new JSONArray(JsonString);
            } catch (Exception ex1) {
                return false;
            }
        }

        return true;
    }

    public void showToast(String message)
    {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void replaceFragment(Fragment newFragment, boolean isAnimate, boolean left, boolean canGoBack, String caller) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction fragTransaction = manager.beginTransaction();
        // The left flag picks the direction of the enter and exit animations, with the reverse
        // pair used when the back stack is popped.
        if (isAnimate) {
            if (left)
                fragTransaction.setCustomAnimations(R.anim.left_in, R.anim.right_out, R.anim.right_in, R.anim.left_out);
            else
                fragTransaction.setCustomAnimations(R.anim.right_in, R.anim.left_out, R.anim.left_in, R.anim.right_out);
        }
        if (canGoBack)
            fragTransaction.addToBackStack(null);
        // Replaces whatever is in R.id.container, and the caller string becomes the fragment's tag
        // for later lookup.
        fragTransaction.replace(R.id.container, newFragment, caller);
        // Allows the commit after the activity state is saved, accepting that the change can be
        // lost if the activity is restored.
        fragTransaction.commitAllowingStateLoss();
    }

    public String toJsonString(Object object){
        return gson.toJson(object);
    }

    public void getDeviceIMEI(){
        String DeviceImeiNumber="";
        TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            int hasReadPhoneStatePermission = checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE);
            if (hasReadPhoneStatePermission != PackageManager.PERMISSION_GRANTED) {
                // The permission is asked for and the stored id is left empty. The user's answer
                // arrives in onRequestPermissionsResult under PERMISSION_REQUEST_CODE.
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSION_REQUEST_CODE);
            } else {
                DeviceImeiNumber = tm.getDeviceId();
            }
        } else {
            DeviceImeiNumber = tm.getDeviceId();
        }
        // The preference is written in every branch, so a denied or pending permission stores an
        // empty id.
        Utils.setPrefs(Globals.PrefConstants.DEVICE_ID, DeviceImeiNumber);
    }



    public void showDialog() {
        Dialogs.showAlertNotCancellable(BaseActivity.this, "", "",
                "Ok", new OnDialogButtonClickListener() {
                    @Override
                    public void onDialogPositiveButtonClick(int dialog) {

                    }

                    @Override
                    public void onDialogNegativeButtonClick(int dialog) {

                    }
                }, 100);
    }

    public void showDialog(String message) {
        // The app name is the title and both button callbacks are empty, so the dialog only
        // closes.
        Dialogs.showAlertNotCancellable(BaseActivity.this, message, getString(R.string.app_name),
                "Ok", new OnDialogButtonClickListener() {
                    @Override
                    public void onDialogPositiveButtonClick(int dialog) {

                    }

                    @Override
                    public void onDialogNegativeButtonClick(int dialog) {

                    }
                }, 100);
    }
    public String getStoredDeviceId() {
        return Utils.getStringPrefs(Globals.PrefConstants.DEVICE_ID);
    }


    public void setStatusBarColor() {
        // Window.setStatusBarColor exists from Lollipop on, and the flag is needed for the window
        // to paint the status bar background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    public void showProgressDialog() {
        // Each call creates a new dialog and overwrites mProgress, so hideProgressDialog reaches
        // only the latest one; each show should be paired with a hide.
        mProgress = new TransparentProgressDialog(this);
        mProgress.setCancelable(false);
        mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        mProgress.show();
    }

    public void hideProgressDialog() {
        if (mProgress != null && mProgress.isShowing())
            mProgress.dismiss();
    }

    /**
     * Shows a dialog offering to open the app's settings page.
     */
    public void showSettingsDialog(String message) {
        Dialogs.showAlertForSettings(BaseActivity.this, getString(R.string.app_name),
                message, "Go to settings", "Cancel", new OnDialogButtonClickListener() {
                    @Override
                    public void onDialogPositiveButtonClick(int dialog) {
                        //Do this on Settings button click
                        goToAppSettings();
                    }

                    @Override
                    public void onDialogNegativeButtonClick(int dialog) {
                    }
                }, 100);
    }

    /**
     * Navigates user to settings page, to allow them to provide permission.
     */
    private void goToAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Any result arrives under REQUEST_APP_SETTINGS.
        startActivityForResult(intent, REQUEST_APP_SETTINGS);
    }

    /**
     * Returns null if the text cannot be parsed. A line without a colon overruns pair[1], which
     * the outer catch turns into null.
     */
    public AllLeads getLeadsFromQrCode(String strQrCode){
        JSONObject jsonObject = null;
        AllLeads leads=null;
        try {

            jsonObject = new JSONObject();
            // Carriage returns are dropped, so "A:1\r\nB:2" gives the lines "A:1" and "B:2".
            // "Mobile1" is renamed to "Mobile" before mapping.
            String qrText = strQrCode.replaceAll("\\r", "").replaceAll("Mobile1","Mobile");

            // A trailing newline adds no line, but a blank line in the middle yields an empty
            // entry that has no pair[1] and turns the whole result into null.
            String lines[]=qrText.split("\\n");

            // Lines become "key:value" pairs, split at the first colon so a value may hold more
            for(int i=0; i<lines.length; i++) {
                String pair[] = lines[i].split(":", 2);
                try {
                    // A repeated key overwrites its earlier value, so the last line with that key
                    // wins.
                    jsonObject.put(pair[0],pair[1]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Gson maps each key to the AllLeads field of the same name; keys that match no field
            // are ignored. For example, "Name:Ann\nNote:a:b" becomes {"Name":"Ann","Note":"a:b"}.
            leads = gson.fromJson(jsonObject.toString(), AllLeads.class);

        }catch (Exception e){
        }
        return leads;
    }
}
