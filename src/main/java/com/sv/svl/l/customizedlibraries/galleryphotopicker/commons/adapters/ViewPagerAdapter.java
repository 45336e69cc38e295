/*
 * Feeds a ViewPager from a fragment list kept by reference. getItem and getCount read that list
 * live, so the list must not change unless the pager's adapter is notified.
 */
package com.sv.svl.l.customizedlibraries.galleryphotopicker.commons.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * One page per fragment of the list, in list order.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<Fragment> fragments;

    public ViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only for a position it has no fragment for yet, so the
        // fragment found there is the one that gets used.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
