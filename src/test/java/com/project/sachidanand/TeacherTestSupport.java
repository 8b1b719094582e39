package com.project.sachidanand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.project.sachidanand.teacher.activity.THomeActivity;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.function.Supplier;

/**
 * What the teacher tests share: the home after teacher1's login, and a page or screen left while
 * its request is on its way.
 */
abstract class TeacherTestSupport extends AppTestSupport {

    /** Logs teacher1 (class teacher of 5th A) in and opens the home that the login started. */
    protected static THomeActivity teacherHome() {
        return open(THomeActivity.class, logIn("teacher1", "teach123"));
    }

    /**
     * Scrolls the list, which shows its first page of 30 rows, to its end while the server fails the
     * next page and then while offline, and once more back online, for the next page to follow.
     */
    void nextPageAfterAFailureAndOffline(RecyclerView list) {
        try (HeldServer failing = new HeldServer(Map.of())) {
            failing.letGo();
            scrollToTheEnd(list);
            await(() -> context().getString(R.string.error500).equals(ShadowToast.getTextOfLatestToast()));
        }
        offline();
        scrollToTheEnd(list);
        assertEquals(30, list.getAdapter().getItemCount());
        online();
        scrollToTheEnd(list);
    }

    /** Runs the main looper's tasks one by one until a page shows its progress dialog, as it sends its request. */
    static void runUntilARequestIsSent() {
        Dialog before = ShadowDialog.getLatestDialog();
        for (int task = 0; task < 100 && !(ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog() instanceof ProgressDialog); task++)
            shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    /**
     * Closes the screen, as turning the device or leaving it does, as soon as the request that the
     * last tap asked for is sent (that many turns of the main looper after the tap), lets the reply
     * arrive once the server holds what was sent, and returns how many dialogs were shown after
     * the close.
     */
    static int dialogsAfterClosing(ActivityController<?> screen, int turns, Supplier<Boolean> stored) {
        int[] shown = {0};
        Handler main = new Handler(Looper.getMainLooper());
        Runnable close = () -> {
            screen.pause().stop().destroy();
            shown[0] = ShadowDialog.getShownDialogs().size();
        };
        for (int turn = 1; turn < turns; turn++) {
            Runnable later = close;
            close = () -> main.post(later);
        }
        main.post(close);
        await(stored);
        letRepliesArrive();
        return ShadowDialog.getShownDialogs().size() - shown[0];
    }
}
