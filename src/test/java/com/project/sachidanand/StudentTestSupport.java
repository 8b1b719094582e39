package com.project.sachidanand;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.project.sachidanand.student.activity.SHomeActivity;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;

/**
 * What the student's tests share: the home of student 1001 (5th A) after a real login, its tiles,
 * the text of a PDF, and a list's next page after the failures it may meet.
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

    protected static String pdfText(File pdf) {
        try (PDDocument document = Loader.loadPDF(pdf)) {
            return new PDFTextStripper().getText(document);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Scrolls the list to its end and waits for the toast of that text. */
    private static void scrollToTheEndFor(RecyclerView list, String toast) {
        ShadowToast.reset();
        scrollToTheEnd(list);
        await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Scrolls the list, which shows its first page of 30 rows, to its end while the next page
     * can't come: offline, with the server out of reach, failing, and refusing the endpoint's
     * request; then once more, and checks that the next page follows (all rows then shown).
     */
    protected void nextPageAfterFailures(RecyclerView list, String endpoint, int all) {
        assertEquals(30, rows(list));
        offline();
        scrollToTheEndFor(list, context().getString(R.string.noint));
        online();

        serverUnreachable();
        scrollToTheEndFor(list, context().getString(R.string.nwError));
        try (HeldServer failing = new HeldServer(Map.of())) {
            failing.letGo();
            scrollToTheEndFor(list, context().getString(R.string.error500));
        }
        try (HeldServer refusing = new HeldServer(Map.of(endpoint, "{\"status\":\"failure\",\"message\":\"Try again later\"}"))) {
            refusing.letGo();
            scrollToTheEndFor(list, "Try again later");
        }

        scrollToTheEnd(list);
        await(() -> list.getAdapter().getItemCount() == all);
    }
}
