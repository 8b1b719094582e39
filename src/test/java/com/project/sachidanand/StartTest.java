/*
 * Checks where the splash screen sends the user, given the server's version reply, a stored login
 * or a failed connection. Each test changes preferences or the test server's data before setup()
 * builds the splash, so the splash's first request already meets that state. It then waits either
 * for a started activity or for a snackbar's text. Looper time is advanced on purpose to show that
 * a blocking snackbar stays put.
 */
package com.project.sachidanand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.project.sachidanand.teacher.activity.THomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class StartTest extends AppTestSupport {

    @Test
    public void sameVersionWithNoLoginOpensLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = await(() -> nextStarted(splash));
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void storedLoginOpensThatRolesHome() {
        // prefIsLogin and prefType hold the stored session. commit writes them synchronously, so
        // they are in place before the activity is built.
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putBoolean("prefIsLogin", true).putString("prefType", "teacher").commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = await(() -> nextStarted(splash));
        assertEquals(THomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void newerServerVersionAsksForTheUpdateAndGoesNowhere() {
        // A server version of 1.1 is above the app's, which must hold startup behind the update
        // snackbar.
        server.data().addProperty("version", "1.1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await(() -> snackbarText(splash));
        // the request stays on screen: it is the only way forward
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Ten seconds of main-looper time would let any timed snackbar go. The text still matching
        // means the message has no timeout, and no screen was started meanwhile.
        assertEquals(splash.getString(R.string.version), snackbarText(splash));
        assertNull(nextStarted(splash));
    }

    @Test
    public void olderServerVersionWithALaterHigherSegmentOpensLogin() {
        server.data().addProperty("version", "0.9"); // the app is 1.0
        // Segments compare from the left. For 0.9 against 1.0, the first segments 0 and 1 already
        // decide, so the larger 9 later must not make the server look newer.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = await(() -> nextStarted(splash));
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void unreachableServerOffersRetry() {
        // The server is cut off before the build, so the splash's very first request fails.
        serverUnreachable();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        String message = await(() -> snackbarText(splash));
        assertEquals(splash.getString(R.string.nwError), message);
        // The snackbar's action is found by the Material library's id, searching from the window's
        // decor view so it is found wherever the snackbar sits.
        android.widget.Button retry = splash.getWindow().getDecorView()
                .findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals(splash.getString(R.string.retry), retry.getText().toString());
        assertNull(nextStarted(splash));
        // the retry waits for the user, however long it takes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(splash.getString(R.string.nwError), snackbarText(splash));
        // The server comes back before the click, so the retry's fresh request succeeds and the
        // splash goes on to login.
        serverReachable();
        retry.performClick();
        Intent next = await(() -> nextStarted(splash));
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
