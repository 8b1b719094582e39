package com.project.sachidanand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.project.sachidanand.student.activity.SHomeActivity;
import com.sun.net.httpserver.HttpServer;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * What the student's tests share: the home of student 1001 (5th A) after a real login, its tiles,
 * the text of a PDF, lists paged and swiped, and a server that holds its replies.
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

    /** Copies of the table's seeded record of that id, older than the seeded ones, with ids from 601. */
    protected void olderCopies(String table, String idKey, String id, String dateKey, int count) {
        JsonObject seeded = record(table, idKey, id);
        for (int i = 0; i < count; i++) {
            JsonObject copy = seeded.deepCopy();
            copy.addProperty(idKey, String.valueOf(601 + i));
            copy.addProperty(dateKey, "2026-06-01 10:00:00");
            server.data().getAsJsonArray(table).add(copy);
        }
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
        ConnectivityManager network = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        offline();
        scrollToTheEndFor(list, context().getString(R.string.noint));
        shadowOf(network).setActiveNetworkInfo(connected);

        System.setProperty("school.server", "http://127.0.0.1:" + freePort() + "/");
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

    /** A port of this machine where nothing listens. */
    private static int freePort() {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Swipes the screen's list down to refresh it while offline: the spinner stops. */
    protected static void swipeOffline(SwipeRefreshLayout swipe, SwipeRefreshLayout.OnRefreshListener screen) {
        offline();
        swipe.setRefreshing(true);
        screen.onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(swipe.isRefreshing());
    }

    /** Runs the main looper for two seconds, so that replies on their way arrive. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 2000;
        await(() -> System.currentTimeMillis() > end);
    }

    /**
     * A server of this machine that the app talks to instead of the school's until close(): it
     * holds each request until letGo(), then answers it with the reply given for the last part of
     * its path (an empty one: it closes the connection unanswered), else with HTTP 500.
     */
    protected final class HeldServer implements AutoCloseable {
        private final HttpServer http;
        private final ExecutorService threads = Executors.newCachedThreadPool();
        private final CountDownLatch gate = new CountDownLatch(1);
        private final AtomicInteger held = new AtomicInteger();

        protected HeldServer(Map<String, String> replies) {
            try {
                http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            http.setExecutor(threads);
            http.createContext("/", exchange -> {
                exchange.getRequestBody().readAllBytes();
                held.incrementAndGet();
                try {
                    gate.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                String path = exchange.getRequestURI().getPath();
                String reply = replies.get(path.substring(path.lastIndexOf('/') + 1));
                if ("".equals(reply)) {
                    exchange.close();
                    return;
                }
                byte[] body = (reply != null ? reply : "{\"status\":\"failure\"}").getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(reply != null ? 200 : 500, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            http.start();
            System.setProperty("school.server", "http://127.0.0.1:" + http.getAddress().getPort() + "/");
        }

        /** Waits, running the main looper, until that many requests are held. */
        protected void awaitHeld(int count) {
            await(() -> held.get() >= count);
        }

        protected void letGo() {
            gate.countDown();
        }

        @Override
        public void close() {
            gate.countDown();
            http.stop(0);
            threads.shutdown();
            System.setProperty("school.server", "http://127.0.0.1:" + server.port() + "/");
        }
    }
}
