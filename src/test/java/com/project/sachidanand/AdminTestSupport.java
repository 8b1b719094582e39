package com.project.sachidanand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.project.sachidanand.admin.activity.AHomeActivity;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * What the admin tests share: the home after the admin's login, the screens its cards open, list
 * rows, dialogs, spinners and the server's records.
 */
abstract class AdminTestSupport extends AppTestSupport {

    /** Logs the seed data's admin in and opens the home that the login started. */
    protected static AHomeActivity adminHome() {
        return open(AHomeActivity.class, logIn("admin", "admin123"));
    }

    /** Taps the home's card and opens the screen it starts, which must be of that type. */
    protected static <T extends Activity> T openCard(AHomeActivity home, int cardId, Class<T> type) {
        home.findViewById(cardId).performClick();
        return follow(home, type);
    }

    /** Opens the screen that the activity started last, which must be of that type. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent started = await(() -> nextStarted(from));
        assertEquals(type.getName(), started.getComponent().getClassName());
        return open(type, started);
    }

    /** Waits until the list shows rows, and returns the text of that view in each row. */
    protected static List<String> rows(RecyclerView list, int id) {
        await(() -> list.getAdapter() != null && list.getChildCount() > 0);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View row = list.getLayoutManager().findViewByPosition(i);
            if (row != null && row.findViewById(id) != null) texts.add(text(row, id));
        }
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        return texts;
    }

    /** Taps the list's row at that position, as a finger does (down and up on it). */
    protected static void tapRow(RecyclerView list, int position) {
        // a tap soon after another one counts as a double tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getLayoutManager().findViewByPosition(position);
        assertNotNull(row);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for a showing dialog that holds this view (a form's field), and returns it; another
     * dialog may show over it (a date field with the focus opens its picker).
     */
    protected static Dialog dialogWith(int viewId) {
        return await(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.findViewById(viewId) != null) return dialog;
            }
            return null;
        });
    }

    /** Chooses an item of the list dialog shown last (e.g. "View" or "Update"). */
    protected static void chooseItem(String label) {
        AlertDialog dialog = await(() -> {
            Dialog shown = ShadowDialog.getLatestDialog();
            return shown instanceof AlertDialog && shown.isShowing() && ((AlertDialog) shown).getListView() != null
                    ? (AlertDialog) shown : null;
        });
        android.widget.ListView items = dialog.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (label.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                items.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no item " + label);
    }

    /**
     * Selects the spinner's row that shows that text (row 0 is the prompt), once the row is there,
     * and lets the selection's listeners run.
     */
    protected static void select(Dialog dialog, int spinnerId, String label) {
        Spinner spinner = dialog.findViewById(spinnerId);
        int position = await(() -> {
            int at = labels(spinner).indexOf(label);
            return at < 0 ? null : at + 1;
        });
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts that the spinner offers, without its prompt row. */
    protected static List<String> labels(Spinner spinner) {
        List<String> labels = new ArrayList<>();
        if (spinner.getAdapter() == null) return labels;
        for (int i = 1; i < spinner.getAdapter().getCount(); i++) {
            View row = spinner.getAdapter().getView(i, null, spinner);
            labels.add(((TextView) row).getText().toString());
        }
        return labels;
    }

    /** The text of the spinner's selected row, or null when the prompt is selected. */
    protected static String shownItem(Spinner spinner) {
        int position = spinner.getSelectedItemPosition();
        return position < 1 ? null : labels(spinner).get(position - 1);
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
