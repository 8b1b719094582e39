package com.project.sachidanand;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.project.sachidanand.admin.activity.AHomeActivity;

import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What the admin tests share: the home after the admin's login, the texts that a spinner offers, a
 * pull to refresh, scrolling to a list's end, and a network that is back, fails or is slow.
 */
abstract class AdminTestSupport extends AppTestSupport {

    /** Logs the seed data's admin in and opens the home that the login started. */
    protected static AHomeActivity adminHome() {
        return open(AHomeActivity.class, logIn("admin", "admin123"));
    }

    /** The texts that the spinner offers, without its prompt row. */
    protected static List<String> labels(Spinner spinner) {
        List<String> labels = new ArrayList<>();
        if (spinner.getAdapter() == null) return labels;
        for (int i = 1; i < spinner.getAdapter().getCount(); i++) labels.add(labelOf(spinner, i));
        return labels;
    }

    /** The text of the spinner's selected row, or null when the prompt is selected. */
    protected static String shownItem(Spinner spinner) {
        int position = spinner.getSelectedItemPosition();
        return position < 1 ? null : labels(spinner).get(position - 1);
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

    /** Puts the device back on the network, after offline(). */
    protected static void online() {
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
    }

    /** Points the app at a port where nothing answers, so its requests fail as in a network failure. */
    protected static void serverUnreachable() {
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("school.server", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Points the app at the test's school server again, after serverUnreachable(). */
    protected void serverReachable() {
        System.setProperty("school.server", "http://127.0.0.1:" + server.port() + "/");
    }

    /** Scrolls the list from its top to its last row, as the user does to see the next page. */
    protected static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * A slow network between the app and the school server: it holds the requests that the app
     * sends until release(), then passes them on and their replies back.
     */
    protected final class SlowNetwork {
        private final ServerSocket gate;
        private final List<Socket> held = Collections.synchronizedList(new ArrayList<>());

        /** Puts the slow network in the app's way. */
        protected SlowNetwork() {
            try {
                gate = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            Thread accepting = new Thread(() -> {
                try {
                    while (true) held.add(gate.accept());
                } catch (IOException closed) {
                    // released
                }
            });
            accepting.setDaemon(true);
            accepting.start();
            System.setProperty("school.server", "http://127.0.0.1:" + gate.getLocalPort() + "/");
        }

        /** Waits until that many requests are held. */
        protected void holds(int requests) {
            await(() -> held.size() >= requests);
        }

        /** Passes the held requests on to the school server, and the app's later ones go there directly. */
        protected void release() {
            serverReachable();
            try {
                gate.close();
                for (Socket app : held) {
                    Socket school = new Socket(InetAddress.getLoopbackAddress(), server.port());
                    pass(app.getInputStream(), school.getOutputStream());
                    pass(school.getInputStream(), app.getOutputStream());
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        /** Drops the held requests, as a network that fails does; the app's later ones reach the school server. */
        protected void fail() {
            serverReachable();
            try {
                gate.close();
                for (Socket app : held) app.close();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        private void pass(InputStream from, OutputStream to) {
            Thread passing = new Thread(() -> {
                try {
                    from.transferTo(to);
                } catch (IOException closed) {
                    // the connection ended
                }
            });
            passing.setDaemon(true);
            passing.start();
        }
    }

    /** Runs the main looper for two seconds, so that the replies of requests sent before arrive. */
    protected static void repliesArrive() {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
