package com.project.sachidanand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.project.sachidanand.teacher.activity.THomeActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * What the teacher tests share: the home after teacher1's login, taps on list rows, dialogs,
 * spinners, the storage permission, picked files and the server's records.
 */
abstract class TeacherTestSupport extends AppTestSupport {

    /** Logs teacher1 (class teacher of 5th A) in and opens the home that the login started. */
    protected static THomeActivity teacherHome() {
        return open(THomeActivity.class, logIn("teacher1", "teach123"));
    }

    /** Taps the home's card and opens the screen it starts. */
    protected static <T extends Activity> T openCard(THomeActivity home, int cardId, Class<T> type) {
        home.findViewById(cardId).performClick();
        Intent started = nextStarted(home);
        assertEquals(type.getName(), started.getComponent().getClassName());
        return open(type, started);
    }

    /** Opens the screen that the activity started last, which must be of that type. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent started = await(() -> nextStarted(from));
        assertEquals(type.getName(), started.getComponent().getClassName());
        return open(type, started);
    }

    /** Waits until the list shows at least one row, and returns the number of rows. */
    protected static int rows(RecyclerView list) {
        return await(() -> list.getAdapter() != null && list.getChildCount() > 0 ? list.getAdapter().getItemCount() : null);
    }

    /** The text of a view in the list's row at that position. */
    protected static String rowText(RecyclerView list, int position, int id) {
        View row = list.getLayoutManager().findViewByPosition(position);
        assertNotNull(row);
        return text(row, id);
    }

    /** Taps the list's row at that position, as a finger does (down and up on it). */
    protected static void tapRow(RecyclerView list, int position) {
        // a tap soon after another counts as a double tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View row = list.getLayoutManager().findViewByPosition(position);
        assertNotNull(row);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags the list up to its last row and lets it come to rest, as a finger does. */
    protected static void scrollToTheEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        float x = list.getWidth() / 2f;
        float y = list.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 5; step++)
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 100, MotionEvent.ACTION_MOVE, x, y - step * 20, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 1000, MotionEvent.ACTION_UP, x, y - 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The dialog shown last, once it shows. */
    protected static Dialog shownDialog() {
        return await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() ? dialog : null;
        });
    }

    /** Waits for a dialog showing this view (a form's field), and returns it. */
    protected static Dialog dialogWith(int viewId) {
        return await(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.findViewById(viewId) != null) return dialog;
            }
            return null;
        });
    }

    /** Chooses an item of the list dialog shown last (e.g. "View" or "Update"). */
    protected static void chooseItem(int which) {
        AlertDialog dialog = (AlertDialog) shownDialog();
        dialog.getListView().performItemClick(null, which, which);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Selects the spinner's row whose label is that text (row 0 is the prompt), once the row is
     * there, and lets the selection's listener run.
     */
    protected static void select(Dialog dialog, int spinnerId, String label) {
        Spinner spinner = dialog.findViewById(spinnerId);
        // the spinner reports its first selection when laid out; the forms skip that one
        await(spinner::isLaidOut);
        int position = await(() -> {
            if (spinner.getAdapter() == null) return null;
            for (int i = 1; i < spinner.getAdapter().getCount(); i++) {
                Object item = spinner.getAdapter().getItem(i);
                if (item != null && label.equals(labelOf(spinner, i))) return i;
            }
            return null;
        });
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text that the spinner shows for its row at that position. */
    protected static String labelOf(Spinner spinner, int position) {
        View row = spinner.getAdapter().getView(position, null, spinner);
        return ((android.widget.TextView) row).getText().toString();
    }

    /** Grants both storage permissions, as the user does on the system's request. */
    protected static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A file of the device with that name and text, to pick. */
    protected static File deviceFile(String name, String content) {
        File file = new File(context().getFilesDir(), name);
        try {
            Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /** Answers the document picker that the activity started with the file, as the user picks it. */
    protected static void pick(Activity activity, File file) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult request = await(shadow::getNextStartedActivityForResult);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.getAction());
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The server's record of the table whose key holds that value, or null. */
    protected JsonObject record(String table, String key, String value) {
        for (JsonElement e : server.data().getAsJsonArray(table)) {
            JsonObject row = e.getAsJsonObject();
            if (row.has(key) && value.equals(row.get(key).getAsString())) return row;
        }
        return null;
    }
}
