/*
 * Supplies spinner rows for a list of Div models; each row's text is getdDiv, and counting and
 * binding come from SpModelAdapter.
 */
package com.project.sachidanand.spadapter;

import android.content.Context;

import com.project.sachidanand.models.Div;

import java.util.List;

/**
 * Divisions for a spinner, shown by division.
 */
public class SpDivAdapter extends SpModelAdapter<Div> {

    public SpDivAdapter(Context context, List<Div> divList) {
        super(context, divList);
    }

    @Override
    String label(Div item) {
        return item.getdDiv();
    }
}
