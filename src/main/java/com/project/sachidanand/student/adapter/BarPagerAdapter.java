/*
 * Supplies the fragments for a student pager: home, circular and profile pages at positions 0, 1
 * and 2, with the page count taken from the constructor.
 */
package com.project.sachidanand.student.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.project.sachidanand.student.fragment.SCircularFragment;
import com.project.sachidanand.student.fragment.SHomeFragment;
import com.project.sachidanand.student.fragment.SProfileFragment;

public class BarPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Should stay at 3 or less so that every requested position has a fragment.
     */
    private int mNumOfTabs;
    public BarPagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                return new SHomeFragment();
            case 1:
                return new SCircularFragment();
            case 2:
                return new SProfileFragment();
        }
        // Reached only for positions outside 0 to 2.
        return null;
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }

}
