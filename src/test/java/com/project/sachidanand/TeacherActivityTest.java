/*
 * Tests the teacher's student-activities screen, opened from a card on the teacher home and run
 * against the test server. It covers reading the list and one activity's detail with its document,
 * and adding and updating through the form dialog. It also covers the checks the form makes before
 * sending, paging, and an add whose reply comes after the screen closed. Most tests open the list,
 * wait for its rows, then act through a row's menu ("View" or "Update") or the add button. They
 * read what was sent back from the server's stored data, through record or server.data().
 */
package com.project.sachidanand;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.project.sachidanand.teacher.activity.SActivityDetailActivity;
import com.project.sachidanand.teacher.activity.StudentActListActivity;
import com.project.sachidanand.teacher.activity.THomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The teacher's student activities: the list, the detail and its document, adding and updating. */
public class TeacherActivityTest extends TeacherTestSupport {

    private static StudentActListActivity activities() {
        // Logs in the default teacher and opens the activities card, following the started intent
        // to the list screen.
        return openCard(teacherHome(), R.id.cvtSActivity, StudentActListActivity.class);
    }

    @Test
    public void theListOpensAnActivityWhoseDocumentIsDownloadedAndOpened() throws Exception {
        StudentActListActivity screen = activities();
        RecyclerView list = screen.findViewById(R.id.myRecycler);
        // The list shows 3 rows, while the server stores 4 activities (see
        // anActivityWithoutATitleIsNotSent).
        assertEquals(3, rows(list));
        assertEquals("Tree plantation", rowText(list, 0, R.id.tvSaTitle));
        assertEquals("5th B", rowText(list, 1, R.id.tvStdDiv));

        // Row 2's menu item "View" starts the detail screen, and follow opens it from that started
        // intent.
        tapRow(list, 2);
        chooseItem("View");
        SActivityDetailActivity detail = follow(screen, SActivityDetailActivity.class);
        View page = detail.getWindow().getDecorView();
        await(() -> text(page, R.id.tvCDoc).equals("drawing-rules.pdf"));
        assertEquals("Drawing competition", text(page, R.id.tvCTitle));
        assertEquals("5th A", text(page, R.id.tvCStdDiv));
        assertEquals("Meena Joshi", text(page, R.id.tvCTeacher));

        // The document tap writes the download under the external files dir in "sact". Its bytes
        // must equal the stub in uploads/studentactivity.
        grantStorage();
        detail.findViewById(R.id.saDoc).performClick();
        Intent chooser = await(() -> nextStarted(detail));
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        File saved = new File(new File(detail.getExternalFilesDir(null), "sact"), "drawing-rules.pdf");
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/uploads/studentactivity/drawing-rules.pdf")), Files.readAllBytes(saved.toPath()));
    }

    private static Dialog addForm(StudentActListActivity screen) {
        // rows waits for the list to load before the add button is tapped. The dialog is then
        // found by its title field.
        rows(screen.findViewById(R.id.myRecycler));
        screen.findViewById(R.id.stdntActFab).performClick();
        return dialogWith(R.id.edtSaTitle);
    }

    @Test
    public void anActivityAddedWithAPickedFileIsStoredAndListedFirst() {
        StudentActListActivity screen = activities();
        Dialog form = addForm(screen);
        select(form, R.id.spSaStd, "5th");
        select(form, R.id.spSaDiv, "B");
        ((EditText) form.findViewById(R.id.edtSaTitle)).setText("Poem recital");
        ((EditText) form.findViewById(R.id.edtSaDesc)).setText("Learn a poem by heart for Friday.");
        grantStorage();
        form.findViewById(R.id.edtSaDoc).performClick();
        // The picked document is a plain file on the device, not a content URI as in the
        // assignment test.
        pickDocument(screen, deviceFile("poems.pdf", "%PDF-1.4 poems"));
        form.findViewById(R.id.btnSaSubmit).performClick();

        // The new activity gets saId 5, after the four stored ones. Division B is stored as "2",
        // while the 5th A activity below keeps "1".
        JsonObject added = await(() -> record("activities", "saId", "5"));
        assertEquals("1", added.get("satFk").getAsString());
        assertEquals("2", added.get("sadvFk").getAsString());
        assertEquals("poems.pdf", added.get("saDoc").getAsString());
        RecyclerView list = screen.findViewById(R.id.myRecycler);
        // It waits for 4 items and at least one bound row before reading row 0, where the new
        // activity must be listed first.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4 && list.getChildCount() > 0);
        assertEquals("Poem recital", rowText(list, 0, R.id.tvSaTitle));
    }

    @Test
    public void anUpdateWithoutANewFileKeepsTheDocument() {
        StudentActListActivity screen = activities();
        RecyclerView list = screen.findViewById(R.id.myRecycler);
        rows(list);
        tapRow(list, 2);
        chooseItem("Update");
        Dialog form = dialogWith(R.id.edtSaTitle);
        EditText title = form.findViewById(R.id.edtSaTitle);
        assertEquals("Drawing competition", title.getText().toString());
        title.setText("Drawing competition, 5th A");
        // The main looper is idled so the changed title is taken in before submit.
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.btnSaSubmit).performClick();

        // No file was picked, so saDoc keeps its old name and the division stays "1".
        JsonObject updated = record("activities", "saId", "1");
        await(() -> updated.get("saTitle").getAsString().equals("Drawing competition, 5th A"));
        assertEquals("drawing-rules.pdf", updated.get("saDoc").getAsString());
        assertEquals("1", updated.get("sadvFk").getAsString());
    }

    @Test
    public void anActivityWithoutATitleIsNotSent() {
        StudentActListActivity screen = activities();
        Dialog form = addForm(screen);
        select(form, R.id.spSaStd, "5th");
        select(form, R.id.spSaDiv, "A");
        ((EditText) form.findViewById(R.id.edtSaDesc)).setText("No title given.");
        // An empty title only sets an error on its field. The dialog stays open and the server
        // still holds 4 activities, so nothing was sent.
        form.findViewById(R.id.btnSaSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((EditText) form.findViewById(R.id.edtSaTitle)).getError());
        assertTrue(form.isShowing());
        assertEquals(4, server.data().getAsJsonArray("activities").size());
    }

    @Test
    public void anotherStandardAsksForItsDivisionAgain() {
        // teacher2's first row is in 6th A. Picking 5th clears the division, so submit toasts
        // selDiv and the stored sastFk stays "2".
        THomeActivity home = open(THomeActivity.class, logIn("teacher2", "teach234"));
        StudentActListActivity screen = openCard(home, R.id.cvtSActivity, StudentActListActivity.class);
        tapRow(screen.findViewById(R.id.myRecycler), 0); // Science fair, 6th A
        chooseItem("Update");
        Dialog form = dialogWith(R.id.edtSaTitle);
        select(form, R.id.spSaStd, "5th");
        form.findViewById(R.id.btnSaSubmit).performClick();
        assertEquals(screen.getString(R.string.selDiv), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(form.isShowing());
        assertEquals("2", record("activities", "saId", "3").get("sastFk").getAsString());
    }

    @Test
    public void aPageThatDidNotComeIsAskedForAgainAndARefreshWithoutAConnectionStops() {
        // With olderCopies the list holds 34 rows: a first page of 30 and a second of 4.
        olderCopies("activities", "saId", "2", "sacDate", 31);
        StudentActListActivity screen = activities();
        RecyclerView list = screen.findViewById(R.id.myRecycler);
        assertEquals(30, rows(list));
        // a page that did not come, failed by the server or not sent offline, is asked for again:
        // the second page starts at 30, four more rows, no row twice and none left out
        nextPageAfterAFailureAndOffline(list);
        // 34 is reached only if the second page was asked for again after each failure and added
        // no duplicates.
        await(() -> list.getAdapter().getItemCount() == 34);

        offline();
        refreshStops(screen.findViewById(R.id.srlSwipe));
    }

    @Test
    public void anActivityAddedAfterItsScreenClosedAsksNothingMore() {
        THomeActivity home = teacherHome();
        home.findViewById(R.id.cvtSActivity).performClick();
        // This screen is built through a controller, so dialogsAfterClosing can close it while the
        // add's reply is pending.
        ActivityController<StudentActListActivity> screen = Robolectric.buildActivity(StudentActListActivity.class, await(() -> nextStarted(home))).setup();
        Dialog form = addForm(screen.get());
        select(form, R.id.spSaStd, "5th");
        select(form, R.id.spSaDiv, "B");
        ((EditText) form.findViewById(R.id.edtSaTitle)).setText("Poem recital");
        ((EditText) form.findViewById(R.id.edtSaDesc)).setText("Learn a poem by heart for Friday.");
        form.findViewById(R.id.btnSaSubmit).performClick();
        // The count is taken once record 5 exists on the server, and 0 means the closed screen
        // showed no dialog for that reply.
        assertEquals(0, dialogsAfterClosing(screen, 1, () -> record("activities", "saId", "5") != null));
    }
}
