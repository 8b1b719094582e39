package com.project.sachidanand.spadapter;

import android.content.Context;

import com.project.sachidanand.models.AssignTeacher;

import java.util.List;

/**
 * Teachers assigned to a subject, for a spinner, shown by teacher name.
 */
public class SpTeacherAdapter extends SpModelAdapter<AssignTeacher> {

    public SpTeacherAdapter(Context context, List<AssignTeacher> teacherList) {
        super(context, teacherList);
    }

    @Override
    String label(AssignTeacher item) {
        return item.gettName();
    }
}
