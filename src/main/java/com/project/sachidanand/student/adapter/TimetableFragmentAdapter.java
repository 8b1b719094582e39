/*
 * Builds six timetable pages, Monday through Saturday at positions 0 to 5, each a
 * TimetableFragment given its day name plus the same strFk and dvFk values passed to the
 * constructor.
 */
package com.project.sachidanand.student.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.project.sachidanand.student.fragment.TimetableFragment;

public class TimetableFragmentAdapter extends FragmentStatePagerAdapter {
    /**
     * Passed unchanged to every page, together with dvFk.
     */
    private final String strFk;
    private final String dvFk;
    public TimetableFragmentAdapter(FragmentManager fragmentManager, String strFk, String dvFk) {
        super(fragmentManager);
        this.strFk = strFk;
        this.dvFk = dvFk;
    }

    @Override
    public Fragment getItem(int pos) {
        switch(pos) {

            case 0:
                //Monday tab1
                return TimetableFragment.newInstance("Monday", strFk, dvFk);

            case 1:
                //Tuesday tab2
                return TimetableFragment.newInstance("Tuesday", strFk, dvFk);

            case 2:
                //Wednesday tab3
                return TimetableFragment.newInstance("Wednesday", strFk, dvFk);

            case 3:
                return TimetableFragment.newInstance("Thursday", strFk, dvFk);

            case 4:
                return TimetableFragment.newInstance("Friday", strFk, dvFk);

            case 5:
                return TimetableFragment.newInstance("Saturday", strFk, dvFk);


            // Not reached while getCount returns 6.
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // Must equal the number of day cases above, or some positions get no fragment.
        return 6;
    }

}
