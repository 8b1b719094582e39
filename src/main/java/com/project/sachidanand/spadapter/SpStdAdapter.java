/*
 * Supplies spinner rows for a list of Std models; each row's text is getStStd, and counting and
 * binding come from SpModelAdapter.
 */
package com.project.sachidanand.spadapter;

import android.content.Context;

import com.project.sachidanand.models.Std;

import java.util.List;

/**
 * Standards for a spinner, shown by standard.
 */
public class SpStdAdapter extends SpModelAdapter<Std> {

    public SpStdAdapter(Context context, List<Std> stdList) {
        super(context, stdList);
    }

    @Override
    String label(Std item) {
        return item.getStStd();
    }
}
