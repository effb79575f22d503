/*
 * Base activity that installs the layout's toolbar as the support action bar and looks up its back
 * button, refresh button and title view. initToolbar must run after the content view is set and
 * before setToolbarButtonVisibility or setToolbarTitle, because those use the views it finds. Back
 * calls onBackPressed, and refresh forwards to the dashboard fragment when one is present.
 */
package com.braritec.leadretrieval.base;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.braritec.leadretrieval.R;
import com.braritec.leadretrieval.fragments.DashboardFragment;

public abstract class ToolbarActivity extends BaseActivity {

    protected Toolbar mToolbar;
    protected ImageButton btnBack;
    protected TextView btnRefresh;
    protected TextView tvToolbarTitle;
    private String tag = "ToolbarActivity";

    public void initToolbar() {
        mToolbar = findViewById(R.id.toolbar);
        if (mToolbar == null) {
            // A layout without R.id.toolbar fails right away instead of failing later on a null
            // toolbar.
            throw new IllegalArgumentException(tag + "| toolbar with layout id toolbar is missing from the layout");
        }
        setSupportActionBar(mToolbar);
        btnRefresh = mToolbar.findViewById(R.id.btnRefresh);
        btnBack = mToolbar.findViewById(R.id.btnBack);
        tvToolbarTitle = mToolbar.findViewById(R.id.tvToolbarTitle);
        // The starting title comes from the subclass as a string resource id.
        tvToolbarTitle.setText(getToolbarTitle());

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonRefreshClick();
            }
        });
    }

    protected abstract int getToolbarTitle();

    @Override
    protected void initializeControls() {

    }

    @Override
    protected void attachListeners() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    private void onButtonRefreshClick() {
        // Refresh does nothing when no fragment is registered under the dashboard tag.
        DashboardFragment dashboardFragment = (DashboardFragment) getSupportFragmentManager().findFragmentByTag(DashboardFragment.TAG);
        if (dashboardFragment != null) {
            dashboardFragment.syncLeadButtonClicked();
        }
    }

    public void setToolbarButtonVisibility(boolean isBackButtonVisible, boolean isRefreshButtonVisible) {
        // GONE also removes the hidden button's space from the toolbar layout.
        btnBack.setVisibility(isBackButtonVisible ? View.VISIBLE : View.GONE);
        btnRefresh.setVisibility(isRefreshButtonVisible ? View.VISIBLE : View.GONE);
    }

    public void setToolbarTitle(String status) {
        tvToolbarTitle.setText(status);
    }
}
