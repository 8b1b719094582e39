package com.project.sachidanand;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.google.android.material.textfield.TextInputEditText;
import com.project.sachidanand.utils.ActivityResultBus;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.Map;
import java.util.function.Supplier;

import schoolserver.SchoolServer;

/**
 * Runs each test against a fresh school server stand-in, started in-process from its seed data, with
 * the app pointed at it through the System property school.server.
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
        System.setProperty("school.server", "http://127.0.0.1:" + server.port() + "/");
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
}
