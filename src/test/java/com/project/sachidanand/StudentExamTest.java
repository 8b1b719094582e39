/*
 * Checks the student's exam screens: the term list, a term's timetable with the student's own
 * marks, and the result documents that are downloaded and opened as PDFs. Tapping a row starts the
 * next activity. The test reads that intent from the started activities and opens the screen
 * itself, so each screen is driven one at a time. A document the server lacks must end in a
 * not-found toast and no viewer.
 */
package com.project.sachidanand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.project.sachidanand.student.activity.ExamActivity;
import com.project.sachidanand.student.activity.LoadPdfActivity;
import com.project.sachidanand.student.activity.ResultActivity;
import com.project.sachidanand.student.activity.ShowResultListActivity;
import com.project.sachidanand.utils.NoDataRecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** The student's exams: the terms with their timetable and results, and the result documents. */
public class StudentExamTest extends StudentTestSupport {

    @Test
    public void aTermShowsItsTimetableAndTheStudentsResults() {
        ExamActivity exams = open(ExamActivity.class, tile(home(), R.id.cvExam, ExamActivity.class));
        NoDataRecyclerView terms = exams.findViewById(R.id.noDataRecycler);
        // the terms of 5th A, newest first; not those of 5th B
        assertEquals(Arrays.asList("Second Term", "First Term", "Unit Test 1"), column(terms, R.id.tvETerm));

        // Row 1 is First Term. Robolectric records the start without launching it, so the intent
        // is read back and opened by hand.
        tapRow(terms, 1);
        Intent intent = await(() -> nextStarted(exams));
        assertEquals(ResultActivity.class.getName(), intent.getComponent().getClassName());
        ResultActivity result = open(ResultActivity.class, intent);
        View screen = result.getWindow().getDecorView();
        assertEquals("First Term", text(screen, R.id.tvETerm));
        assertEquals("35", text(screen, R.id.tvEPMark));
        assertEquals(Arrays.asList("English", "Mathematics", "Science"), column(result.findViewById(R.id.noDataRecycler), R.id.tvESub));
        // Exam dates follow the subjects above, one per day.
        assertEquals(Arrays.asList("2026-09-21", "2026-09-22", "2026-09-23"), column(result.findViewById(R.id.noDataRecycler), R.id.tvEDate));
        // Marks are a separate list from the timetable, on the same result screen.
        NoDataRecyclerView marks = result.findViewById(R.id.resRecycler);
        // the student's own marks, not a classmate's
        assertEquals(Arrays.asList("78", "85"), column(marks, R.id.tvERMark));
        // Each mark row has its status in the matching position.
        assertEquals(Arrays.asList("Pass", "Pass"), column(marks, R.id.tvERStatus));

        // the terms swiped offline stop the spinner
        offline();
        refreshStops(exams.findViewById(R.id.noDataSrlSwipe));
    }

    /**
     * Both document tests start from the home's result tile so the list loads as in the app.
     */
    private static ShowResultListActivity resultDocuments() {
        return open(ShowResultListActivity.class, tile(home(), R.id.cvResult, ShowResultListActivity.class));
    }

    @Test
    public void aResultDocumentIsFetchedSavedAndOpenedAsAPdf() {
        ShowResultListActivity list = resultDocuments();
        NoDataRecyclerView rows = list.findViewById(R.id.noDataRecycler);
        assertEquals(Arrays.asList("Second Term", "First Term"), column(rows, R.id.tvETerm));
        assertEquals(Arrays.asList("5th", "5th"), column(rows, R.id.tvEStd));

        // Row 1, First Term, has a file on the server; row 0, used by the next test, does not.
        tapRow(rows, 1);
        Intent intent = await(() -> nextStarted(list));
        assertEquals(LoadPdfActivity.class.getName(), intent.getComponent().getClassName());
        LoadPdfActivity loader = open(LoadPdfActivity.class, intent);
        // The loader starts the viewer itself once the download is saved, then finishes, which the
        // isFinishing check below confirms.
        Intent view = await(() -> nextStarted(loader));
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The file is named from the admission number and term, in a result folder under external
        // files.
        File saved = new File(new File(loader.getExternalFilesDir(null), "result"), "1001-first-term.pdf");
        // The viewer's URI must end in that same file name, so the saved copy is the one opened.
        assertEquals(saved.getName(), view.getData().getLastPathSegment());
        assertTrue(pdfText(saved).contains("First Term result of Aarav Shinde"));
        assertTrue(loader.isFinishing());

        // the documents swiped offline stop the spinner
        offline();
        refreshStops(list.findViewById(R.id.noDataSrlSwipe));
    }

    @Test
    public void aDocumentMissingOnTheServerGetsTheNotFoundMessage() {
        ShowResultListActivity list = resultDocuments();
        // Row 0, Second Term, has no file on the server, so the loader gets a not-found reply.
        tapRow(list.findViewById(R.id.noDataRecycler), 0);
        LoadPdfActivity loader = open(LoadPdfActivity.class, await(() -> nextStarted(list)));
        assertEquals(loader.getString(R.string.error404), await(ShadowToast::getTextOfLatestToast));
        // A failed download starts no viewer.
        assertEquals(null, nextStarted(loader));
    }
}
