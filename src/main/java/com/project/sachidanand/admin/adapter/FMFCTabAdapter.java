/*
 * Pager adapter for two fee tabs: position 0 is the fee master fragment and position 1 the fee
 * structure fragment, with matching titles from getPageTitle. The tab count comes from the
 * constructor. Positions past 1 return a null fragment and title, so the count must not exceed 2.
 */
package com.project.sachidanand.admin.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.project.sachidanand.admin.fragment.FChildFragment;
import com.project.sachidanand.admin.fragment.FMasterFragment;

public class FMFCTabAdapter extends FragmentPagerAdapter {
    private int mNumOfTabs;
    public FMFCTabAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new FMasterFragment();
            case 1:
                return new FChildFragment();
            default:
                return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "Fee Master";
            case 1:
                return "Fee Structure";
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
