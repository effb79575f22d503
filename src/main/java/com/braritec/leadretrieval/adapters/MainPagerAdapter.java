/*
 * Supplies the fragments for a two-page pager. Position 0 gives the dashboard and position 1 the
 * all-leads list; any other position gives null, so tabCount should be at most 2. instantiateItem
 * and destroyItem keep registeredFragments in step with the pages that currently exist. This lets
 * getRegisteredFragment return the live fragment for a position, or null when that page is not
 * instantiated.
 */
package com.braritec.leadretrieval.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.braritec.leadretrieval.fragments.AllLeadsFragment;
import com.braritec.leadretrieval.fragments.DashboardFragment;

public class MainPagerAdapter extends FragmentStatePagerAdapter {

    int tabCount;
    Context mContext;

    SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

    public MainPagerAdapter(FragmentManager fm, int tabCount, Context context){
        super(fm);
        this.tabCount = tabCount;
        this.mContext = context;
    }

    @Override
    public Fragment getItem(int position)
    {
        switch (position) {
            case 0:
                return DashboardFragment.getInstance();
            case 1:
                return AllLeadsFragment.getInstance();
        }
        return null;
    }


    @Override
    public int getCount(){
        return tabCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // The superclass may return a fragment restored from saved state instead of one from
        // getItem, so recording it here is how callers reach the instance actually shown.
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getRegisteredFragment(int position) {
        // Returns null for a position whose page has been destroyed or never created.
        return registeredFragments.get(position);
    }

}
