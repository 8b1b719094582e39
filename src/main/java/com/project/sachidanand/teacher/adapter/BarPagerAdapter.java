/*
 * Supplies the pages of a three-tab screen: position 0 builds THomeFragment, 1 builds
 * TCircularFragment and 2 builds TProfileFragment. The tab count comes from the caller, and
 * FragmentStatePagerAdapter decides when to call getItem and saves page state itself.
 */
package com.project.sachidanand.teacher.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.project.sachidanand.teacher.fragment.TCircularFragment;
import com.project.sachidanand.teacher.fragment.THomeFragment;
import com.project.sachidanand.teacher.fragment.TProfileFragment;

public class BarPagerAdapter extends FragmentStatePagerAdapter {
    private int mNumOfTabs;

    public BarPagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        // A fresh fragment is created on each call.
        switch (position) {
            case 0:
                return new THomeFragment();
            case 1:
                return new TCircularFragment();
            case 2:
                return new TProfileFragment();
            // Positions above 2 return null, so the count passed to the constructor must be at
            // most 3.
            default:
                return null;


        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
