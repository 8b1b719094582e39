/*
 * Tests taking a class's attendance and viewing one student's attendance through the teacher's
 * attendance screens against the test server. takeAttendance goes from the home card to the take
 * list. markAbsent unchecks rows of the four students, who all start checked. attendOf then reads
 * back what the server stored for today. The viewing path opens the class list, taps a student and
 * fills a from/to dialog before the list of days appears. The last test checks that pulling to
 * refresh offline ends the spinner on each of these lists.
 */
package com.project.sachidanand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.project.sachidanand.teacher.activity.AtdListActivity;
import com.project.sachidanand.teacher.activity.AtdSelectActivity;
import com.project.sachidanand.teacher.activity.AtdTakeSListActivity;
import com.project.sachidanand.teacher.activity.AtdViewSListActivity;
import com.project.sachidanand.teacher.activity.THomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** Taking the class's attendance and viewing a student's. */
public class TeacherAttendanceTest extends TeacherTestSupport {

    /**
     * ISO date text from LocalDate.toString, the same form as the stored aecDate and the list's
     * date column.
     */
    private static final String TODAY = LocalDate.now().toString();

    private static AtdTakeSListActivity takeAttendance(THomeActivity home) {
        // The card opens the select screen, and its take-attendance option starts the class list
        // that follow opens.
        AtdSelectActivity select = openCard(home, R.id.cvAtd, AtdSelectActivity.class);
        select.findViewById(R.id.cvTakeAtd).performClick();
        return follow(select, AtdTakeSListActivity.class);
    }

    /** Unchecks the students at those rows of the class list (all start checked). */
    private static RecyclerView markAbsent(AtdTakeSListActivity take, int... positions) {
        RecyclerView list = take.findViewById(R.id.noDataRecycler);
        assertEquals(4, rows(list));
        for (int position : positions) {
            // Each position must still be bound to a visible row, and its box must start checked
            // before one click unchecks it.
            CheckBox box = list.getLayoutManager().findViewByPosition(position).findViewById(R.id.ChkAttd);
            assertTrue(box.isChecked());
            box.performClick();
        }
        return list;
    }

    private String attendOf(String sId) {
        // It scans the stored attendance for this student's aesFk on today's date and returns
        // aeAttend, where "1" is present and "0" is absent. It returns null when no row matches.
        for (var e : server.data().getAsJsonArray("attendance")) {
            JsonObject row = e.getAsJsonObject();
            if (sId.equals(row.get("aesFk").getAsString()) && TODAY.equals(row.get("aecDate").getAsString()))
                return row.get("aeAttend").getAsString();
        }
        return null;
    }

    @Test
    public void saveStoresTheUncheckedStudentsAbsent() {
        AtdTakeSListActivity take = takeAttendance(teacherHome());
        // Row 1 is Diya Kale, student 2, so only student 2 is stored as "0".
        RecyclerView list = markAbsent(take, 1);
        assertEquals("Diya Kale", rowText(list, 1, R.id.ChkAttd));
        take.findViewById(R.id.btnSave).performClick();
        assertEquals("Attendance submitted successfully", await(ShadowToast::getTextOfLatestToast));
        assertTrue(take.isFinishing());
        assertEquals("1", attendOf("1"));
        assertEquals("0", attendOf("2"));
        assertEquals("1", attendOf("3"));
        assertEquals("1", attendOf("4"));
        // A plain save sends no text messages, so the server has no "sms" key at all.
        assertFalse(server.data().has("sms"));
    }

    @Test
    public void saveWithSmsAlsoTextsTheParentsOfTheAbsent() {
        AtdTakeSListActivity take = takeAttendance(teacherHome());
        // Row 2 is student 3. Saving with SMS stores that absence and one message to the number
        // asserted below.
        markAbsent(take, 2);
        take.findViewById(R.id.btnSaveSms).performClick();
        await(() -> take.isFinishing());
        assertEquals("0", attendOf("3"));
        assertEquals(1, server.data().getAsJsonArray("sms").size());
        assertEquals("9876500103", server.data().getAsJsonArray("sms").get(0).getAsJsonObject().get("smsTo").getAsString());
    }

    @Test
    public void aTeacherWithoutAClassIsToldSoAndNothingIsAsked() {
        // teacher2 has no class of their own. The take screen only toasts respTNoStdDiv and its
        // list stays empty.
        THomeActivity home = open(THomeActivity.class, logIn("teacher2", "teach234"));
        AtdTakeSListActivity take = takeAttendance(home);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(take.getString(R.string.respTNoStdDiv), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) take.findViewById(R.id.noDataRecycler)).getChildCount());
    }

    /** Opens the first student of the class list (1001), whose dates dialog then shows. */
    private static AtdListActivity firstStudentsAttendance(THomeActivity home) {
        AtdSelectActivity select = openCard(home, R.id.cvAtd, AtdSelectActivity.class);
        select.findViewById(R.id.cvViewAtd).performClick();
        AtdViewSListActivity students = follow(select, AtdViewSListActivity.class);
        RecyclerView list = students.findViewById(R.id.noDataRecycler);
        assertEquals(4, rows(list));
        assertEquals("Name: Aarav Shinde", rowText(list, 0, R.id.tvCName));
        tapRow(list, 0);
        return follow(students, AtdListActivity.class);
    }

    @Test
    public void aStudentsAttendanceBetweenTwoDatesShowsWhatWasTaken() {
        THomeActivity home = teacherHome();
        AtdTakeSListActivity take = takeAttendance(home);
        // Student 1001 at row 0 is saved absent today before the viewing path is opened.
        markAbsent(take, 0);
        take.findViewById(R.id.btnSave).performClick();
        await(() -> take.isFinishing());

        AtdListActivity attendance = firstStudentsAttendance(home);
        Dialog dates = dialogWith(R.id.edtFromDate);
        // The range runs from a fixed past date to today. It yields three rows, newest first:
        // today absent, then a present day, then the from-date absent.
        pickDate(dates, R.id.edtFromDate, LocalDate.of(2026, 7, 2));
        pickDate(dates, R.id.edtToDate, LocalDate.now());
        assertEquals("2026-07-02", ((EditText) dates.findViewById(R.id.edtFromDate)).getText().toString());
        dates.findViewById(R.id.btnAtSubmit).performClick();

        RecyclerView list = attendance.findViewById(R.id.noDataRecycler);
        assertEquals(3, rows(list));
        assertEquals(TODAY, rowText(list, 0, R.id.tvAtDate));
        assertEquals("Absent", rowText(list, 0, R.id.tvAtStatus));
        assertEquals("Meena Joshi", rowText(list, 0, R.id.tvAtTeacher));
        assertEquals("Present", rowText(list, 1, R.id.tvAtStatus));
        assertEquals("2026-07-02", rowText(list, 2, R.id.tvAtDate));
        assertEquals("Absent", rowText(list, 2, R.id.tvAtStatus));
    }

    @Test
    public void noRangeIsAskedWithoutBothDates() {
        AtdListActivity attendance = firstStudentsAttendance(teacherHome());
        Dialog dates = dialogWith(R.id.edtFromDate);
        // Only the from-date is picked. Submit then sets an error on the to-date, keeps the dialog
        // open and asks for nothing.
        pickDate(dates, R.id.edtFromDate, LocalDate.of(2026, 7, 1));
        dates.findViewById(R.id.btnAtSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((EditText) dates.findViewById(R.id.edtToDate)).getError());
        assertTrue(dates.isShowing());
        assertEquals(0, ((RecyclerView) attendance.findViewById(R.id.noDataRecycler)).getChildCount());
    }

    @Test
    public void aRefreshWithoutAConnectionStopsItsSpinner() {
        THomeActivity home = teacherHome();
        AtdTakeSListActivity take = takeAttendance(home);
        rows(take.findViewById(R.id.noDataRecycler));
        // Offline, the take list's refresh must end its spinner.
        offline();
        refreshStops(take.findViewById(R.id.noDataSrlSwipe));

        // Back online, the view path is followed to a loaded student's attendance before going
        // offline again for the last two refresh checks.
        online();
        AtdSelectActivity select = openCard(home, R.id.cvAtd, AtdSelectActivity.class);
        select.findViewById(R.id.cvViewAtd).performClick();
        AtdViewSListActivity students = follow(select, AtdViewSListActivity.class);
        tapRow(students.findViewById(R.id.noDataRecycler), 0);
        AtdListActivity attendance = follow(students, AtdListActivity.class);
        Dialog dates = dialogWith(R.id.edtFromDate);
        pickDate(dates, R.id.edtFromDate, LocalDate.of(2026, 7, 1));
        pickDate(dates, R.id.edtToDate, LocalDate.of(2026, 7, 3));
        dates.findViewById(R.id.btnAtSubmit).performClick();
        rows(attendance.findViewById(R.id.noDataRecycler));
        offline();
        refreshStops(students.findViewById(R.id.noDataSrlSwipe));
        refreshStops(attendance.findViewById(R.id.noDataSrlSwipe));
    }
}
