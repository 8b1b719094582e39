/*
 * Tests the teacher's assignments screen against the test server, the same way as the activities
 * tests but with a subject spinner. It covers the list and a detail whose document is saved and
 * opened, and an add whose file comes through a content URI and is uploaded. It also covers an
 * update that keeps its file, the order of the form's checks, paging, and a reply that comes after
 * the screen closed. The tests reach the list through openCard and act through the row menu or the
 * add button. The stored records, and an HTTP read of the uploaded file, show what reached the
 * server.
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

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.project.sachidanand.teacher.activity.AsgnMentListActivity;
import com.project.sachidanand.teacher.activity.AsmtDetailActivity;
import com.project.sachidanand.teacher.activity.THomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The teacher's assignments: the list, the detail and its document, adding and updating. */
public class TeacherAssignmentTest extends TeacherTestSupport {

    private static AsgnMentListActivity assignments() {
        // Opens the assignments card from a fresh teacher login and returns the list screen it
        // starts.
        return openCard(teacherHome(), R.id.cvAsgnmnt, AsgnMentListActivity.class);
    }

    @Test
    public void theListOpensAnAssignmentWhoseDocumentIsDownloadedAndOpened() throws Exception {
        AsgnMentListActivity screen = assignments();
        RecyclerView list = screen.findViewById(R.id.myRecycler);
        // The list shows 3 rows, while the server stores 5 assignments (see the form test below).
        assertEquals(3, rows(list));
        assertEquals("5th B", rowText(list, 0, R.id.tvStdDiv));
        assertEquals("English", rowText(list, 2, R.id.tvSubName));

        tapRow(list, 2);
        chooseItem("View");
        AsmtDetailActivity detail = follow(screen, AsmtDetailActivity.class);
        View page = detail.getWindow().getDecorView();
        await(() -> text(page, R.id.tvAsDoc).equals("english-essay.pdf"));
        assertEquals("Write an essay of 200 words on the monsoon.", text(page, R.id.tvAsDsc));
        assertEquals("5th A", text(page, R.id.tvAsStdDiv));
        assertEquals("Meena Joshi", text(page, R.id.tvAsTeacher));

        grantStorage();
        detail.findViewById(R.id.asDoc).performClick();
        Intent chooser = await(() -> nextStarted(detail));
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real request in EXTRA_INTENT, and that request must be ACTION_VIEW
        // on the saved file.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The download lands under the external files dir in "assignment" and must match the stub
        // upload byte for byte.
        File saved = new File(new File(detail.getExternalFilesDir(null), "assignment"), "english-essay.pdf");
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/uploads/assignment/english-essay.pdf")), Files.readAllBytes(saved.toPath()));
    }

    /** Opens the add form through the button, once the teacher's classes have come. */
    private static Dialog addForm(AsgnMentListActivity screen) {
        rows(screen.findViewById(R.id.myRecycler));
        screen.findViewById(R.id.asmtFab).performClick();
        return dialogWith(R.id.edtAsDesc);
    }

    @Test
    public void anAssignmentAddedWithAPickedFileIsStoredWithItsSubjectAndListedFirst() throws Exception {
        AsgnMentListActivity screen = assignments();
        Dialog form = addForm(screen);
        select(form, R.id.sAsStd, "5th");
        select(form, R.id.sAsDiv, "A");
        select(form, R.id.sAsSub, "Mathematics");
        ((EditText) form.findViewById(R.id.edtAsDesc)).setText("Learn the tables of 12 and 13.");
        grantStorage();
        form.findViewById(R.id.edtAsDoc).performClick();
        // picked through a content provider, as a real document picker answers
        File homework = deviceFile("tables.pdf", "%PDF-1.4 tables");
        // A FileProvider URI is not a file path. The form shows a copy named after the picked file
        // in the app's cache dir, and that path is what the next assertion expects.
        pickDocument(screen, FileProvider.getUriForFile(context(), "com.project.sachidanand.provider", homework));
        assertEquals(new File(context().getCacheDir(), "tables.pdf").getPath(),
                ((EditText) form.findViewById(R.id.edtAsDoc)).getText().toString());
        form.findViewById(R.id.btnASSubmit).performClick();

        // The new assignment gets asId 6, after the five stored ones. Mathematics is stored as
        // "2", standard 5th as "1" and division A as "1".
        JsonObject added = await(() -> record("assignments", "asId", "6"));
        assertEquals("2", added.get("assubFk").getAsString());
        assertEquals("1", added.get("asstFk").getAsString());
        assertEquals("1", added.get("asdvFk").getAsString());
        assertEquals("tables.pdf", added.get("asDoc").getAsString());
        try (InputStream stored = new URL("http://127.0.0.1:" + server.port() + "/web/upload/assignment/tables.pdf").openStream()) {
            assertArrayEquals(Files.readAllBytes(homework.toPath()), stored.readAllBytes());
        }
        RecyclerView list = screen.findViewById(R.id.myRecycler);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4 && list.getChildCount() > 0);
        // The new assignment is listed first, in row 0.
        assertEquals("Mathematics", rowText(list, 0, R.id.tvSubName));
        assertEquals("5th A", rowText(list, 0, R.id.tvStdDiv));
    }

    @Test
    public void anUpdateWithoutANewFileKeepsTheDocument() {
        AsgnMentListActivity screen = assignments();
        RecyclerView list = screen.findViewById(R.id.myRecycler);
        rows(list);
        tapRow(list, 0);
        chooseItem("Update");
        Dialog form = dialogWith(R.id.edtAsDesc);
        EditText desc = form.findViewById(R.id.edtAsDesc);
        // The update form opens filled in with row 0's description and document name.
        assertEquals("Fill in the grammar worksheet on tenses.", desc.getText().toString());
        assertEquals("grammar-worksheet.pdf", ((EditText) form.findViewById(R.id.edtAsDoc)).getText().toString());
        desc.setText("Fill in the grammar worksheet on the past tense.");
        // The main looper is idled so the new description is taken in before submit.
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.btnASSubmit).performClick();

        JsonObject updated = record("assignments", "asId", "3");
        // It waits until the stored description changes. No file was picked, so the document name
        // and the other keys must stay the same.
        await(() -> updated.get("asDesc").getAsString().startsWith("Fill in the grammar worksheet on the past"));
        assertEquals("grammar-worksheet.pdf", updated.get("asDoc").getAsString());
        assertEquals("1", updated.get("assubFk").getAsString());
        assertEquals("2", updated.get("asdvFk").getAsString());
    }

    @Test
    public void theFormAsksForStandardDivisionSubjectAndDescriptionBeforeSending() {
        AsgnMentListActivity screen = assignments();
        Dialog form = addForm(screen);
        View submit = form.findViewById(R.id.btnASSubmit);
        // Each submit stops at the first thing still missing, in a fixed order: standard,
        // division, subject, then the description's error.
        submit.performClick();
        assertEquals(screen.getString(R.string.selStd), ShadowToast.getTextOfLatestToast());
        select(form, R.id.sAsStd, "5th");
        submit.performClick();
        assertEquals(screen.getString(R.string.selDiv), ShadowToast.getTextOfLatestToast());
        select(form, R.id.sAsDiv, "B");
        submit.performClick();
        assertEquals(screen.getString(R.string.selSub), ShadowToast.getTextOfLatestToast());
        select(form, R.id.sAsSub, "English");
        submit.performClick();
        assertNotNull(((EditText) form.findViewById(R.id.edtAsDesc)).getError());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(form.isShowing());
        // The server still holds 5 assignments, so none of the rejected submits sent anything.
        assertEquals(5, server.data().getAsJsonArray("assignments").size());
    }

    @Test
    public void theListAsksForTheNextPageAtTheEndOfAFullOne() {
        // With olderCopies the list holds 34 rows: a first page of 30 and a second of 4.
        olderCopies("assignments", "asId", "2", "asuDate", 31);
        AsgnMentListActivity screen = assignments();
        RecyclerView list = screen.findViewById(R.id.myRecycler);
        assertEquals(30, rows(list));
        // a page that did not come, failed by the server or not sent offline, is asked for again:
        // the second page starts at 30, four more rows, no row twice and none left out
        nextPageAfterAFailureAndOffline(list);
        await(() -> list.getAdapter().getItemCount() == 34);

        // a refresh without a connection stops
        offline();
        refreshStops(screen.findViewById(R.id.srlSwipe));
    }

    @Test
    public void anotherStandardAsksForItsDivisionAndSubjectAgain() {
        // teacher2's first row is 6th A, Science. Picking 5th clears both the division and the
        // subject, so each one is asked for again in turn.
        THomeActivity home = open(THomeActivity.class, logIn("teacher2", "teach234"));
        AsgnMentListActivity screen = openCard(home, R.id.cvAsgnmnt, AsgnMentListActivity.class);
        tapRow(screen.findViewById(R.id.myRecycler), 0); // 6th A, Science
        chooseItem("Update");
        Dialog form = dialogWith(R.id.edtAsDesc);
        View submit = form.findViewById(R.id.btnASSubmit);
        select(form, R.id.sAsStd, "5th");
        submit.performClick();
        assertEquals(screen.getString(R.string.selDiv), ShadowToast.getTextOfLatestToast());
        select(form, R.id.sAsDiv, "A");
        submit.performClick();
        assertEquals(screen.getString(R.string.selSub), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(form.isShowing());
        // The stored assignment keeps asstFk "2", so the form sent no update while fields were
        // missing.
        assertEquals("2", record("assignments", "asId", "5").get("asstFk").getAsString());
    }

    @Test
    public void anAssignmentAddedAfterItsScreenClosedAsksNothingMore() {
        THomeActivity home = teacherHome();
        home.findViewById(R.id.cvAsgnmnt).performClick();
        // This screen is built through a controller, so dialogsAfterClosing can close it while the
        // add's reply is pending.
        ActivityController<AsgnMentListActivity> screen = Robolectric.buildActivity(AsgnMentListActivity.class, await(() -> nextStarted(home))).setup();
        Dialog form = addForm(screen.get());
        select(form, R.id.sAsStd, "5th");
        select(form, R.id.sAsDiv, "A");
        select(form, R.id.sAsSub, "Mathematics");
        ((EditText) form.findViewById(R.id.edtAsDesc)).setText("Learn the tables of 12 and 13.");
        form.findViewById(R.id.btnASSubmit).performClick();
        // The count is taken once asId 6 exists on the server, and 0 means no dialog followed the
        // closed screen.
        assertEquals(0, dialogsAfterClosing(screen, 1, () -> record("assignments", "asId", "6") != null));
    }
}
