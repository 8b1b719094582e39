package com.project.sachidanand.spadapter;

import android.content.Context;

import com.project.sachidanand.models.ExamsTable;

import java.util.List;

/**
 * Exam table rows of a term for a spinner, shown by the exam's subject name.
 */
public class SpExmSubAdapter extends SpModelAdapter<ExamsTable> {

    public SpExmSubAdapter(Context context, List<ExamsTable> examsTableList) {
        super(context, examsTableList);
    }

    @Override
    String label(ExamsTable item) {
        return item.getSbName();
    }
}
