/*
 * Supplies the admin pager's fragments: position 0 is the home fragment, 1 the circular fragment
 * and 2 the profile fragment, each created fresh when requested. The page count comes from the
 * constructor.
 */
package com.project.sachidanand.admin.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.project.sachidanand.admin.fragment.ACircularFragment;
import com.project.sachidanand.admin.fragment.AHomeFragment;
import com.project.sachidanand.admin.fragment.AProfileFragment;

public class BarPagerAdapter extends FragmentStatePagerAdapter {
    private int mNumOfTabs;

    public BarPagerAdapter(@NonNull FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions past 2 return null, so NumOfTabs must not exceed 3.
        switch (position) {
            case 0:
                return new AHomeFragment();
            case 1:
                return new ACircularFragment();
            case 2:
                return new AProfileFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
