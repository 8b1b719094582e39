/*
 * Gives SpModelAdapter the text for each Subject row, taken from getSbName; counting, item lookup
 * and view binding all come from the base class.
 */
package com.project.sachidanand.spadapter;

import android.content.Context;

import com.project.sachidanand.models.Subject;

import java.util.List;

/**
 * Subjects for a spinner, shown by subject name.
 */
public class SpSubAdapter extends SpModelAdapter<Subject> {

    public SpSubAdapter(Context context, List<Subject> subjectList) {
        super(context, subjectList);
    }

    @Override
    String label(Subject item) {
        return item.getSbName();
    }
}
