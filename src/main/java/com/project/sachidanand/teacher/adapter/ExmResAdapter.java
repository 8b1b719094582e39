/*
 * Builds a two-page pager with ExamFragment at position 0 and ResultFragment at 1, titled "Exam"
 * and "Result" for a tab strip. FragmentPagerAdapter keeps each created fragment in the
 * FragmentManager.
 */
package com.project.sachidanand.teacher.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.project.sachidanand.teacher.fragment.ExamFragment;
import com.project.sachidanand.teacher.fragment.ResultFragment;

public class ExmResAdapter extends FragmentPagerAdapter {

    private final int mNumOfTabs;

    public ExmResAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                return new ExamFragment();
            case 1:
                return new ResultFragment();
        }
        // Only positions 0 and 1 yield a fragment, so the tab count passed in must not exceed 2.
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles follow the same position order as getItem.
        switch (position) {
            case 0:
                return "Exam";
            case 1:
                return "Result";
        }
        return null;

    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
