package com.project.sachidanand;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.project.sachidanand.teacher.activity.SubjectListActivity;

import org.junit.Test;

/** The subjects screen, which no other screen opens yet: its refresh before a standard is picked. */
public class TeacherSubjectTest extends TeacherTestSupport {

    @Test
    public void aRefreshBeforeAStandardIsPickedAsksNothingAndStops() {
        teacherHome();
        SubjectListActivity subjects = open(SubjectListActivity.class, new Intent(context(), SubjectListActivity.class));
        SwipeRefreshLayout swipe = subjects.findViewById(R.id.noDataSrlSwipe);
        swipe.setRefreshing(true);
        subjects.onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(swipe.isRefreshing());
    }
}
