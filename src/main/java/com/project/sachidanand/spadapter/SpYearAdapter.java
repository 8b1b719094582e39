package com.project.sachidanand.spadapter;

import android.content.Context;

import com.project.sachidanand.models.Year;

import java.util.ArrayList;

/**
 * Financial years for the year spinner of login and password reset, shown by name.
 */
public class SpYearAdapter extends SpModelAdapter<Year> {

    public SpYearAdapter(Context context, ArrayList<Year> yearList) {
        super(context, yearList);
    }

    @Override
    String label(Year item) {
        return item.getFyName();
    }
}
