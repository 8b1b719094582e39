package com.project.sachidanand;

import android.app.Dialog;

import com.project.sachidanand.teacher.activity.ERTabActivity;
import com.project.sachidanand.teacher.activity.THomeActivity;

/**
 * Helpers of the teacher's exams and results tests: reaching ERTabActivity from the teacher's home,
 * and the fields of the pickers' dialogs.
 */
abstract class ExamResultSupport extends TeacherTestSupport {

    /** Logs the teacher in and opens Exams and Results through the home's card. */
    static ERTabActivity openExamsAndResults(String user, String password) {
        THomeActivity home = open(THomeActivity.class, logIn(user, password));
        await(() -> home.findViewById(R.id.cvExam) != null);
        home.findViewById(R.id.cvExam).performClick();
        return open(ERTabActivity.class, await(() -> nextStarted(home)));
    }

    static void setText(Dialog dialog, int id, String text) {
        ((android.widget.EditText) dialog.findViewById(id)).setText(text);
    }
}
