/*
 * Drives the teacher's Exams and Results screen through its Exam tab and the exam timetable screen
 * that a term opens, checking what the lists show against the records the test server holds, read
 * with record. Each test logs in, picks 5th A through examTermsOf5thA, and adds or edits through
 * form dialogs filled by fillTerm or by field setters. Server work is asynchronous, so each change
 * is awaited until the list or the stored record shows it. The last two tests remove the page or
 * close the screen while a request is on its way, and check that no dialog follows.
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

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.project.sachidanand.teacher.activity.ERTabActivity;
import com.project.sachidanand.teacher.activity.ExamTableActivity;
import com.project.sachidanand.teacher.fragment.ExamFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The teacher's exam terms (ExamFragment) and a term's exam timetable (ExamTableActivity). */
public class TeacherExamTest extends ExamResultSupport {

    /** The Exam tab after choosing 5th A in its class picker, once the class's terms show. */
    private static View examTermsOf5thA(ERTabActivity tabs) {
        // No click opens this picker, so it must already be showing when the tab opens; it is
        // found by its standard spinner.
        Dialog choice = dialogWith(R.id.slStd);
        select(choice, R.id.slStd, "5th");
        select(choice, R.id.slDiv, "A");
        choice.findViewById(R.id.btnSlSubmit).performClick();
        // The page is read only after the submit; rows is called for its effect alone, and tests
        // that need the count call it again.
        View page = page(tabs, ExamFragment.class).getView();
        rows(page.findViewById(R.id.noDataRecycler));
        return page;
    }

    /**
     * Serves both adding and updating, since both use the same form, found by its term field; the
     * caller must first open it with the add button or the Update choice.
     */
    private static void fillTerm(String term, String passMark, String totalMark) {
        Dialog form = dialogWith(R.id.edtETerm);
        setText(form, R.id.edtETerm, term);
        setText(form, R.id.edtEPMark, passMark);
        setText(form, R.id.edtETMark, totalMark);
        form.findViewById(R.id.btnEtSubmit).performClick();
    }

    @Test
    public void theTeacherListsAddsAndEditsTheExamTermsOfAClass() {
        View page = examTermsOf5thA(openExamsAndResults("teacher1", "teach123"));
        RecyclerView terms = page.findViewById(R.id.noDataRecycler);
        // 5th A starts with three terms, Second Term in row 0.
        assertEquals(3, rows(terms));
        assertEquals("Second Term", rowText(terms, 0, R.id.tvETerm));
        assertEquals("5th A", rowText(terms, 0, R.id.tvEStd));

        page.findViewById(R.id.fabAdd).performClick();
        fillTerm("Unit Test 2", "9", "25");
        // Adding is asynchronous, so the fourth row is awaited before any check; the new term then
        // sits in row 0, above the seeded ones.
        await(() -> rows(terms) == 4);
        assertEquals("Unit Test 2", rowText(terms, 0, R.id.tvETerm));
        // The stored term carries the adder's user name, the standard by its key ("1" for the 5th
        // picked here) and the division by its letter.
        JsonObject added = record("examterms", "etTerm", "Unit Test 2");
        assertEquals("teacher1", added.get("etAddBy").getAsString());
        assertEquals("1", added.get("etstFk").getAsString());
        assertEquals("A", added.get("etdvFk").getAsString());

        // The added term shifts the rows by one: First Term, in row 1 before the add, is now in
        // row 2.
        tapRow(terms, 2); // First Term, added by teacher1
        chooseItem("Update");
        fillTerm("First Term", "40", "100");
        // The update keeps the name and is checked in the stored record of etId "2" by its new
        // pass mark of 40.
        await(() -> "40".equals(record("examterms", "etId", "2").get("etPMark").getAsString()));
    }

    @Test
    public void onlyTheTeacherWhoAddedATermMayEditIt() {
        View page = examTermsOf5thA(openExamsAndResults("teacher1", "teach123"));
        // Without an added term, row 2 is Unit Test 1, so teacher1's Update is refused with the
        // msgUpdateDeny toast.
        tapRow(page.findViewById(R.id.noDataRecycler), 2); // Unit Test 1, added by teacher2
        chooseItem("Update");
        assertEquals(context().getString(R.string.msgUpdateDeny), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTeacherAddsAndEditsTheExamTimetableOfATerm() {
        ERTabActivity tabs = openExamsAndResults("teacher1", "teach123");
        // Row 1 is First Term, with Second Term above it.
        tapRow(examTermsOf5thA(tabs).findViewById(R.id.noDataRecycler), 1); // First Term
        chooseItem("View");
        // await polls until nextStarted yields the intent that View started; open then builds the
        // timetable screen from it.
        ExamTableActivity table = open(ExamTableActivity.class, await(() -> nextStarted(tabs)));
        View root = table.getWindow().getDecorView();
        RecyclerView exams = table.findViewById(R.id.noDataRecycler);
        // The term's three exams load asynchronously, English first.
        await(() -> rows(exams) == 3);
        assertEquals("First Term", text(root, R.id.tvETerm));
        assertEquals("English", rowText(exams, 0, R.id.tvESub));
        assertEquals("2026-09-21", rowText(exams, 0, R.id.tvEDate));

        table.findViewById(R.id.etableFab).performClick();
        // The add button opens a form found by its subject spinner, filled here with subject, date
        // and time.
        Dialog form = dialogWith(R.id.spEtSub);
        select(form, R.id.spEtSub, "Hindi");
        setText(form, R.id.edtEtDate, "2026-09-25");
        setText(form, R.id.edtEtTime, "10:00 AM");
        form.findViewById(R.id.btnEtSubmit).performClick();
        // Unlike terms, the new exam is shown last, in row 3.
        await(() -> rows(exams) == 4);
        assertEquals("Hindi", rowText(exams, 3, R.id.tvESub));
        // The stored exam links to First Term by its etId "2" and to Hindi by the subject key "4".
        JsonObject added = record("examtables", "exDate", "2026-09-25");
        assertEquals("2", added.get("exetFk").getAsString());
        assertEquals("4", added.get("exsbFk").getAsString());

        // Tapping an exam opens its edit form directly, with no Update choice as terms have.
        tapRow(exams, 0); // English
        Dialog edit = dialogWith(R.id.spEtSub);
        setText(edit, R.id.edtEtTime, "11:30 AM");
        edit.findViewById(R.id.btnEtSubmit).performClick();
        await(() -> "11:30 AM".equals(record("examtables", "exId", "3").get("exTime").getAsString()));
        // Only the time was changed, so record exId "3", the English exam, keeps its subject key
        // "1".
        assertEquals("1", record("examtables", "exId", "3").get("exsbFk").getAsString());
    }

    @Test
    public void aStandardPickedAnewNeedsItsDivisionAndAnOfflineRefreshStops() {
        ERTabActivity tabs = openExamsAndResults("teacher2", "teach234");
        View page = examTermsOf5thA(tabs);
        // Reopens the class picker after 5th A was already chosen.
        page.findViewById(R.id.fabSelect).performClick();
        Dialog choice = dialogWith(R.id.slStd);
        select(choice, R.id.slStd, "6th");
        choice.findViewById(R.id.btnSlSubmit).performClick();
        // Only the standard is changed, so the division chosen for the 5th is still set; idle runs
        // the posted work, so the toast exists before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // 5th A's division is no division of 6th
        assertEquals(context().getString(R.string.selDiv), ShadowToast.getTextOfLatestToast());
        // The picker stays open until the 6th is given a division.
        assertTrue(choice.isShowing());
        select(choice, R.id.slDiv, "A");
        choice.findViewById(R.id.btnSlSubmit).performClick();
        RecyclerView terms = page.findViewById(R.id.noDataRecycler);
        // 6th A has a single term.
        await(() -> rows(terms) == 1);
        assertEquals("6th A", rowText(terms, 0, R.id.tvEStd));

        offline();
        // Offline, the swipe refresh must still stop its spinner.
        refreshStops(page.findViewById(R.id.noDataSrlSwipe));
    }

    @Test
    public void aReplyThatArrivesAfterTheTeacherLeftTheTermsIsDropped() {
        ERTabActivity tabs = openExamsAndResults("teacher1", "teach123");
        Dialog choice = dialogWith(R.id.slStd);
        select(choice, R.id.slStd, "5th");
        select(choice, R.id.slDiv, "A");
        // the teacher logs in on another device: this device's token is refused from now on
        record("teachers", "tUsName", "teacher1").addProperty("tToken", "another device's");
        // The token was changed before the submit, so the server refuses this request.
        choice.findViewById(R.id.btnSlSubmit).performClick();
        // Waits for the page's progress dialog, which marks the request as sent.
        runUntilARequestIsSent();
        // commitNow removes the page at once, before letRepliesArrive delivers the refusal.
        tabs.getSupportFragmentManager().beginTransaction().remove(page(tabs, ExamFragment.class)).commitNow();
        letRepliesArrive();
        // The refusal reaches no page that is gone, so no alert is shown.
        assertNull(alertDialog());
    }

    @Test
    public void anExamAddedAfterItsScreenClosedAsksNothingMore() {
        ERTabActivity tabs = openExamsAndResults("teacher1", "teach123");
        tapRow(examTermsOf5thA(tabs).findViewById(R.id.noDataRecycler), 1); // First Term
        chooseItem("View");
        // Built through an ActivityController rather than open, so that dialogsAfterClosing can
        // pause, stop and destroy it.
        ActivityController<ExamTableActivity> screen = Robolectric.buildActivity(ExamTableActivity.class, await(() -> nextStarted(tabs))).setup();
        ExamTableActivity table = screen.get();
        rows(table.findViewById(R.id.noDataRecycler));
        table.findViewById(R.id.etableFab).performClick();
        Dialog form = dialogWith(R.id.spEtSub);
        select(form, R.id.spEtSub, "Hindi");
        setText(form, R.id.edtEtDate, "2026-09-25");
        setText(form, R.id.edtEtTime, "10:00 AM");
        form.findViewById(R.id.btnEtSubmit).performClick();
        // With one turn, the close runs on the main looper's next turn after the submit tap; the
        // reply is let in only once the server holds the Hindi exam, and no dialog may be shown
        // after the close.
        assertEquals(0, dialogsAfterClosing(screen, 1, () -> record("examtables", "exDate", "2026-09-25") != null));
    }
}
