/*
 * Exercises the student screens fed by the teachers' data: the attendance range dialog and its
 * list, and the assignment and activity lists whose detail screens save and share a document. It
 * also covers their paging after failed pages and the weekly timetable kept in the local database.
 * Each test opens a screen from a home tile, waits for replies to fill the list and reads rows by
 * view id. The document tests compare the saved file byte for byte with the test server's upload.
 * Offline cases switch the network off after loading and check that a swipe refresh ends.
 */
package com.project.sachidanand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.project.sachidanand.db.DBTTMethods;
import com.project.sachidanand.models.TimeTable;
import com.project.sachidanand.student.activity.AsgnMentListActivity;
import com.project.sachidanand.student.activity.AtdListActivity;
import com.project.sachidanand.student.activity.StudentActListActivity;
import com.project.sachidanand.student.activity.TimeTableListActivity;
import com.project.sachidanand.teacher.activity.AsmtDetailActivity;
import com.project.sachidanand.teacher.activity.SActivityDetailActivity;
import com.project.sachidanand.utils.NoDataRecyclerView;
import com.project.sachidanand.utils.NoDataScrollRecycler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

/** What the student's class gets from its teachers: attendance, assignments, activities and the timetable. */
public class StudentClassTest extends StudentTestSupport {

    /** The last shown dialog of that type. */
    private static <T extends Dialog> T shown(Class<T> type) {
        // ShadowDialog keeps every dialog shown during the test, dismissed ones included. So the
        // list is walked from the newest end, and a match must still be showing; null means none
        // of that type is up.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--)
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) return type.cast(dialogs.get(i));
        return null;
    }

    /**
     * Fills the range dialog through its date pickers (the first field opens one as it takes the
     * focus, the second when tapped; a null date is left empty) and submits it.
     */
    private static AlertDialog rangeDialog(int[] from, int[] to) {
        // The lookup is retried until the range dialog has appeared.
        AlertDialog dialog = await(() -> shown(AlertDialog.class));
        pickDate(LocalDate.of(from[0], from[1], from[2]));
        if (to != null) pickDate(dialog, R.id.edtToDate, LocalDate.of(to[0], to[1], to[2]));
        // Submitting is the same for both cases. The dialog is returned so callers can inspect its
        // fields and whether it stayed open after validation.
        dialog.findViewById(R.id.btnAtSubmit).performClick();
        return dialog;
    }

    @Test
    public void attendanceBetweenTwoDatesShowsEachDay() {
        // The attendance screen is opened from the intent the home's attendance tile starts, so it
        // gets the same extras as in the app.
        AtdListActivity atd = open(AtdListActivity.class, tile(home(), R.id.cvAtd, AtdListActivity.class));
        rangeDialog(new int[]{2026, 7, 1}, new int[]{2026, 7, 31});
        NoDataRecyclerView list = atd.findViewById(R.id.noDataRecycler);
        // the student's own days of July, not a classmate's or June's
        assertEquals(Arrays.asList("2026-07-01", "2026-07-02", "2026-07-03"), column(list, R.id.tvAtDate));
        // Statuses line up with the dates above, one row per day: 1 and 3 July present, 2 July
        // absent.
        assertEquals(Arrays.asList("Present", "Absent", "Present"), column(list, R.id.tvAtStatus));

        // swiped offline, the spinner stops
        offline();
        refreshStops(atd.findViewById(R.id.noDataSrlSwipe));
    }

    @Test
    public void anEmptyDateIsRefusedBeforeAnyRequest() {
        open(AtdListActivity.class, tile(home(), R.id.cvAtd, AtdListActivity.class));
        // Only the from date is picked; the to date stays empty, which the dialog must reject
        // itself.
        AlertDialog dialog = rangeDialog(new int[]{2026, 7, 1}, null);
        // Pending work is given a turn first, so a request posted by the submit would already have
        // shown its progress dialog.
        await(() -> true);
        assertEquals("2026-07-01", ((EditText) dialog.findViewById(R.id.edtFromDate)).getText().toString());
        // The error sits on the empty to field, the from field keeps its picked date, and the
        // dialog stays open for correction.
        assertNotNull(((EditText) dialog.findViewById(R.id.edtToDate)).getError());
        assertTrue(dialog.isShowing());
        // a request would have opened its progress dialog
        assertNull(shown(ProgressDialog.class));
    }

    /** Taps the row, opens the detail screen it starts, taps its document once shown and returns the screen. */
    private static Activity detailWithDocument(Activity list, View rows, int position, Class<? extends Activity> detail,
                                               int nameId, String name, int docId) {
        // The rows arrive as View so the helper serves both list types; the cast needs them to be
        // RecyclerViews.
        tapRow((androidx.recyclerview.widget.RecyclerView) rows, position);
        Activity screen = follow(list, detail);
        // Waiting on the document's name shows the detail data has arrived before the document is
        // tapped.
        await(() -> text(screen.getWindow().getDecorView(), nameId).equals(name));
        grantStorage();
        screen.findViewById(docId).performClick();
        // ACTION_CHOOSER shows that the document was handed to a chooser rather than to one fixed
        // app.
        assertEquals(Intent.ACTION_CHOOSER, await(() -> nextStarted(screen)).getAction());
        return screen;
    }

    private static void assertSaved(Activity screen, String folder, String name, String seeded) throws Exception {
        // The copy is expected under the app's external files directory, in the per-type folder
        // given by the caller, named as on the server.
        File saved = new File(new File(screen.getExternalFilesDir(null), folder), name);
        // A byte[] compared by assertEquals would match only the same array, so the
        // Arrays.toString forms are compared instead. This checks content byte by byte and prints
        // both on failure.
        assertEquals(Arrays.toString(Files.readAllBytes(Paths.get(seeded))), Arrays.toString(Files.readAllBytes(saved.toPath())));
    }

    @Test
    public void assignmentsOfTheClassOpenWithTheirFile() throws Exception {
        AsgnMentListActivity asmt = open(AsgnMentListActivity.class, tile(home(), R.id.cvAsgnmnt, AsgnMentListActivity.class));
        NoDataScrollRecycler list = asmt.findViewById(R.id.myRecycler);
        // The class's three assignments, listed by subject.
        assertEquals(Arrays.asList("Mathematics", "Science", "English"), column(list, R.id.tvSubName));

        // Position 1 is the science assignment; its detail must show this document name before the
        // tap.
        Activity detail = detailWithDocument(asmt, list, 1, AsmtDetailActivity.class, R.id.tvAsDoc,
                "science-plants.pdf", R.id.asDoc);
        assertEquals("Rahul Patil", text(detail.getWindow().getDecorView(), R.id.tvAsTeacher));
        assertEquals("5th A", text(detail.getWindow().getDecorView(), R.id.tvAsStdDiv));
        assertSaved(detail, "assignment", "science-plants.pdf", "stubs/uploads/assignment/science-plants.pdf");
    }

    @Test
    public void assignmentsPageOnAfterAFailedPageAndStopTheSpinnerOffline() {
        // Older assignment rows are seeded first so the list has a further page to ask for.
        olderCopies("assignments", "asId", "2", "asuDate", 33);
        AsgnMentListActivity asmt = open(AsgnMentListActivity.class, tile(home(), R.id.cvAsgnmnt, AsgnMentListActivity.class));
        // getAllAssignment is the server call whose page is made to fail before paging goes on.
        nextPageAfterFailures(asmt.findViewById(R.id.myRecycler), "getAllAssignment", 36);
        offline();
        refreshStops(asmt.findViewById(R.id.srlSwipe));
    }

    @Test
    public void activitiesOfTheClassOpenWithTheirFile() throws Exception {
        StudentActListActivity acts = open(StudentActListActivity.class,
                tile(home(), R.id.cvSActivity, StudentActListActivity.class));
        NoDataScrollRecycler list = acts.findViewById(R.id.myRecycler);
        // Two activities for the class, by title.
        assertEquals(Arrays.asList("Tree plantation", "Drawing competition"), column(list, R.id.tvSaTitle));

        // Position 1, the drawing competition, carries the document that is saved and compared.
        Activity detail = detailWithDocument(acts, list, 1, SActivityDetailActivity.class, R.id.tvCDoc,
                "drawing-rules.pdf", R.id.saDoc);
        assertEquals("Meena Joshi", text(detail.getWindow().getDecorView(), R.id.tvCTeacher));
        // Activities are saved under sact while the test server keeps them under studentactivity;
        // only the file name carries over.
        assertSaved(detail, "sact", "drawing-rules.pdf", "stubs/uploads/studentactivity/drawing-rules.pdf");
    }

    @Test
    public void activitiesPageOnAfterAFailedPageAndStopTheSpinnerOffline() {
        // As with assignments, older activity rows give the list a further page.
        olderCopies("activities", "saId", "1", "sacDate", 34);
        StudentActListActivity acts = open(StudentActListActivity.class,
                tile(home(), R.id.cvSActivity, StudentActListActivity.class));
        nextPageAfterFailures(acts.findViewById(R.id.myRecycler), "getAllStudentActivity", 36);
        offline();
        refreshStops(acts.findViewById(R.id.srlSwipe));
    }

    @Test
    public void theWeeksTimetableGoesThroughTheCache() {
        TimeTableListActivity tt = open(TimeTableListActivity.class, tile(home(), R.id.cvTmTble, TimeTableListActivity.class));
        ViewPager pager = tt.findViewById(R.id.ttPager);
        // The pager's adapter is waited for rather than read at once, since it may be set only
        // after the week arrives.
        await(() -> pager.getAdapter() != null);
        // Six pages, index 0 Monday through index 5 Saturday.
        assertEquals(6, pager.getAdapter().getCount());
        // The first page's list exists only once the pager has laid out a child. Until then the
        // lookup returns null and the wait tries again.
        NoDataRecyclerView monday = await(() -> {
            View page = pager.getChildCount() > 0 ? pager.getChildAt(0) : null;
            return page == null ? null : page.<NoDataRecyclerView>findViewById(R.id.noDataRecycler);
        });
        assertEquals(Arrays.asList("English", "Mathematics", "Science"), column(monday, R.id.tvTTSub));
        // Lecture numbers 1 to 3 follow the same order as the subjects, so rows run by lecture.
        assertEquals(Arrays.asList("1", "2", "3"), column(monday, R.id.tvTTLNo));

        // Reading Tuesday back from the local database shows the week was stored there, teacher
        // names included.
        List<TimeTable> tuesday = new DBTTMethods(context()).getTimetable("Tuesday", "1", "1");
        assertEquals(2, tuesday.size());
        assertEquals("Science", tuesday.get(1).getSbName());
        assertEquals("Rahul Patil", tuesday.get(1).gettName());
    }

    @Test
    public void leavingTheTimetableWhileADayIsReadCrashesNothing() {
        // buildActivity keeps the controller, unlike open, so the test can drive the lifecycle
        // down to destroy itself.
        ActivityController<TimeTableListActivity> tt = Robolectric.buildActivity(TimeTableListActivity.class,
                tile(home(), R.id.cvTmTble, TimeTableListActivity.class)).setup();
        ViewPager pager = tt.get().findViewById(R.id.ttPager);
        await(() -> pager.getAdapter() != null);
        // Replies are let in before the page change so the week is in place when Saturday is read.
        letRepliesArrive();
        // Saturday, which has no lecture, reads the cache as its page shows
        pager.setCurrentItem(5);
        // Destroying right after the page change leaves Saturday's read in flight. The next
        // letRepliesArrive delivers it to a destroyed screen, and the test passes only if nothing
        // throws.
        tt.pause().stop().destroy();
        letRepliesArrive();
    }
}
