/*
 * Pages a week's timetable for one standard and division. Each of six positions builds a
 * TimetableFragment for a weekday, passing the strFk and dvFk given at construction.
 */
package com.project.sachidanand.teacher.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.project.sachidanand.teacher.fragment.TimetableFragment;

public class TimetableFragmentAdapter extends FragmentStatePagerAdapter {

    /**
     * These are set only in the constructor, so showing another class needs a new adapter.
     */
    private String strFk, dvFk;

    public TimetableFragmentAdapter(FragmentManager fm, final String strFk, final String dvfk) {
        super(fm);
        this.strFk = strFk;
        this.dvFk = dvfk;
    }

    @Override
    public Fragment getItem(int pos) {

        // Positions 1 to 5 map to Tuesday through Saturday, while 0 and any other value fall to
        // Monday, so 3 gives Thursday.
        switch (pos) {
            case 1:
                return TimetableFragment.newInstance("Tuesday", strFk, dvFk);
            case 2:
                return TimetableFragment.newInstance("Wednesday", strFk, dvFk);
            case 3:
                return TimetableFragment.newInstance("Thursday", strFk, dvFk);
            case 4:
                return TimetableFragment.newInstance("Friday", strFk, dvFk);
            case 5:
                return TimetableFragment.newInstance("Saturday", strFk, dvFk);
            default:
                return TimetableFragment.newInstance("Monday", strFk, dvFk);
        }

    }

    @Override
    public int getCount() {
        // Six pages, Monday to Saturday, match the switch above, and changing this count needs
        // matching cases there.
        return 6;
    }


}
