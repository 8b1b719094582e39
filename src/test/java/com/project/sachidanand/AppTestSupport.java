package com.project.sachidanand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.project.sachidanand.utils.ActivityResultBus;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import schoolserver.SchoolServer;

/**
 * Runs each test against a fresh school server stand-in, started in-process from its seed data, with
 * the app pointed at it through the System property school.server; holds the user's steps (taps, picks,
 * dialogs, lists, pulls), the network's states (offline, a server out of reach or holding its replies)
 * and the server's records that every part's tests read.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    static {
        // Retrofit calls back on the main thread only where the VM says it is Android's.
        System.setProperty("java.vm.name", "Dalvik");
    }

    protected SchoolServer server;

    @Before
    public void startServer() {
        server = SchoolServer.start(Paths.get("stubs/school-data.json"), 0);
        serverReachable();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // Process-wide singletons bound to this test's application: the cache's helper, the result
        // bus with the pages that this test's homes registered, and FileProvider's resolved folders.
        Field helper = Class.forName("com.project.sachidanand.db.DBHelper").getDeclaredField("dbHelper");
        helper.setAccessible(true);
        helper.set(null, null);
        Field bus = ActivityResultBus.class.getDeclaredField("instance");
        bus.setAccessible(true);
        bus.set(null, null);
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Runs the main looper until the condition holds, for replies that arrive from the network. */
    protected static <T> T await(Supplier<T> condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.get();
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
        return null;
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextInputEditText) activity.findViewById(id)).setText(text);
    }

    /** The text of the snackbar shown in the activity's window, or null. */
    protected static String snackbarText(Activity activity) {
        TextView text = activity.getWindow().getDecorView()
                .findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** The latest dialog when it is an AlertDialog (progress dialogs come and go before it), or null. */
    protected static AlertDialog alertDialog() {
        return ShadowAlertDialog.getLatestDialog() instanceof AlertDialog ? (AlertDialog) ShadowAlertDialog.getLatestDialog() : null;
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Logs in through LoginActivity, as a user does, and returns the intent of the home it opens. */
    protected static Intent logIn(String code, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        android.widget.Spinner year = login.findViewById(R.id.spYear);
        await(() -> year.getAdapter() != null);
        year.setSelection(2); // 2026-2027, the seed data's current year
        type(login, R.id.edtLCode, code);
        type(login, R.id.edtLPwd, password);
        login.findViewById(R.id.btnLogin).performClick();
        Intent home = await(() -> nextStarted(login));
        assertNotNull(home);
        return home;
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static android.content.Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Taps the home's card and opens the screen it starts, which must be of that type. */
    protected static <T extends Activity> T openCard(Activity home, int cardId, Class<T> type) {
        home.findViewById(cardId).performClick();
        return follow(home, type);
    }

    /** Opens the screen that the activity started last, which must be of that type. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent started = await(() -> nextStarted(from));
        assertEquals(type.getName(), started.getComponent().getClassName());
        return open(type, started);
    }

    /** Waits until the list shows rows, and returns the number of its rows. */
    protected static int rows(RecyclerView list) {
        return await(() -> list.getAdapter() != null && list.getChildCount() > 0 ? list.getAdapter().getItemCount() : null);
    }

    /** The list's row at that position once the list shows rows, scrolled into view. */
    protected static View shownRow(RecyclerView list, int position) {
        rows(list);
        list.scrollToPosition(position);
        return await(() -> list.getLayoutManager().findViewByPosition(position));
    }

    /** The text of a view in the list's row at that position. */
    protected static String rowText(RecyclerView list, int position, int id) {
        return text(shownRow(list, position), id);
    }

    /**
     * The texts of the view id in each row of the list, once it shows rows; rows below the screen
     * are scrolled to in turn.
     */
    protected static List<String> column(RecyclerView list, int id) {
        rows(list);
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

    /** Taps the list's row at that position, as a finger does (down and up on it), once the list shows it. */
    protected static void tapRow(RecyclerView list, int position) {
        // a tap soon after another one counts as a double tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View row = shownRow(list, position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for the latest showing dialog that holds this view (a form's field), and returns it;
     * another dialog may show over it (a date field with the focus opens its picker).
     */
    protected static Dialog dialogWith(int viewId) {
        return await(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0; i--) {
                if (shown.get(i).isShowing() && shown.get(i).findViewById(viewId) != null) return shown.get(i);
            }
            return null;
        });
    }

    /** Chooses the item of that label in the list dialog shown last (e.g. "View" or "Update"). */
    protected static void chooseItem(String label) {
        AlertDialog dialog = await(() -> {
            Dialog shown = ShadowDialog.getLatestDialog();
            return shown instanceof AlertDialog && shown.isShowing() && ((AlertDialog) shown).getListView() != null
                    ? (AlertDialog) shown : null;
        });
        ListView items = dialog.getListView();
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
     * Selects the spinner's row that shows that text, once the spinner is laid out and holds the row,
     * and lets the selection's listener run.
     */
    protected static void select(Dialog dialog, int spinnerId, String label) {
        Spinner spinner = dialog.findViewById(spinnerId);
        // the spinner reports its first selection when laid out; the forms skip that one
        await(spinner::isLaidOut);
        int position = await(() -> {
            if (spinner.getAdapter() == null) return null;
            for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
                if (spinner.getAdapter().getItem(i) != null && label.equals(labelOf(spinner, i))) return i;
            }
            return null;
        });
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text that the spinner shows for its row at that position, or null where the row is no text. */
    protected static String labelOf(Spinner spinner, int position) {
        View row = spinner.getAdapter().getView(position, null, spinner);
        return row instanceof TextView ? ((TextView) row).getText().toString() : null;
    }

    /** Taps the form's date field and picks the date in the picker that it opens. */
    protected static void pickDate(Dialog form, int fieldId, LocalDate date) {
        form.findViewById(fieldId).performClick();
        pickDate(date);
    }

    /** Picks the date in the date picker shown last, as the user does, and waits until the picker closes. */
    protected static void pickDate(LocalDate date) {
        DatePickerDialog picker = await(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0; i--) {
                if (shown.get(i) instanceof DatePickerDialog && shown.get(i).isShowing()) return (DatePickerDialog) shown.get(i);
            }
            return null;
        });
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the button's answer arrives through the looper
        await(() -> !picker.isShowing());
    }

    /** Takes the device off the network, as when the user has no connection. */
    protected static void offline() {
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Puts the device back on the network, after offline(). */
    protected static void online() {
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
    }

    /** Points the app at a port of this machine where nothing listens, so its requests fail as in a network failure. */
    protected static void serverUnreachable() {
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("school.server", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Points the app at the test's school server (again, after serverUnreachable() or a HeldServer). */
    protected void serverReachable() {
        System.setProperty("school.server", "http://127.0.0.1:" + server.port() + "/");
    }

    /** Runs the main looper for two seconds, so that the replies of requests sent before arrive. */
    protected static void letRepliesArrive() {
        long end = System.currentTimeMillis() + 2000;
        await(() -> System.currentTimeMillis() > end);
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

    /** Pulls the list down, as the user does: the spinner shows and the screen's refresh runs. */
    protected static void pullToRefresh(SwipeRefreshLayout swipe) {
        swipe.setRefreshing(true);
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pulls the list down and checks that its spinner stops, as where the refresh sends no request. */
    protected static void refreshStops(SwipeRefreshLayout swipe) {
        pullToRefresh(swipe);
        assertFalse(swipe.isRefreshing());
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
    protected static void pickDocument(Activity activity, File file) {
        pickDocument(activity, Uri.fromFile(file));
    }

    /** Answers the document picker with the Uri, as a real picker does with a content:// one. */
    protected static void pickDocument(Activity activity, Uri picked) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult request = await(shadow::getNextStartedActivityForResult);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.getAction());
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The server's records of the table whose key holds that value. */
    protected List<JsonObject> records(String table, String key, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : server.data().getAsJsonArray(table)) {
            JsonObject row = e.getAsJsonObject();
            if (row.has(key) && value.equals(row.get(key).getAsString())) found.add(row);
        }
        return found;
    }

    /** The server's first record of the table whose key holds that value, or null. */
    protected JsonObject record(String table, String key, String value) {
        List<JsonObject> found = records(table, key, value);
        return found.isEmpty() ? null : found.get(0);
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

    /** The activity's fragment of that type. */
    protected static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * A server of this machine that the app talks to instead of the school's until close(): it
     * holds each request until letGo(), then answers it with the reply given for the last part of
     * its path (an empty one: it closes the connection unanswered), else with HTTP 500; made
     * without replies, it passes each request on to the school server and its reply back.
     */
    protected final class HeldServer implements AutoCloseable {
        private final HttpServer http;
        private final ExecutorService threads = Executors.newCachedThreadPool();
        private final CountDownLatch gate = new CountDownLatch(1);
        private final AtomicInteger held = new AtomicInteger();

        /** Holds each request, then passes it on to the school server. */
        protected HeldServer() {
            this(null);
        }

        protected HeldServer(Map<String, String> replies) {
            try {
                http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            http.setExecutor(threads);
            http.createContext("/", exchange -> {
                byte[] request = exchange.getRequestBody().readAllBytes();
                held.incrementAndGet();
                try {
                    gate.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                String path = exchange.getRequestURI().getPath();
                String reply = replies == null ? null : replies.get(path.substring(path.lastIndexOf('/') + 1));
                if ("".equals(reply)) {
                    exchange.close();
                    return;
                }
                int status = reply != null ? 200 : 500;
                byte[] body = (reply != null ? reply : "{\"status\":\"failure\"}").getBytes(StandardCharsets.UTF_8);
                if (replies == null) {
                    HttpURLConnection school = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + exchange.getRequestURI()).openConnection();
                    school.setRequestMethod(exchange.getRequestMethod());
                    exchange.getRequestHeaders().forEach((name, values) -> {
                        if (!"Accept-Encoding".equalsIgnoreCase(name)) values.forEach(value -> school.addRequestProperty(name, value));
                    });
                    if (request.length > 0) {
                        school.setDoOutput(true);
                        school.getOutputStream().write(request);
                    }
                    status = school.getResponseCode();
                    InputStream answer = status < 400 ? school.getInputStream() : school.getErrorStream();
                    body = answer == null ? new byte[0] : answer.readAllBytes();
                }
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(status, body.length);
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

        /** Lets the held requests, and those sent later, be answered. */
        protected void letGo() {
            gate.countDown();
        }

        @Override
        public void close() {
            gate.countDown();
            http.stop(0);
            threads.shutdown();
            serverReachable();
        }
    }
}
