/*
 * Shows leads from getAllLeads in an alphabetical list with a fast-scroll index bar, and opens
 * EditLeadActivity for the tapped lead. initializeControls binds the views, styles the index bar
 * and runs the first loadLeads. loadLeads fetches the leads, sorts them by first name, builds the
 * adapter and switches between the list card and the no-data layout. arrLeads keeps the last
 * loaded list, and the search box filters it on each keystroke. onPause, onResume and an empty
 * query refetch and push a freshly sorted list into the existing adapter, and showAllLeads sets
 * the toolbar title and reloads.
 */
package com.braritec.leadretrieval.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import com.braritec.leadretrieval.R;
import com.braritec.leadretrieval.activities.EditLeadActivity;
import com.braritec.leadretrieval.adapters.AllLeadsAdapter;
import com.braritec.leadretrieval.base.BaseFragment;
import com.braritec.leadretrieval.globals.Globals;
import com.braritec.leadretrieval.models.AllLeads;
import com.braritec.leadretrieval.uikit.clearableedittext.ClearableEditText;
import com.braritec.leadretrieval.uikit.scrollablerecyclerview.IndexFastScrollRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AllLeadsFragment extends BaseFragment implements AllLeadsAdapter.OnViewClickListener {

    public static String TAG = "AllLeadsFragment";
    CardView cvRecyclerView;
    LinearLayout llNoData;
    IndexFastScrollRecyclerView mRecyclerView;
    ClearableEditText etSearch;

    /**
     * Last list fetched by loadLeads; search filters run against it, and its size decides whether
     * updateAdapter does anything.
     */
    ArrayList<AllLeads> arrLeads = new ArrayList<>();
    AllLeadsAdapter mAdapter;
    static String loadLeads = Globals.PrefConstants.ALL_LEADS;

    public AllLeadsFragment() {
    }

    public static AllLeadsFragment getInstance(Bundle bundle) {
        AllLeadsFragment fragment = new AllLeadsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static AllLeadsFragment getInstance() {
        return new AllLeadsFragment();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_leaders;
    }

    @Override
    protected void initializationBundle(Bundle bundle) {

    }

    @Override
    protected void initializeControls(View view) {
        mRecyclerView = view.findViewById(R.id.recyclerView);
        cvRecyclerView = view.findViewById(R.id.cvRecyclerView);
        llNoData = view.findViewById(R.id.llNoData);
        etSearch = view.findViewById(R.id.etSearch);
        initRecyclerView(view);
        setUpSearchLead();
    }

    @Override
    protected void attachListeners() {

    }

    /**
     * Sets the index bar's colors, sizes, preview bubble and bold typeface, then triggers the
     * first load; the margin_large dimension, in pixels, is reused as the index bar width.
     */
    private void initRecyclerView(View v) {
        int padding = getActivity().getResources().getDimensionPixelSize(R.dimen.margin_large);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setIndexTextSize(12);
        mRecyclerView.setIndexBarColor("#FFFFFF");
        mRecyclerView.setIndexBarCornerRadius(0);
        mRecyclerView.setIndexBarTransparentValue(1f);
        mRecyclerView.setIndexbarMargin(0);
        mRecyclerView.setIndexbarWidth(padding);
        mRecyclerView.setPreviewPadding(0);
        mRecyclerView.setIndexBarTextColor("#2189CA");
        mRecyclerView.setPreviewTextSize(60);
        mRecyclerView.setPreviewColor("#2189CA");
        mRecyclerView.setPreviewTextColor("#FFFFFF");
        mRecyclerView.setPreviewTransparentValue(0.6f);
        mRecyclerView.setIndexBarVisibility(true);
        mRecyclerView.setIndexbarHighLateTextColor("#143F5A");
        mRecyclerView.setIndexBarHighLateTextVisibility(true);

        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), Globals.FONT_BOLD_PATH);
        mRecyclerView.setTypeface(typeface);
        loadLeads(Globals.PrefConstants.SHOW_LEADS);
    }

    /**
     * Replaces arrLeads with the fetched list, sorted in place, and builds a new adapter; the
     * adapter is attached only when the list is non-empty, otherwise the card is hidden and the
     * no-data layout is shown.
     */
    public void loadLeads(String type) {
        arrLeads = getAllLeads(type);
        arrLeads = getSortedArrayList(arrLeads);
        mAdapter = new AllLeadsAdapter(getContext(), arrLeads, this);
        if (arrLeads.size() > 0) {
            cvRecyclerView.setVisibility(View.VISIBLE);
            llNoData.setVisibility(View.GONE);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            cvRecyclerView.setVisibility(View.GONE);
            llNoData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pushes a fresh sorted fetch into the adapter each time the fragment resumes, which also
        // replaces any search-filtered view with the full list.
        updateAdapter();
    }

    @Override
    public void onViewClick(int position, AllLeads lead) {
        Intent intent = new Intent(getContext(), EditLeadActivity.class);
        intent.putExtra(Globals.PrefConstants.LEAD_DATA, lead);
        startActivity(intent);
    }

    /**
     * Does nothing when the last loaded list was empty, because the adapter was never attached
     * then; it always refetches SHOW_LEADS rather than the type last passed to loadLeads, and it
     * leaves arrLeads unchanged.
     */
    public void updateAdapter() {
        if (arrLeads.size() > 0) {
            mAdapter.updateAdapter(getSortedArrayList(getAllLeads(Globals.PrefConstants.SHOW_LEADS)));
        }
    }

    private void setUpSearchLead() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs a filter on every keystroke, including deletions down to an empty field.
                querySearchText(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    // Filters the loaded leads by name, company, email or mobile (case-insensitive)
    private void querySearchText(String text) {
        // An empty query restores the full list by refetching through updateAdapter rather than
        // reusing arrLeads.
        if (text.length() > 0) {
            // Lower-cases both sides, so "ANN" matches a first name "Anna"; a lead is kept when
            // any one of the four fields contains the query.
            String query = text.toLowerCase();
            ArrayList<AllLeads> arrFilterLeads = new ArrayList<>();
            for (AllLeads lead : arrLeads) {
                if (lead.getFirstName().toLowerCase().contains(query) || lead.getCompany().toLowerCase().contains(query) ||
                        lead.getEmail().toLowerCase().contains(query) || lead.getMobile().toLowerCase().contains(query)) {
                    arrFilterLeads.add(lead);
                }
            }
            mAdapter.updateAdapter(arrFilterLeads);
        } else {
            updateAdapter();
        }
    }

    /**
     * Sorts the given list in place and returns the same instance, so every reference to that list
     * sees the new order.
     */
    public ArrayList<AllLeads> getSortedArrayList(ArrayList<AllLeads> arrLeads) {
        Collections.sort(arrLeads, new LeadsComparator());
        return arrLeads;
    }

    public class LeadsComparator implements Comparator<AllLeads> {

        @Override
        public int compare(AllLeads o1, AllLeads o2) {
            // String.compareTo is case-sensitive: uppercase letters sort before lowercase, so
            // "Zoe" comes before "anna".
            return o1.getFirstName().compareTo(o2.getFirstName());
        }
    }

    /**
     * Sets the toolbar title and reloads from SHOW_LEADS, rebuilding the adapter and the list or
     * no-data visibility.
     */
    public void showAllLeads(String title) {
        updateToolbarTitle(title);
        loadLeads(Globals.PrefConstants.SHOW_LEADS);
    }
}
