package com.project.sachidanand;

import android.content.Intent;

import com.project.sachidanand.teacher.activity.SubjectListActivity;

import org.junit.Test;

/** The subjects screen, which no other screen opens yet: its refresh before a standard is picked. */
public class TeacherSubjectTest extends TeacherTestSupport {

    @Test
    public void aRefreshBeforeAStandardIsPickedAsksNothingAndStops() {
        teacherHome();
        SubjectListActivity subjects = open(SubjectListActivity.class, new Intent(context(), SubjectListActivity.class));
        refreshStops(subjects.findViewById(R.id.noDataSrlSwipe));
    }
}
