package com.project.sachidanand;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.project.sachidanand.student.activity.SHomeActivity;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

/**
 * What the student's tests share: the home of student 1001 (5th A) after a real login, its tiles,
 * taps on list rows, the storage grant and the text of a PDF.
 */
public abstract class StudentTestSupport extends AppTestSupport {

    /** Logs student 1001 in and opens the home that the login starts. */
    protected static SHomeActivity home() {
        return open(SHomeActivity.class, logIn("1001", "stud1001"));
    }

    /** Taps the home page's tile and returns the intent it starts, checking the screen it names. */
    protected static Intent tile(SHomeActivity home, int tileId, Class<? extends Activity> screen) {
        View tile = await(() -> home.<View>findViewById(tileId));
        tile.performClick();
        Intent intent = await(() -> nextStarted(home));
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Taps the row at position once the list shows it, as a finger does (down, then up). */
    protected static void tapRow(RecyclerView list, int position) {
        View row = await(() -> list.getLayoutManager() == null ? null
                : list.getLayoutManager().findViewByPosition(position));
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * The texts of the view id in each row of the list, once it shows rows; rows below the screen
     * are scrolled to in turn.
     */
    protected static List<String> column(RecyclerView list, int id) {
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

    protected static void grantStorage() {
        shadowOf((Application) context()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    protected static String pdfText(File pdf) {
        try (PDDocument document = Loader.loadPDF(pdf)) {
            return new PDFTextStripper().getText(document);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The records of the server's table whose key holds value. */
    protected List<JsonObject> stored(String table, String key, String value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : server.data().getAsJsonArray(table))
            if (value.equals(row.getAsJsonObject().get(key).getAsString())) rows.add(row.getAsJsonObject());
        return rows;
    }
}
