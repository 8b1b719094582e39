/*
 * Tests the Result tab of the Exams and Results screen and the two screens it opens: a student's
 * results, where a mark is corrected, and the class's mark entry. studentsOf5thA cancels the Exam
 * tab's own picker, turns to the Result tab and picks 5th A and First Term; resultsOf then opens
 * one student's results from that list. The tests check the rows shown and the records the server
 * holds, that teacher2, who is no class teacher, can neither enter nor correct marks, and that
 * pages removed or screens closed while a request is on its way show no dialog afterwards.
 */
package com.project.sachidanand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.project.sachidanand.teacher.activity.AddResultActivity;
import com.project.sachidanand.teacher.activity.ERTabActivity;
import com.project.sachidanand.teacher.activity.ResultActivity;
import com.project.sachidanand.teacher.fragment.ResultFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Result tab: a student's results for a term, a corrected mark, the class's marks entered. */
public class TeacherResultTest extends ExamResultSupport {

    /** The Result tab after choosing 5th A and First Term in its picker, once the students show. */
    private static View studentsOf5thA(ERTabActivity tabs) {
        // The Exam tab opens its class picker first; it must be cancelled so that the next
        // dialogWith finds the Result tab's picker.
        dialogWith(R.id.slStd).findViewById(R.id.btnSlCan).performClick(); // the Exam tab's picker
        ((TabLayout) tabs.findViewById(R.id.tabExmRes)).getTabAt(1).select();
        // The Result tab's picker is found by its standard spinner and needs standard, division
        // and exam.
        Dialog choice = dialogWith(R.id.spEtStd);
        select(choice, R.id.spEtStd, "5th");
        select(choice, R.id.spEtDiv, "A");
        select(choice, R.id.spExm, "First Term");
        choice.findViewById(R.id.btnExmSubmit).performClick();
        View page = page(tabs, ResultFragment.class).getView();
        // rows is called for its effect alone; its count is read again by the tests that need it.
        rows(page.findViewById(R.id.noDataRecycler));
        return page;
    }

    /** Opens the results of the student in that row of the Result tab. */
    private static ResultActivity resultsOf(ERTabActivity tabs, View page, int row) {
        tapRow(page.findViewById(R.id.noDataRecycler), row);
        // await polls until the tap has started the results screen, which open then builds.
        ResultActivity results = open(ResultActivity.class, await(() -> nextStarted(tabs)));
        rows(results.findViewById(R.id.resRecycler));
        return results;
    }

    @Test
    public void theTeacherSeesAStudentsResultsForATerm() {
        ERTabActivity tabs = openExamsAndResults("teacher1", "teach123");
        View page = studentsOf5thA(tabs);
        assertEquals(4, rows(page.findViewById(R.id.noDataRecycler)));
        // Row 2 of 5th A's four students is Kabir Pawar, roll 1003.
        ResultActivity results = resultsOf(tabs, page, 2); // Kabir Pawar, 1003
        RecyclerView marks = results.findViewById(R.id.resRecycler);
        assertEquals(3, rows(results.findViewById(R.id.noDataRecycler)));
        // The student's marks are in resRecycler: two subjects, with Mathematics at 30 a Fail in
        // row 1.
        assertEquals(2, rows(marks));
        assertEquals("Mathematics", rowText(marks, 1, R.id.tvERSub));
        assertEquals("30", rowText(marks, 1, R.id.tvERMark));
        assertEquals("Fail", rowText(marks, 1, R.id.tvERStatus));
    }

    @Test
    public void theClassTeacherCorrectsAMark() {
        ERTabActivity tabs = openExamsAndResults("teacher1", "teach123");
        ResultActivity results = resultsOf(tabs, studentsOf5thA(tabs), 2); // 1003: Mathematics 30, Fail
        RecyclerView marks = results.findViewById(R.id.resRecycler);
        // For the class teacher, tapping a mark opens the correction form found by its mark field.
        tapRow(marks, 1);
        Dialog form = dialogWith(R.id.edtRMark);
        setText(form, R.id.edtRMark, "40");
        // The status follows the typed mark before any submit: 40 turns Fail into Pass.
        assertEquals("Status: Pass", text(form.getWindow().getDecorView(), R.id.tvRStatus));
        form.findViewById(R.id.btnRSubmit).performClick();
        // The row shows 40 only after the server's reply, so it is awaited; the stored result rId
        // "6" then reads Pass as well.
        await(() -> "40".equals(rowText(marks, 1, R.id.tvERMark)));
        assertEquals("Pass", rowText(marks, 1, R.id.tvERStatus));
        assertEquals("Pass", record("results", "rId", "6").get("rStatus").getAsString());
    }

    @Test
    public void theClassTeacherEntersTheClasssMarksForAnExam() {
        ERTabActivity tabs = openExamsAndResults("teacher1", "teach123");
        View page = studentsOf5thA(tabs);
        page.findViewById(R.id.resAdd).performClick();
        AddResultActivity add = open(AddResultActivity.class, await(() -> nextStarted(tabs)));
        // The entry screen first asks for exam and subject in a dialog found by its subject
        // spinner.
        Dialog choice = dialogWith(R.id.spEtSub);
        select(choice, R.id.spExm, "First Term");
        select(choice, R.id.spEtSub, "Science");
        choice.findViewById(R.id.btnExmSubmit).performClick();
        RecyclerView list = add.findViewById(R.id.noDataRecycler);
        // The four students of 5th A are listed for marking.
        await(() -> rows(list) == 4);

        // The lone point gives no toast; the check below reads the toast from 120, which exceeds
        // the total marks.
        markRow(list, 0, "."); // a decimal mark begun with its point is no mark yet
        markRow(list, 0, "120");
        assertEquals("Marks cannot be greater than total marks", ShadowToast.getTextOfLatestToast());
        String[] marks = {"45", "67", "20", "92"};
        // Rows 0 to 3 get 45, 67, 20 and 92, so 1003 in row 2 gets 20 in Science.
        for (int i = 0; i < marks.length; i++) markRow(list, i, marks[i]);
        add.findViewById(R.id.btnAddRes).performClick();
        // The screen finishes once the marks are submitted, then shows its success toast.
        await(add::isFinishing);
        assertEquals("Result submitted successfully", ShadowToast.getTextOfLatestToast());

        // Reopening 1003's results shows a third mark, Science at 20, a Fail.
        RecyclerView results = resultsOf(tabs, page, 2).findViewById(R.id.resRecycler); // 1003
        assertEquals(3, rows(results));
        assertEquals("Science", rowText(results, 2, R.id.tvERSub));
        assertEquals("20", rowText(results, 2, R.id.tvERMark));
        assertEquals("Fail", rowText(results, 2, R.id.tvERStatus));
    }

    @Test
    public void aTeacherWhoIsNoClassTeacherNeitherEntersNorCorrectsMarks() {
        ERTabActivity tabs = openExamsAndResults("teacher2", "teach234");
        View page = studentsOf5thA(tabs);
        page.findViewById(R.id.resAdd).performClick();
        assertEquals(context().getString(R.string.respTNoCTeacher), ShadowToast.getTextOfLatestToast());
        // The refusal starts no screen.
        assertNull(nextStarted(tabs));

        ResultActivity results = resultsOf(tabs, page, 2);
        tapRow(results.findViewById(R.id.resRecycler), 1);
        // For teacher2 the tap shows a dialog without the mark field, so no mark can be corrected.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.edtRMark));

        // a standard picked anew needs its division and exam again
        page.findViewById(R.id.fabSelect).performClick();
        Dialog choice = dialogWith(R.id.spEtStd);
        select(choice, R.id.spEtStd, "6th");
        // Only the standard was changed, so the division is asked for first and then, at the next
        // submit, the exam.
        choice.findViewById(R.id.btnExmSubmit).performClick();
        assertEquals(context().getString(R.string.selDiv), ShadowToast.getTextOfLatestToast());
        select(choice, R.id.spEtDiv, "A");
        choice.findViewById(R.id.btnExmSubmit).performClick();
        assertEquals(context().getString(R.string.selExm), ShadowToast.getTextOfLatestToast());
        // The picker stays open while the exam is missing.
        assertTrue(choice.isShowing());
    }

    @Test
    public void repliesThatArriveAfterTheTeacherLeftTheStudentsAreDropped() {
        ERTabActivity tabs = openExamsAndResults("teacher1", "teach123");
        // Cancels the Exam tab's picker before turning to the Result tab.
        dialogWith(R.id.slStd).findViewById(R.id.btnSlCan).performClick(); // the Exam tab's picker
        ((TabLayout) tabs.findViewById(R.id.tabExmRes)).getTabAt(1).select();
        // the teacher's classes and exams are on their way when the page goes
        runUntilARequestIsSent();
        // commitNow removes the page while the teacher's classes and exams are still on their way.
        tabs.getSupportFragmentManager().beginTransaction().remove(page(tabs, ResultFragment.class)).commitNow();
        letRepliesArrive();
        // The replies reach no page that is gone, so no alert is shown.
        assertNull(alertDialog());

        // A fresh screen repeats the check for the students' request, this time refused by the
        // server.
        tabs = openExamsAndResults("teacher1", "teach123");
        dialogWith(R.id.slStd).findViewById(R.id.btnSlCan).performClick();
        ((TabLayout) tabs.findViewById(R.id.tabExmRes)).getTabAt(1).select();
        Dialog choice = dialogWith(R.id.spEtStd);
        select(choice, R.id.spEtStd, "5th");
        select(choice, R.id.spEtDiv, "A");
        select(choice, R.id.spExm, "First Term");
        // the teacher logs in on another device: this device's token is refused from now on
        record("teachers", "tUsName", "teacher1").addProperty("tToken", "another device's");
        // The token was changed before this submit, so the request is refused.
        choice.findViewById(R.id.btnExmSubmit).performClick();
        runUntilARequestIsSent();
        // The page is gone before the refusal arrives.
        tabs.getSupportFragmentManager().beginTransaction().remove(page(tabs, ResultFragment.class)).commitNow();
        letRepliesArrive();
        assertNull(alertDialog());
    }

    @Test
    public void aMarkCorrectedAfterItsScreenClosedAsksNothingMore() {
        ERTabActivity tabs = openExamsAndResults("teacher1", "teach123");
        tapRow(studentsOf5thA(tabs).findViewById(R.id.noDataRecycler), 2); // 1003: Mathematics 30
        // Built through an ActivityController, so that dialogsAfterClosing can close it.
        ActivityController<ResultActivity> screen = Robolectric.buildActivity(ResultActivity.class, await(() -> nextStarted(tabs))).setup();
        tapRow(screen.get().findViewById(R.id.resRecycler), 1);
        Dialog form = dialogWith(R.id.edtRMark);
        setText(form, R.id.edtRMark, "40");
        form.findViewById(R.id.btnRSubmit).performClick();
        // The close runs one turn after the submit tap; the reply is let in once rId "6" holds the
        // mark 40, and no dialog may follow the close.
        assertEquals(0, dialogsAfterClosing(screen, 1, () -> "40".equals(record("results", "rId", "6").get("rMark").getAsString())));
    }

    @Test
    public void aRefreshOfTheClassWithoutAConnectionStopsItsSpinner() {
        // Logs in without opening the home and opens the entry screen with a bare intent.
        logIn("teacher1", "teach123");
        AddResultActivity add = open(AddResultActivity.class, new Intent(context(), AddResultActivity.class));
        Dialog choice = dialogWith(R.id.spEtSub);
        select(choice, R.id.spExm, "First Term");
        select(choice, R.id.spEtSub, "Science");
        choice.findViewById(R.id.btnExmSubmit).performClick();
        RecyclerView list = add.findViewById(R.id.noDataRecycler);
        assertEquals(4, rows(list));
        // Counts the stored results, so the check below can tell whether anything was sent.
        int stored = server.data().getAsJsonArray("results").size();

        // the marks of a class whose pick is reopened and cancelled are not sent
        shadowOf(add).clickMenuItem(R.id.subSelect);
        Dialog again = dialogWith(R.id.spEtSub);
        again.findViewById(R.id.btnExmCan).performClick();
        add.findViewById(R.id.btnAddRes).performClick();
        // Runs the work the submit posted before the counts are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getItemCount());
        // With the list empty, the submit stores no result.
        assertEquals(stored, server.data().getAsJsonArray("results").size());

        // a refresh of the class without a connection stops its spinner
        offline();
        // Offline, a refresh of the class must still stop its spinner.
        refreshStops(add.findViewById(R.id.noDataSrlSwipe));
    }

    /** Types the mark into the mark field of the list's row at that position. */
    private static void markRow(RecyclerView list, int position, String mark) {
        ((EditText) shownRow(list, position).findViewById(R.id.tvRMark)).setText(mark);
    }
}
