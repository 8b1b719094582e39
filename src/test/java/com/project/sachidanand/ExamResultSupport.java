package com.project.sachidanand;

import android.app.Dialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.project.sachidanand.teacher.activity.ERTabActivity;
import com.project.sachidanand.teacher.activity.THomeActivity;

/**
 * Helpers of the teacher's exams and results tests: reaching ERTabActivity from the teacher's home,
 * its pages, and the fields of the pickers' dialogs.
 */
abstract class ExamResultSupport extends AppTestSupport {

    /** Logs the teacher in and opens Exams and Results through the home's card. */
    static ERTabActivity openExamsAndResults(String user, String password) {
        THomeActivity home = open(THomeActivity.class, logIn(user, password));
        await(() -> home.findViewById(R.id.cvExam) != null);
        home.findViewById(R.id.cvExam).performClick();
        return open(ERTabActivity.class, await(() -> nextStarted(home)));
    }

    static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    static void setText(Dialog dialog, int id, String text) {
        ((android.widget.EditText) dialog.findViewById(id)).setText(text);
    }
}
