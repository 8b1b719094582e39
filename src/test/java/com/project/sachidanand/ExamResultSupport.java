package com.project.sachidanand;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.project.sachidanand.teacher.activity.ERTabActivity;
import com.project.sachidanand.teacher.activity.THomeActivity;

import org.robolectric.shadows.ShadowDialog;

/**
 * Helpers of the teacher's exams and results tests: reaching ERTabActivity from the teacher's home,
 * the pickers' dialogs, spinners and rows, and the server's stored records.
 */
abstract class ExamResultSupport extends AppTestSupport {

    /** Logs the teacher in and opens Exams and Results through the home's card. */
    static ERTabActivity openExamsAndResults(String user, String password) {
        THomeActivity home = open(THomeActivity.class, logIn(user, password));
        await(() -> home.findViewById(R.id.cvExam) != null);
        home.findViewById(R.id.cvExam).performClick();
        return open(ERTabActivity.class, await(() -> nextStarted(home)));
    }

    static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The latest dialog once it shows the view id (a dialog of the app's own layout). */
    static Dialog dialogWith(int id) {
        return await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(id) != null ? d : null;
        });
    }

    /** Picks the spinner's row of that label, once its adapter holds it, and lets its listener run. */
    static void pick(Spinner spinner, String label) {
        int at = await(() -> {
            if (spinner.getAdapter() == null) return null;
            for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
                Object item = spinner.getAdapter().getItem(i);
                if (item != null && label.equals(labelOf(spinner, i))) return i;
            }
            return null;
        });
        spinner.setSelection(at);
        await(() -> true);
    }

    private static String labelOf(Spinner spinner, int position) {
        View row = spinner.getAdapter().getView(position, null, spinner);
        return row instanceof android.widget.TextView ? ((android.widget.TextView) row).getText().toString() : null;
    }

    /** Taps the row at that position, as a finger does, once the list shows it. */
    static void tapRow(RecyclerView list, int position) {
        View row = await(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.getLayoutManager().findViewByPosition(position);
        });
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        await(() -> true);
    }

    /** Chooses the item of that label in the latest item-list dialog (View / Update). */
    static void chooseItem(String label) {
        AlertDialog dialog = await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof AlertDialog && d.isShowing() && ((AlertDialog) d).getListView() != null ? (AlertDialog) d : null;
        });
        android.widget.ListView items = dialog.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++)
            if (label.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                items.performItemClick(null, i, i);
                await(() -> true);
                return;
            }
        throw new AssertionError("no item " + label);
    }

    JsonObject record(String table, String key, String value) {
        for (JsonElement e : server.data().getAsJsonArray(table))
            if (value.equals(e.getAsJsonObject().get(key).getAsString())) return e.getAsJsonObject();
        return null;
    }

    static int rows(View root, int listId) {
        RecyclerView list = root.findViewById(listId);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The text of the view textId in the list's row at that position, bound as the list shows it. */
    static String rowText(View root, int listId, int position, int textId) {
        RecyclerView list = root.findViewById(listId);
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return ((android.widget.TextView) holder.itemView.findViewById(textId)).getText().toString();
    }

    static void setText(Dialog dialog, int id, String text) {
        ((android.widget.EditText) dialog.findViewById(id)).setText(text);
    }
}
