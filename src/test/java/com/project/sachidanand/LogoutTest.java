/*
 * Logs each role in, opens its profile page from the bottom bar, and checks that logging out
 * starts LoginActivity, removes the prefIsLogin key and empties the role's cache table. profileOf
 * is the common entry: it waits until the profile's progress dialog has closed, so later taps act
 * on a loaded page. The last test changes the student's token in the server data after login, so
 * the profile refresh meets a token the server no longer holds. The app's invalid-token dialog
 * then leads back to login.
 */
package com.project.sachidanand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonElement;
import com.project.sachidanand.admin.activity.AHomeActivity;
import com.project.sachidanand.db.DBAdminMethods;
import com.project.sachidanand.db.DBStudentMethods;
import com.project.sachidanand.db.DBTeacherMethods;
import com.project.sachidanand.student.activity.SHomeActivity;
import com.project.sachidanand.teacher.activity.THomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LogoutTest extends AppTestSupport {

    /** Opens the home that the login started and turns to its profile page through the bottom bar. */
    private static <T extends Activity> T profileOf(Intent home, Class<T> type) {
        T activity = open(type, home);
        activity.findViewById(R.id.profile).performClick();
        // the page refreshes the profile from the server: wait for its progress dialog to close
        await(() -> ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        return activity;
    }

    /**
     * The next started activity must be LoginActivity, and contains() proves that the login flag
     * key was removed, not merely set to false.
     */
    private static void assertBackAtLogin(Activity activity) {
        assertEquals(LoginActivity.class.getName(), await(() -> nextStarted(activity)).getComponent().getClassName());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context()).contains("prefIsLogin"));
    }

    @Test
    public void adminLogsOutFromTheProfile() {
        AHomeActivity home = profileOf(logIn("admin", "admin123"), AHomeActivity.class);
        home.findViewById(R.id.btnALogout).performClick();
        assertBackAtLogin(home);
        // Logout also deletes the admin's cache row, so the getter returns null.
        assertNull(new DBAdminMethods(context()).getAdminInfoFromDB());
    }

    @Test
    public void teacherLogsOutFromTheProfile() {
        THomeActivity home = profileOf(logIn("teacher1", "teach123"), THomeActivity.class);
        home.findViewById(R.id.btnTLogout).performClick();
        assertBackAtLogin(home);
        assertNull(new DBTeacherMethods(context()).getTeacherInfoFromDB());
    }

    @Test
    public void studentLogsOutFromTheProfile() {
        SHomeActivity home = profileOf(logIn("1001", "stud1001"), SHomeActivity.class);
        home.findViewById(R.id.btnSLogout).performClick();
        assertBackAtLogin(home);
        assertNull(new DBStudentMethods(context()).getStudentInfoFromDB());
    }

    @Test
    public void aTokenTheServerNoLongerKnowsEndsTheLogin() {
        // The token is changed after logIn, so the device keeps the token the login received while
        // the server record no longer matches it.
        Intent intent = logIn("1001", "stud1001");
        // the same student signs in elsewhere: the server forgets this device's token
        for (JsonElement student : server.data().getAsJsonArray("students"))
            if (student.getAsJsonObject().get("sAdmNo").getAsString().equals("1001"))
                student.getAsJsonObject().addProperty("sToken", "issued-elsewhere");
        SHomeActivity home = profileOf(intent, SHomeActivity.class);
        // The refresh that profileOf waits for is the request that meets the changed token and
        // raises this dialog.
        AlertDialog dialog = await(AppTestSupport::alertDialog);
        assertEquals(home.getString(R.string.tokenInvalid), shadowMessage(dialog));
        // Pressing the positive button is what moves the app back to login and clears the
        // student's cache row.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertBackAtLogin(home);
        assertNull(new DBStudentMethods(context()).getStudentInfoFromDB());
    }

    /**
     * Reads the text of the dialog's standard message view.
     */
    private static String shadowMessage(AlertDialog dialog) {
        return ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
