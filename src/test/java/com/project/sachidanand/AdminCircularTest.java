/*
 * Drives the admin's circular screens under Robolectric and checks both what they show and what
 * `server.data()` holds afterwards. Most tests open the admin home on its circulars page through
 * `circularsPage`. They then work the list, the View or Update choice, the
 * `CircularDetailActivity` screen or the add/update dialog, and read rows back with `record`.
 * Connection and server state are switched with `offline`/`online` and
 * `serverUnreachable`/`serverReachable`. `HeldServer` holds requests so an activity can be
 * destroyed before their replies land. `download` links a tap on a circular's document to the
 * chooser it starts and to the file saved on the device.
 */
package com.project.sachidanand;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.karumi.dexter.DexterActivity;
import com.project.sachidanand.admin.activity.AHomeActivity;
import com.project.sachidanand.admin.activity.CircularDetailActivity;
import com.project.sachidanand.student.activity.SHomeActivity;
import com.project.sachidanand.teacher.activity.THomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/** The admin's circulars: the list, a circular's detail and document, publishing and editing. */
public class AdminCircularTest extends AdminTestSupport {

    /** The admin's home turned to its circulars page, once the list shows. */
    private static AHomeActivity circularsPage() {
        // Both `circularsPage` and `tapCircular` depend on the list having rows, so every test
        // that uses them starts from a loaded page.
        AHomeActivity home = adminHome();
        home.findViewById(R.id.circular).performClick();
        // The column values are thrown away; the read is here only so the method returns after the
        // list has filled.
        column(home.findViewById(R.id.myRecycler), R.id.tvCTitle);
        return home;
    }

    /** Taps the row showing that title on the page's list. */
    private static void tapCircular(Activity page, String title) {
        RecyclerView list = page.findViewById(R.id.myRecycler);
        // A title that is not on the list gives `indexOf` -1, which is then passed to `tapRow` as
        // the row to tap.
        tapRow(list, column(list, R.id.tvCTitle).indexOf(title));
    }

    /** Taps the shown circular's document, and returns what the download saved and opened. */
    private static byte[] download(CircularDetailActivity detail, String fileName) throws IOException {
        // The document name has to be on screen before the tap, otherwise the click can fire
        // before the detail has loaded its record.
        await(() -> text(detail.getWindow().getDecorView(), R.id.tvCDoc).equals(fileName));
        detail.findViewById(R.id.cDoc).performClick();
        // Other activities may be started before the chooser, so the lambda returns null for
        // anything that is not `ACTION_CHOOSER` and the wait goes on until the chooser comes
        // through.
        Intent chooser = await(() -> {
            Intent started = nextStarted(detail);
            return started != null && Intent.ACTION_CHOOSER.equals(started.getAction()) ? started : null;
        });
        // The chooser wraps the real request as `EXTRA_INTENT`, and that inner intent is the one
        // that must be `ACTION_VIEW`.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The download is expected under the app's external files directory, in a "circular"
        // subfolder, named after the document. The view intent's last path segment must match that
        // name, which ties the opened URI to the saved file.
        File saved = new File(new File(context().getExternalFilesDir(null), "circular"), fileName);
        assertEquals(saved.getName(), view.getData().getLastPathSegment());
        return Files.readAllBytes(saved.toPath());
    }

    /**
     * The download's bytes are compared with the server's upload of the same document, so a
     * truncated or re-encoded save fails the test.
     */
    @Test
    public void aCircularsDetailShowsAndItsDocumentDownloadsAndOpens() throws IOException {
        AHomeActivity home = circularsPage();
        // the year's circulars, newest first
        assertEquals(Arrays.asList("Winter vacation", "Sports day", "Science fair", "Exam timetable",
                "Parents meeting", "Picnic to Sinhagad", "Staff meeting", "School reopens"),
                column(home.findViewById(R.id.myRecycler), R.id.tvCTitle));
        tapCircular(home, "Sports day");
        chooseItem("View");
        CircularDetailActivity detail = follow(home, CircularDetailActivity.class);
        View shown = detail.getWindow().getDecorView();
        await(() -> text(shown, R.id.tvCTitle).equals("Sports day"));
        assertEquals("Student", text(shown, R.id.tvCFor));
        assertEquals("6th B", text(shown, R.id.tvCStdDiv));
        assertEquals("6th B runs the relay on 28 November; the programme is attached.", text(shown, R.id.tvCDsc));

        // Storage is granted before the tap so that the download goes ahead instead of raising a
        // permission request.
        grantStorage();
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/uploads/circular/sports-day.pdf")),
                download(detail, "sports-day.pdf"));

        // a pull without connection stops the list's spinner
        offline();
        refreshStops(home.findViewById(R.id.srlSwipe));
    }

    @Test
    public void aDocumentTheServerDoesNotHaveIsReportedAndNotOpened() {
        // Pointing the row's `cDoc` at a name the server holds no upload for makes the download
        // fail while everything else about the circular stays valid.
        record("circulars", "cTitle", "Sports day").addProperty("cDoc", "lost.pdf");
        AHomeActivity home = circularsPage();
        tapCircular(home, "Sports day");
        chooseItem("View");
        CircularDetailActivity detail = follow(home, CircularDetailActivity.class);
        await(() -> text(detail.getWindow().getDecorView(), R.id.tvCDoc).equals("lost.pdf"));
        grantStorage();
        detail.findViewById(R.id.cDoc).performClick();
        await(() -> "File download failed".equals(ShadowToast.getTextOfLatestToast()));
        // Besides the toast, no chooser or view intent may be started for a failed download.
        assertNull(nextStarted(detail));
    }

    /**
     * Covers the whole path from the add dialog to the server row, and then to a student of the
     * chosen standard and division who downloads the same bytes.
     */
    @Test
    public void aPublishedCircularReachesTheStudentsItIsForWithItsDocument() throws IOException {
        AHomeActivity home = circularsPage();
        home.findViewById(R.id.circularFab).performClick();
        Dialog form = dialogWith(R.id.spCFor);
        select(form, R.id.spCFor, "Student");
        // The standard and division group only appears once "Student" is chosen, so it is checked
        // before the standard and division spinners are set.
        assertEquals(View.VISIBLE, form.findViewById(R.id.stdDivLl).getVisibility());
        select(form, R.id.spCStd, "5th");
        select(form, R.id.spCDiv, "B");
        ((EditText) form.findViewById(R.id.edtCTitle)).setText("Swimming lessons");
        ((EditText) form.findViewById(R.id.edtCDesc)).setText("5th B swims on Fridays from January.");
        grantStorage();
        form.findViewById(R.id.edtCDoc).performClick();
        // `deviceFile` creates a real file that `pickDocument` hands back to the home activity as
        // the picked document; the field must then show that file's path.
        File doc = deviceFile("swimming.pdf", "%PDF-1.4 swimming timetable");
        pickDocument(home, doc);
        assertEquals(doc.getPath(), ((EditText) form.findViewById(R.id.edtCDoc)).getText().toString());
        form.findViewById(R.id.btnCSubmit).performClick();

        // stored for 5th B with its document, and the list reloads with it first
        RecyclerView list = home.findViewById(R.id.myRecycler);
        // Index 0 asserts that the reloaded list puts the new circular first, not merely that it
        // appears somewhere.
        await(() -> column(list, R.id.tvCTitle).indexOf("Swimming lessons") == 0);
        assertFalse(form.isShowing());
        JsonObject stored = record("circulars", "cTitle", "Swimming lessons");
        assertEquals("Student", stored.get("cFor").getAsString());
        assertEquals("5th", stored.get("cstFk").getAsString());
        assertEquals("B", stored.get("cdvFk").getAsString());
        // The document field held a full device path, but the server keeps only the file name.
        assertEquals("swimming.pdf", stored.get("cDoc").getAsString());

        // Rohan, of 5th B, sees it among his circulars and downloads its document
        SHomeActivity student = open(SHomeActivity.class, logIn("1005", "stud1005"));
        student.findViewById(R.id.circular).performClick();
        tapCircular(student, "Swimming lessons");
        assertArrayEquals(Files.readAllBytes(doc.toPath()),
                download(follow(student, CircularDetailActivity.class), "swimming.pdf"));
    }

    /**
     * Updating only the title must write back the standard, division and document that the dialog
     * loaded, not blanks.
     */
    @Test
    public void updatingACircularKeepsItsStandardDivisionAndDocument() {
        AHomeActivity home = circularsPage();
        tapCircular(home, "Sports day");
        chooseItem("Update");
        Dialog form = dialogWith(R.id.spCFor);
        EditText title = form.findViewById(R.id.edtCTitle);
        await(() -> title.getText().toString().equals("Sports day"));
        // Idling lets the spinner selections posted after loading settle before `shownItem` reads
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Student", shownItem(form.findViewById(R.id.spCFor)));
        assertEquals("sports-day.pdf", ((EditText) form.findViewById(R.id.edtCDoc)).getText().toString());
        assertEquals(View.VISIBLE, form.findViewById(R.id.stdDivLl).getVisibility());
        assertEquals("6th", shownItem(form.findViewById(R.id.spCStd)));
        assertEquals("B", shownItem(form.findViewById(R.id.spCDiv)));
        title.setText("Sports day moved");
        form.findViewById(R.id.btnCSubmit).performClick();

        RecyclerView list = home.findViewById(R.id.myRecycler);
        await(() -> column(list, R.id.tvCTitle).contains("Sports day moved"));
        // Id 201 is the "Sports day" row, looked up by id because its title has just changed.
        JsonObject stored = record("circulars", "cId", "201");
        assertEquals("Sports day moved", stored.get("cTitle").getAsString());
        assertEquals("6th", stored.get("cstFk").getAsString());
        assertEquals("B", stored.get("cdvFk").getAsString());
        assertEquals("sports-day.pdf", stored.get("cDoc").getAsString());
    }

    /**
     * Submission checks run in order: the audience first, then the standard, then the division.
     * Each submit is followed by idling so that the newest toast is the one for that check.
     */
    @Test
    public void aStudentCircularNeedsAStandardAndThenADivision() {
        AHomeActivity home = circularsPage();
        home.findViewById(R.id.circularFab).performClick();
        Dialog form = dialogWith(R.id.spCFor);
        form.findViewById(R.id.btnCSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(home.getString(R.string.selCFor), ShadowToast.getTextOfLatestToast());

        select(form, R.id.spCFor, "Student");
        ((EditText) form.findViewById(R.id.edtCTitle)).setText("Library books");
        ((EditText) form.findViewById(R.id.edtCDesc)).setText("Return the library books by Friday.");
        form.findViewById(R.id.btnCSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(home.getString(R.string.selStd), ShadowToast.getTextOfLatestToast());

        select(form, R.id.spCStd, "7th");
        // Choosing 7th fills the division spinner with that standard's divisions, A and B, but
        // selects none of them, so the third submit is refused for the division.
        assertEquals(Arrays.asList("A", "B"), labels(form.findViewById(R.id.spCDiv)));
        form.findViewById(R.id.btnCSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(home.getString(R.string.selDiv), ShadowToast.getTextOfLatestToast());
        // A refused submit leaves the dialog open and stores nothing on the server.
        assertTrue(form.isShowing());
        assertNull(record("circulars", "cTitle", "Library books"));
    }

    @Test
    public void onlyTheAdminsCircularsPageOffersToAdd() {
        AHomeActivity admin = circularsPage();
        assertEquals(View.VISIBLE, admin.findViewById(R.id.circularFab).getVisibility());
        THomeActivity teacher = open(THomeActivity.class, logIn("teacher1", "teach123"));
        teacher.findViewById(R.id.circular).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, teacher.findViewById(R.id.circularFab).getVisibility());
    }

    @Test
    public void aTeacherCircularDropsTheStandardAndDivisionChosenBefore() {
        AHomeActivity home = circularsPage();
        home.findViewById(R.id.circularFab).performClick();
        Dialog form = dialogWith(R.id.spCFor);
        select(form, R.id.spCFor, "Student");
        select(form, R.id.spCStd, "5th");
        select(form, R.id.spCDiv, "A");
        select(form, R.id.spCFor, "Teacher");
        assertEquals(View.GONE, form.findViewById(R.id.stdDivLl).getVisibility());
        ((EditText) form.findViewById(R.id.edtCTitle)).setText("Duty roster");
        ((EditText) form.findViewById(R.id.edtCDesc)).setText("The duty roster for December is on the board.");
        form.findViewById(R.id.btnCSubmit).performClick();
        JsonObject stored = await(() -> record("circulars", "cTitle", "Duty roster"));
        assertEquals("Teacher", stored.get("cFor").getAsString());
        assertFalse(stored.has("cstFk"));
        assertFalse(stored.has("cdvFk"));
        // No document was picked, so no `cDoc` key is sent either.
        assertFalse(stored.has("cDoc"));
    }

    @Test
    public void afterStorageIsGrantedInTheSettingsScreenTheDocumentPickerOpens() {
        AHomeActivity home = circularsPage();
        home.findViewById(R.id.circularFab).performClick();
        Dialog form = dialogWith(R.id.spCFor);
        form.findViewById(R.id.edtCDoc).performClick();
        // the user denies storage and asks not to be asked again
        Intent dexter = await(() -> nextStarted(home));
        // `DexterActivity` is built from the started intent so that its permission request can be
        // answered by hand.
        DexterActivity request = Robolectric.buildActivity(DexterActivity.class, dexter).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String[] asked = shadowOf(request).getLastRequestedPermission().requestedPermissions;
        // Two denied results are passed, one per requested permission; if the app asks for a
        // different number of permissions, this array must change to match.
        request.onRequestPermissionsResult(shadowOf(request).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog prompt = await(() -> ShadowAlertDialog.getLatestDialog() instanceof AlertDialog
                ? (AlertDialog) ShadowAlertDialog.getLatestDialog() : null);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowActivity.IntentForResult settings = startedForResult(home, Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The settings screen is started for a result with code 3. Coming back from it, even as
        // `RESULT_CANCELED`, triggers the picker started with code 1004. Changing either code in
        // the app breaks these assertions.
        assertEquals(3, settings.requestCode);

        // there the user grants it, and comes back
        grantStorage();
        shadowOf(home).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1004, startedForResult(home, Intent.ACTION_OPEN_DOCUMENT).requestCode);
    }

    @Test
    public void theCircularsPageOnFromTheirFirstPageAndAFailedPageIsAskedForAgain() {
        // Thirty older copies of circular 1 are added to the eight seeded circulars, giving 38: a
        // first page of 30 and a second page of 8.
        olderCopies("circulars", "cId", "1", "ccDate", 30);
        AHomeActivity home = circularsPage();
        RecyclerView list = home.findViewById(R.id.myRecycler);
        assertEquals(30, list.getAdapter().getItemCount());
        // with no connection the next page is not asked for
        offline();
        scrollToTheEnd(list);
        // Without a connection, the end-of-list scroll only shows the `noint` toast and makes no
        // request.
        assertEquals(home.getString(R.string.noint), ShadowToast.getTextOfLatestToast());
        // back on the network, the server can't be reached
        online();
        serverUnreachable();
        scrollToTheEnd(list);
        await(() -> home.getString(R.string.nwError).equals(ShadowToast.getTextOfLatestToast()));
        // The failed page adds no rows, so the count stays at 30.
        assertEquals(30, list.getAdapter().getItemCount());
        // once it answers, the next page is the one that failed
        serverReachable();
        scrollToTheEnd(list);
        // 38 = the first 30 plus the 8 left over, which shows the retry asked again for the second
        // page.
        await(() -> list.getAdapter().getItemCount() == 38);

        // back from the home page, the circulars show from the newest again
        home.findViewById(R.id.home).performClick();
        home.findViewById(R.id.circular).performClick();
        // Coming back from the home page starts the list from its first page again: 30 rows with
        // the newest on top, not the 38 loaded before.
        await(() -> list.getAdapter().getItemCount() == 30);
        assertEquals("Winter vacation", rowText(list, 0, R.id.tvCTitle));
    }

    @Test
    public void anotherStandardWithoutTheDivisionAsksForOne() {
        // 7th has no division B this year
        server.data().getAsJsonArray("divisions").remove(record("divisions", "dId", "6"));
        AHomeActivity home = circularsPage();
        tapCircular(home, "Sports day");
        chooseItem("Update");
        Dialog form = dialogWith(R.id.spCFor);
        await(() -> "B".equals(shownItem(form.findViewById(R.id.spCDiv))));
        select(form, R.id.spCStd, "7th");
        // Changing the standard clears the division selection instead of keeping "B", so the
        // submit below is refused.
        assertNull(shownItem(form.findViewById(R.id.spCDiv)));
        form.findViewById(R.id.btnCSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(home.getString(R.string.selDiv), ShadowToast.getTextOfLatestToast());
        assertTrue(form.isShowing());
        // The refused update leaves the stored row at 6th.
        assertEquals("6th", record("circulars", "cId", "201").get("cstFk").getAsString());
    }

    @Test
    public void leavingTheCircularsBeforeTheirRepliesCrashesNothing() {
        // the year has no circulars yet
        JsonArray circulars = server.data().getAsJsonArray("circulars");
        while (circulars.size() > 0) circulars.remove(0);
        Intent intent = logIn("admin", "admin123");
        // the admin leaves while the circulars load, and their answer comes after
        try (HeldServer network = new HeldServer()) {
            ActivityController<AHomeActivity> home = Robolectric.buildActivity(AHomeActivity.class, intent).setup();
            home.get().findViewById(R.id.circular).performClick();
            // `awaitHeld(1)` makes sure the list request is in flight before the activity is
            // destroyed. `letGo` and `letRepliesArrive` then deliver its reply to the dead
            // activity, so the test passes only if nothing throws.
            network.awaitHeld(1);
            home.pause().stop().destroy();
            network.letGo();
            letRepliesArrive();
        }

        // and again while the standards and divisions for a new circular load
        ActivityController<AHomeActivity> again = Robolectric.buildActivity(AHomeActivity.class, intent).setup();
        again.get().findViewById(R.id.circular).performClick();
        // Waiting for `nodata` lets the list load finish first, so the one request held next is
        // the standards and divisions load that the add button starts.
        await(() -> again.get().getString(R.string.nodata).equals(ShadowToast.getTextOfLatestToast()));
        try (HeldServer network = new HeldServer()) {
            again.get().findViewById(R.id.circularFab).performClick();
            network.awaitHeld(1);
            again.pause().stop().destroy();
            network.letGo();
            letRepliesArrive();
        }
    }

    /** The next activity started for a result with that action, passing over others. */
    private static ShadowActivity.IntentForResult startedForResult(Activity activity, String action) {
        // Started-for-result entries are taken one at a time, and those with other actions are
        // skipped until one with the wanted action turns up.
        return await(() -> {
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            return started != null && action.equals(started.intent.getAction()) ? started : null;
        });
    }
}
