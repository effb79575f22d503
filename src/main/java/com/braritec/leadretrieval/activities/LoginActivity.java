/*
 * Signs the user in and loads the event before opening MainActivity. A valid email and password go
 * to apiController.callLogin. The LoginEvent reply stores the user info JSON and a logged-in flag
 * in preferences, then requests the event detail. The EventDetailEvent reply stores the event JSON
 * and asks for a name in a dialog that cannot be cancelled, and onButtonClicked saves that name
 * and starts MainActivity. Both requests need a stored device id, and both replies arrive over the
 * event bus, so they are only handled while the activity is registered between onStart and onStop.
 */
package com.braritec.leadretrieval.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.braritec.leadretrieval.R;
import com.braritec.leadretrieval.base.BaseActivity;
import com.braritec.leadretrieval.events.EventDetailEvent;
import com.braritec.leadretrieval.events.LoginEvent;
import com.braritec.leadretrieval.fragments.EnterNameDialogFragment;
import com.braritec.leadretrieval.globals.Globals;
import com.braritec.leadretrieval.services.NetworkUtil;
import com.braritec.leadretrieval.utils.AnimationsUtil;
import com.braritec.leadretrieval.utils.Utils;
import com.braritec.leadretrieval.utils.ViewUtils;

import org.greenrobot.eventbus.Subscribe;

public class LoginActivity extends BaseActivity implements EnterNameDialogFragment.OnButtonClick {

    Button btnLogIn;
    ImageView ivLogo;
    EditText etUserName, etPassword;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initializeControls() {
        // Fetches the device id as early as possible, since both server calls are skipped without
        // it.
        if (getStoredDeviceId().length() < 1) {
            getDeviceIMEI();
        }
        btnLogIn = findViewById(R.id.btnLogIn);
        ivLogo = findViewById(R.id.ivLogo);
        etUserName = findViewById(R.id.etUserName);
        etPassword = findViewById(R.id.etPassword);
        ViewUtils.FontUtils.applyFonts(this, Globals.FONT_REGULAR, mView);
        AnimationsUtil.animateWithAlpha(ivLogo, 1500, 300, 1f);
    }

    @Override
    protected void attachListeners() {
        btnLogIn.setOnClickListener(this);
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == btnLogIn) {
            if (isValid()) {
                // Validation runs before the network check, so field errors still show when
                // offline.
                if (NetworkUtil.isNetworkAvailable(this)) {
                    callLogIn(etUserName.getText().toString(), etPassword.getText().toString());
                } else {
                    showDialog(getString(R.string.toast_network_error));
                }
            }
        }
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

    /**
     * Sends the device model, OS release, platform constant and stored device id along with the
     * credentials. With no device id it calls getDeviceIMEI again and directs the user to settings
     * to grant phone permission instead of logging in.
     */
    private void callLogIn(String userName, String password) {
        String modelNumber = Build.MODEL;
        String deviceOsVersion = Build.VERSION.RELEASE;

        if (getStoredDeviceId().length() > 0) {
            try {
                showProgressDialog();
                apiController.callLogin(userName, password, modelNumber, Globals.DEVICE_PLATFORM, getStoredDeviceId(), deviceOsVersion);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            getDeviceIMEI();
            showSettingsDialog(getString(R.string.please_enable_phone_permissions));
        }
    }

    @Subscribe
    public void loginEvent(LoginEvent event) {
        hideProgressDialog();
        if (event.success) {
            // The login data is saved before the event check. If that check fails, eventDetail
            // clears it again so the user is not left marked as logged in.
            String jsonStr = toJsonString(event.loginResponse.userInfo);
            saveLoginData(jsonStr, true);
            callEventDetail(event.loginResponse.userInfo.userID, event.loginResponse.userInfo.eventID);
        } else {
            showDialog(getString(R.string.invalid_credentials));
        }
    }

    private void saveLoginData(String jsonStr, boolean isLogin) {
        Utils.setPrefs(Globals.PrefConstants.LOGIN_RESPONSE, jsonStr);
        Utils.setPrefs(Globals.PrefConstants.IS_LOGIN, isLogin);
    }

    /**
     * Requires a stored device id of at least two characters; otherwise it takes the same
     * permission path as callLogIn.
     */
    private void callEventDetail(String userId, String eventId) {
        if (getStoredDeviceId().length() > 1) {
            try {
                showProgressDialog();
                apiController.callEventDetail(userId, eventId, getStoredDeviceId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            getDeviceIMEI();
            showSettingsDialog(getString(R.string.please_enable_phone_permissions));
        }
    }

    @Subscribe
    public void eventDetail(EventDetailEvent event) {
        hideProgressDialog();
        if (event.success) {
            String jsonStr = toJsonString(event.eventDetail);
            Utils.setPrefs(Globals.PrefConstants.EVENT_RESPONSE, jsonStr);
            showNameDialog();
        } else {
            showDialog(getString(R.string.no_valid_event));
            // Resets the stored login response to empty and the flag to false, undoing what
            // loginEvent saved.
            saveLoginData("", false);
        }
    }


    @SuppressLint("NewApi")
    private boolean isValid() {
        boolean isValid = true;
        if (etUserName.getText().toString().length() < 1) {
            etUserName.setError(getString(R.string.err_email));
            isValid = false;
        }

        if (!Utils.isValidEmail(etUserName.getText().toString())) {
            etUserName.setError(getString(R.string.err_valid_email));
            isValid = false;
        }

        if (etPassword.getText().toString().length() < 1) {
            etPassword.setError(getString(R.string.err_password));
            isValid = false;
        }

        if (getStoredDeviceId().length() < 1) {
            getDeviceIMEI();
        }

        return isValid;
    }


    /**
     * The dialog cannot be cancelled, so the login flow only continues through onButtonClicked.
     * This activity serves as both the context and the listener.
     */
    public void showNameDialog() {
        EnterNameDialogFragment fragment = new EnterNameDialogFragment(this, this);

        fragment.setCancelable(false);
        fragment.show(getFragmentManager(), "EnterNameDialogFragment");
    }

    @Override
    public void onButtonClicked(String userName) {
        localDatabaseManager.savePreference(Globals.PrefConstants.USER_NAME, userName);
        startNewActivity();
    }

    private void startNewActivity() {
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        finish();
    }

}
