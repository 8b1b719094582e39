/*
 * Gives SpModelAdapter the text for each ExamsTerm row, taken from getEtTerm; counting, item
 * lookup and view binding all come from the base class.
 */
package com.project.sachidanand.spadapter;

import android.content.Context;

import com.project.sachidanand.models.ExamsTerm;

import java.util.List;

/**
 * Exam terms for a spinner, shown by term.
 */
public class SpETermAdapter extends SpModelAdapter<ExamsTerm> {

    public SpETermAdapter(Context context, List<ExamsTerm> termList) {
        super(context, termList);
    }

    @Override
    String label(ExamsTerm item) {
        return item.getEtTerm();
    }
}
