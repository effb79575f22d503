/*
 * Drives the same two-tab layout as the pager screen, but swaps fragments into a single container
 * instead. updateTabs restyles the tabs and toolbar, then replaces the container's content only
 * when it does not already hold the fragment type for the chosen tab. The lead filter reaches the
 * lead list through its argument bundle. Tab taps and the back key both go through updateTabs.
 */
package com.braritec.leadretrieval.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braritec.leadretrieval.R;
import com.braritec.leadretrieval.base.ToolbarActivity;
import com.braritec.leadretrieval.fragments.AllLeadsFragment;
import com.braritec.leadretrieval.fragments.DashboardFragment;
import com.braritec.leadretrieval.globals.Globals;
import com.braritec.leadretrieval.utils.ViewUtils;

public class MainActivityOld extends ToolbarActivity {

    /**
     * These values only tell the tabs apart inside updateTabs; they are not indexes of any kind.
     */
    public static int DASHBOARD = 100;
    public static int All_LEADS = 200;
    LinearLayout llCustomTabs, llDashboard, llLeaders, llIndicatorDashboard, llIndicatorLeaders;
    ImageView ivDashboard, ivLeaders;
    TextView tvDashboard, tvLeaders;

    @Override
    protected void initializeControls() {
        initToolbar();
        initTabs();
    }

    private void initTabs() {
        llCustomTabs = findViewById(R.id.llCustomTabs);
        llDashboard = findViewById(R.id.llDashboard);
        llLeaders = findViewById(R.id.llLeaders);
        llIndicatorDashboard = findViewById(R.id.llIndicatorDashboard);
        llIndicatorLeaders = findViewById(R.id.llIndicatorLeaders);
        ivDashboard = findViewById(R.id.ivDashboard);
        ivLeaders = findViewById(R.id.ivLeaders);
        tvDashboard = findViewById(R.id.tvDashboard);
        tvLeaders = findViewById(R.id.tvLeaders);

        // Shows the dashboard at start-up with back set to false, whereas the dashboard tab tap
        // and the back key pass true.
        updateTabs(DASHBOARD, false, "");
    }

    @Override
    protected void attachListeners() {
        llDashboard.setOnClickListener(this);
        llLeaders.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == llDashboard) {
            updateTabs(DASHBOARD, true, "");
        }
        if (view == llLeaders) {
            updateTabs(All_LEADS, false, Globals.PrefConstants.ALL_LEADS);
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_main;
    }

    @Override
    protected int getToolbarTitle() {
        return R.string.dashboard;
    }

    @Override
    public void onBackPressed() {
        // Checks what the container actually holds rather than which tab is styled, so back from
        // the lead list returns to the dashboard.
        if (getSupportFragmentManager().findFragmentById(R.id.container) instanceof AllLeadsFragment) {
            updateTabs(DASHBOARD, true, "");
        } else {
            super.onBackPressed();
        }
    }

    public void updateTabs(int currentTab, boolean back, String showSelectedLeads) {
        // Read before anything changes, so both checks below compare against the fragment shown
        // when the call began.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);

        if (currentTab == DASHBOARD) {
            ivDashboard.setImageResource(R.drawable.ico_dashboard);
            ivLeaders.setImageResource(R.drawable.ico_leaders_deactive);
            tvDashboard.setTextColor(ContextCompat.getColor(this, R.color.selectedTabTxtColor));
            tvLeaders.setTextColor(ContextCompat.getColor(this, R.color.unSelectedTabTxtColor));
            llIndicatorDashboard.setVisibility(View.VISIBLE);
            llIndicatorLeaders.setVisibility(View.INVISIBLE);

            setToolbarTitle(getString(R.string.dashboard));
            setToolbarButtonVisibility(false, true);

            // An empty container, as on the first call from initTabs, also gets a dashboard. A
            // dashboard already shown is kept rather than replaced.
            if (fragment != null) {
                if (!(fragment instanceof DashboardFragment)) {
                    replaceFragment(DashboardFragment.getInstance(), true, back, false, DashboardFragment.TAG);
                }
            } else {
                replaceFragment(DashboardFragment.getInstance(), true, back, false, DashboardFragment.TAG);
            }

        }
        if (currentTab == All_LEADS) {
            Bundle data = new Bundle();
            // Because the filter travels in the arguments, it is read only when a new lead list is
            // created.
            data.putString(Globals.PrefConstants.LOAD_LEADS, showSelectedLeads);

            ivDashboard.setImageResource(R.drawable.ico_dashboard_deactive);
            ivLeaders.setImageResource(R.drawable.ico_leaders);
            tvDashboard.setTextColor(ContextCompat.getColor(this, R.color.unSelectedTabTxtColor));
            tvLeaders.setTextColor(ContextCompat.getColor(this, R.color.selectedTabTxtColor));
            llIndicatorDashboard.setVisibility(View.INVISIBLE);
            llIndicatorLeaders.setVisibility(View.VISIBLE);

            setToolbarTitle(getString(R.string.all_leads));
            setToolbarButtonVisibility(false, false);

            // instanceof is false for null, so an empty container also gets a lead list. A lead
            // list already shown is kept, and the new filter is then not passed to it.
            if (!(fragment instanceof AllLeadsFragment)) {
                replaceFragment(AllLeadsFragment.getInstance(data), true, back, false, AllLeadsFragment.TAG);
            }
        }

        ViewUtils.KeyBoardHandler.hideSoftKeyboard(this);
    }
}
