/*
 * Drives the admin's teacher and student screens against the in-process school server: each test
 * logs the admin in through adminHome, taps a home card with openCard, waits for the list rows,
 * taps one with tapRow and opens the started detail screen with follow. Student lists need a
 * standard and a division chosen in a dialog first, through dialogWith and select. Several tests
 * check that a missing choice keeps the dialog open with a toast, and some end offline, where a
 * pull on a list must stop its spinner.
 */
package com.project.sachidanand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.project.sachidanand.admin.activity.StudentDetailActivity;
import com.project.sachidanand.admin.activity.StudentListActivity;
import com.project.sachidanand.admin.activity.TeacherDetailActivity;
import com.project.sachidanand.admin.activity.TeacherListActivity;
import com.project.sachidanand.models.Div;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The admin's teachers and students: the lists and a person's detail. */
public class AdminPeopleTest extends AdminTestSupport {

    @Test
    public void aTeachersDetailShowsTheSubjectsAssigned() {
        // openCard asserts that the card started exactly TeacherListActivity before building it,
        // so a card wired to another screen fails here.
        TeacherListActivity teachers = openCard(adminHome(), R.id.cvTeacher, TeacherListActivity.class);
        RecyclerView list = teachers.findViewById(R.id.noDataRecycler);
        // column waits for rows and scrolls to each in turn, so all names are read even when some
        // start off screen; the expected order is the list's own order.
        assertEquals(Arrays.asList("Name: Meena Joshi", "Name: Rahul Patil", "Name: Sunil More"), column(list, R.id.tvCName));
        // tapRow idles a second first, so this tap is not joined to an earlier one as a double
        // tap.
        tapRow(list, 0);

        TeacherDetailActivity detail = follow(teachers, TeacherDetailActivity.class);
        View shown = detail.getWindow().getDecorView();
        // The detail is filled from a network reply, so the looper runs until the name appears
        // before any other field is read.
        await(() -> text(shown, R.id.tvName).equals("Meena Joshi"));
        assertEquals("5th A", text(shown, R.id.tvClsTchr));
        assertEquals("Senior Teacher", text(shown, R.id.tvDesg));
        RecyclerView subjects = detail.findViewById(R.id.noDataRecycler);
        // English is assigned in both A and B, so the subject and division columns are compared
        // position by position.
        assertEquals(Arrays.asList("English", "Mathematics", "English"), column(subjects, R.id.tvSub));
        assertEquals(Arrays.asList("A", "A", "B"), column(subjects, R.id.tvDiv));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.asgnView).getVisibility());

        // a pull on the list without connection stops its spinner
        offline();
        refreshStops(teachers.findViewById(R.id.noDataSrlSwipe));
    }

    @Test
    public void theStudentsOfTheChosenDivisionAndOnesDetail() {
        StudentListActivity students = openCard(adminHome(), R.id.cvStudent, StudentListActivity.class);
        // The choice dialog shows when the list opens; dialogWith waits for the showing dialog
        // that holds the standard spinner.
        Dialog choice = dialogWith(R.id.slStd);
        select(choice, R.id.slStd, "5th");
        select(choice, R.id.slDiv, "B");
        choice.findViewById(R.id.btnSlSubmit).performClick();
        RecyclerView list = students.findViewById(R.id.noDataRecycler);
        assertEquals(Arrays.asList("Rohan Gaikwad", "Sara Bhosale", "Yash Jadhav"), column(list, R.id.tvCName));
        tapRow(list, 0);

        StudentDetailActivity detail = follow(students, StudentDetailActivity.class);
        View shown = detail.getWindow().getDecorView();
        await(() -> text(shown, R.id.tvName).equals("Rohan Gaikwad"));
        assertEquals("5th B", text(shown, R.id.tvStdDiv));
        assertEquals("1005", text(shown, R.id.tvAdmNo));
        assertEquals("Santosh Gaikwad", text(shown, R.id.tvFName));
        assertEquals("General", text(shown, R.id.tvSCast));
        assertEquals("5000 1000 1005", text(shown, R.id.tvAadhar));

        // a pull on the list without connection stops its spinner
        offline();
        refreshStops(students.findViewById(R.id.noDataSrlSwipe));
    }

    @Test
    public void theDivisionsOfferedAreThoseOfTheChosenStandard() {
        openCard(adminHome(), R.id.cvStudent, StudentListActivity.class);
        Dialog choice = dialogWith(R.id.slStd);
        select(choice, R.id.slStd, "7th");
        Spinner divisions = choice.findViewById(R.id.slDiv);
        assertEquals(Arrays.asList("A", "B"), labels(divisions));
        // Index 0 is the prompt row, which labels also skips, so each real division item from
        // index 1 must carry the key "3".
        for (int i = 1; i < divisions.getAdapter().getCount(); i++)
            assertEquals("3", ((Div) divisions.getAdapter().getItem(i)).getDstFk());
    }

    @Test
    public void aMissingStandardOrDivisionIsAskedFor() {
        StudentListActivity students = openCard(adminHome(), R.id.cvStudent, StudentListActivity.class);
        Dialog choice = dialogWith(R.id.slStd);
        choice.findViewById(R.id.btnSlSubmit).performClick();
        // Submitting with nothing chosen must ask for the standard first.
        assertEquals(students.getString(R.string.selStd), ShadowToast.getTextOfLatestToast());
        select(choice, R.id.slStd, "6th");
        choice.findViewById(R.id.btnSlSubmit).performClick();
        // The looper runs so that the second submit's toast is posted before the latest toast is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(students.getString(R.string.selDiv), ShadowToast.getTextOfLatestToast());
        assertTrue(choice.isShowing());
        // A list with no adapter shows that no students were loaded for the incomplete choice.
        assertNull(((RecyclerView) students.findViewById(R.id.noDataRecycler)).getAdapter());
    }

    @Test
    public void anotherStandardAsksForItsDivisionAgain() {
        StudentListActivity students = openCard(adminHome(), R.id.cvStudent, StudentListActivity.class);
        Dialog choice = dialogWith(R.id.slStd);
        select(choice, R.id.slStd, "5th");
        select(choice, R.id.slDiv, "B");
        choice.findViewById(R.id.btnSlSubmit).performClick();
        RecyclerView list = students.findViewById(R.id.noDataRecycler);
        // rows waits until the 5th B list is shown, so the final check proves that this list
        // survives the failed second choice.
        rows(list);
        // from the toolbar the admin picks 6th, and no division
        shadowOf(students).clickMenuItem(R.id.stdSelect);
        Dialog again = dialogWith(R.id.slStd);
        select(again, R.id.slStd, "6th");
        again.findViewById(R.id.btnSlSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(students.getString(R.string.selDiv), ShadowToast.getTextOfLatestToast());
        assertTrue(again.isShowing());
        assertEquals(Arrays.asList("Rohan Gaikwad", "Sara Bhosale", "Yash Jadhav"), column(list, R.id.tvCName));
    }
}
