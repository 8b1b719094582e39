package com.project.sachidanand;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.project.sachidanand.teacher.activity.THomeActivity;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.Supplier;

/**
 * What the teacher tests share: the home after teacher1's login, a list dragged to its end, and a
 * request sent while its reply is held back.
 */
abstract class TeacherTestSupport extends AppTestSupport {

    /** Logs teacher1 (class teacher of 5th A) in and opens the home that the login started. */
    protected static THomeActivity teacherHome() {
        return open(THomeActivity.class, logIn("teacher1", "teach123"));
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

    /** Runs the main looper's tasks one by one until a page shows its progress dialog, as it sends its request. */
    static void runUntilARequestIsSent() {
        Dialog before = ShadowDialog.getLatestDialog();
        for (int task = 0; task < 100 && !(ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog() instanceof ProgressDialog); task++)
            shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    /** Runs the main looper for two seconds, while the replies of the requests in flight arrive. */
    static void letRepliesArrive() {
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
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
