/*
 * Fades in the logo and website text, then after a two-second delay opens the main screen if the
 * saved login flag is set and the login screen otherwise. The delayed step runs on a handler owned
 * by the activity, so onDestroy can cancel it.
 */
package com.braritec.leadretrieval.activities;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braritec.leadretrieval.R;
import com.braritec.leadretrieval.base.BaseActivity;
import com.braritec.leadretrieval.globals.Globals;
import com.braritec.leadretrieval.utils.AnimationsUtil;
import com.braritec.leadretrieval.utils.Utils;

public class SplashActivity extends BaseActivity {

    public boolean isLogin;
    /**
     * Created on the thread that builds the activity, so the delayed task runs on that thread's
     * looper.
     */
    private final Handler handler = new Handler();

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initializeControls() {
        tvWebsite = findViewById(R.id.tvWebsite);
        ivLogo = findViewById(R.id.ivLogo);

        startAnimation();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startNewActivity();
            }
        }, 2000);
    }

    @Override
    protected void attachListeners() {

    }

    private void startNewActivity() {
        // The flag is read when the delay ends, not when the splash starts.
        isLogin = Utils.getBoolPrefs(Globals.PrefConstants.IS_LOGIN);

        if(isLogin) {
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
        } else {
            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
        }

        // Finishing takes the splash off the back stack, so pressing back on the next screen does
        // not return here.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Leaving before the delay ends cancels the navigation.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    private void startAnimation() {
        AnimationsUtil.animateWithAlpha(ivLogo, 1500, 300, 1.0f);
        AnimationsUtil.animateWithAlpha(tvWebsite, 1500, 300, 1.0f);
    }

    TextView tvWebsite;
    ImageView ivLogo;
}
