/*
 * Hosts the app's two main screens, a dashboard and a lead list, as pages of a ViewPager with a
 * hand-built tab strip above it. Tab taps, swipes and the back key all go through updateTabs,
 * which moves the pager and restyles the tabs and toolbar. The pager adapter records each page
 * fragment it attaches, so the activity can hand work to the live fragments. The toolbar refresh
 * and barcode scan results go to the dashboard, and a lead filter goes to the lead list.
 */
package com.braritec.leadretrieval.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braritec.leadretrieval.R;
import com.braritec.leadretrieval.base.ToolbarActivity;
import com.braritec.leadretrieval.fragments.AllLeadsFragment;
import com.braritec.leadretrieval.fragments.DashboardFragment;
import com.braritec.leadretrieval.globals.Globals;
import com.braritec.leadretrieval.utils.ViewUtils;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;

public class MainActivity extends ToolbarActivity {
    /**
     * Page positions, which are also the keys of the adapter's fragment registry. They must match
     * the order in which getFragments adds the fragments, because the casts in moveToAllLeads,
     * onButtonRefreshClick and setData rely on it.
     */
    public static int DASHBOARD = 0;
    public static int All_LEADS = 1;
    MainPagerAdapter mAdapter;
    LinearLayout llCustomTabs, llDashboard, llLeaders, llIndicatorDashboard, llIndicatorLeaders;
    ImageView ivDashboard, ivLeaders;
    TextView tvDashboard, tvLeaders;
    ViewPager viewPager;
    /**
     * Lead filter for the lead list page. updateTabs stores the value it receives for the leads
     * page here, and onPageSelected reads it back when the user swipes.
     */
    public String showSelectedLeads;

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

        viewPager = findViewById(R.id.viewPager);
        // The adapter must exist before updateTabs runs, because updateTabs moves the pager and
        // looks up registered fragments.
        setUpPager();

        // Starts with the unfiltered list, so a first swipe to the leads page shows all leads.
        showSelectedLeads = Globals.PrefConstants.ALL_LEADS;
        updateTabs(DASHBOARD, Globals.PrefConstants.ALL_LEADS);
    }

    private void setUpPager() {
        mAdapter = new MainPagerAdapter(getSupportFragmentManager(),
                getBaseContext(), getFragments());
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe carries no filter of its own, so it reuses the last one stored in the
                // field.
                updateTabs(position, showSelectedLeads);
                // Returning to the dashboard puts the shared SHOW_LEADS setting back to the
                // unfiltered list.
                if (position == DASHBOARD) Globals.PrefConstants.SHOW_LEADS = Globals.PrefConstants.ALL_LEADS;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void attachListeners() {
        llDashboard.setOnClickListener(this);
        llLeaders.setOnClickListener(this);

        // Refresh is routed to the dashboard fragment. If that page is not attached, the tap does
        // nothing.
        btnRefresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onButtonRefreshClick();
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == llDashboard) {
            // The filter argument is read only for the leads page, so an empty string is enough
            // here.
            updateTabs(DASHBOARD, "");
        }
        if (view == llLeaders) {
            updateTabs(All_LEADS, Globals.PrefConstants.ALL_LEADS);
        }
    }

    @Override
    public void onBackPressed() {
        // On the leads page, back returns to the dashboard. Only from the dashboard does it leave
        // the activity.
        if (viewPager.getCurrentItem() == All_LEADS) {
            viewPager.setCurrentItem(DASHBOARD);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Selects a page and restyles both tabs and the toolbar for it. A position other than the two
     * constants moves the pager but leaves the styling unchanged.
     */
    public void updateTabs(int position, String showSelectedLeads) {
        // When the page changes, this can fire onPageSelected, which calls back in here with the
        // field's value. The assignment and moveToAllLeads below still run afterwards, so the
        // filter passed to this call is the one applied last.
        viewPager.setCurrentItem(position);

        if (position == DASHBOARD) {
            ivDashboard.setImageResource(R.drawable.ico_dashboard);
            ivLeaders.setImageResource(R.drawable.ico_leaders_deactive);
            tvDashboard.setTextColor(ContextCompat.getColor(this, R.color.selectedTabTxtColor));
            tvLeaders.setTextColor(ContextCompat.getColor(this, R.color.unSelectedTabTxtColor));
            llIndicatorDashboard.setVisibility(View.VISIBLE);
            llIndicatorLeaders.setVisibility(View.INVISIBLE);

            setToolbarTitle(getString(R.string.dashboard));
            setToolbarButtonVisibility(false, true);
        }
        if (position == All_LEADS) {

            // Stored so that later swipes back to this page reuse the same filter.
            this.showSelectedLeads = showSelectedLeads;

            ivDashboard.setImageResource(R.drawable.ico_dashboard_deactive);
            ivLeaders.setImageResource(R.drawable.ico_leaders);
            tvDashboard.setTextColor(ContextCompat.getColor(this, R.color.unSelectedTabTxtColor));
            tvLeaders.setTextColor(ContextCompat.getColor(this, R.color.selectedTabTxtColor));
            llIndicatorDashboard.setVisibility(View.INVISIBLE);
            llIndicatorLeaders.setVisibility(View.VISIBLE);

            setToolbarTitle(getString(R.string.all_leads));
            setToolbarButtonVisibility(false, false);

            // pass selected tab to allleads fragment
            moveToAllLeads(this.showSelectedLeads);

        }

        ViewUtils.KeyBoardHandler.hideSoftKeyboard(this);

        showSelectedLeads = Globals.PrefConstants.ALL_LEADS;
    }

    /**
     * Does nothing when the lead list page has not been attached yet, so a filter sent before then
     * never reaches it.
     */
    public void moveToAllLeads(String selectedLeads) {
        AllLeadsFragment pageFragment = (AllLeadsFragment) mAdapter.getRegisteredFragment(All_LEADS);
        if (pageFragment != null) {
            pageFragment.showAllLeads(selectedLeads);
        }
    }

    /**
     * Creates fresh instances on each call. After the activity is recreated, the framework may
     * reattach earlier fragments instead, which is why lookups go through getRegisteredFragment
     * rather than this list.
     */
    ArrayList<Fragment> getFragments() {
        ArrayList<Fragment> fList = new ArrayList<>();
        fList.add(DashboardFragment.getInstance(new Bundle()));
        fList.add(AllLeadsFragment.getInstance(new Bundle()));
        return fList;
    }

    public void onButtonRefreshClick() {
        DashboardFragment pageFragment = (DashboardFragment) mAdapter.getRegisteredFragment(DASHBOARD);
        if (pageFragment != null) {
            pageFragment.syncLeadButtonClicked();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for request codes that are not the scanner's, and those
        // results go on to the superclass.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode,
                resultCode, intent);
        if (scanResult != null) {
            String scanResultTxt = scanResult.getContents();
            String resultBarCodeFormat = scanResult.getFormatName();

            // Contents and format must both be at least two characters long. A cancelled scan has
            // null contents, so it is dropped without notice.
            if (scanResultTxt != null && scanResultTxt.length() > 1 &&
                    resultBarCodeFormat != null && resultBarCodeFormat.length() > 1) {
                setData(scanResultTxt, resultBarCodeFormat);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    public void setData(String data, String dataFormat){
        DashboardFragment pageFragment = (DashboardFragment) mAdapter.getRegisteredFragment(DASHBOARD);
        if (pageFragment != null) {
            pageFragment.setResult(data, dataFormat);
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_main2;
    }

    @Override
    protected int getToolbarTitle() {
        return R.string.dashboard;
    }

    /**
     * Keeps a map from position to each page fragment currently attached, so callers can reach the
     * live fragment.
     */
    public class MainPagerAdapter extends FragmentPagerAdapter {
        Context mContext;
        ArrayList<Fragment> fragments;

        SparseArray<Fragment> registeredFragments = new SparseArray<>();

        public MainPagerAdapter(FragmentManager fm, Context mContext, ArrayList<Fragment> fragments) {
            super(fm);
            this.mContext = mContext;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns a fragment already held by the fragment manager when there is
            // one and calls getItem only otherwise, so this records the fragment actually shown.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            registeredFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the entry makes getRegisteredFragment return null for a page that is no
            // longer attached.
            registeredFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        /**
         * Returns null for positions the pager has not instantiated or has destroyed.
         */
        public Fragment getRegisteredFragment(int position) {
            return registeredFragments.get(position);
        }
    }
}
