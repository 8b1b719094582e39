package com.project.sachidanand;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.project.sachidanand.student.activity.SHomeActivity;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * What the student's tests share: the home of student 1001 (5th A) after a real login, its tiles and
 * the text of a PDF.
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
}
