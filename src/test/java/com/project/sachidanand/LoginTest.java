/*
 * Drives the login screen with Robolectric against the test server and checks, for each of the
 * three roles, the saved preferences, the role's local cache row and the name shown on the home
 * that the login starts. Successful logins go through the shared logIn helper, which returns the
 * home Intent. The failure cases fill the form themselves through loginForm, then check that no
 * activity was started and that no login flag was stored.
 */
package com.project.sachidanand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.project.sachidanand.admin.activity.AHomeActivity;
import com.project.sachidanand.db.DBAdminMethods;
import com.project.sachidanand.db.DBStudentMethods;
import com.project.sachidanand.db.DBTeacherMethods;
import com.project.sachidanand.student.activity.SHomeActivity;
import com.project.sachidanand.teacher.activity.THomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestSupport {

    /**
     * Reads the test context's default shared preferences; every preference check in this class
     * goes through it.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context());
    }

    /**
     * A successful login must leave three values, the same for every role apart from the type: the
     * role type, the login flag set to true, and finyear as the string "2".
     */
    private static void assertLoggedInAs(String type) {
        assertEquals(type, prefs().getString("prefType", null));
        assertTrue(prefs().getBoolean("prefIsLogin", false));
        assertEquals("2", prefs().getString("finyear", null));
    }

    /**
     * Asserts that the Intent targets type, opens it, then polls the TextView nameId. Returning
     * null while the text is empty makes await try again, so the result is the first non-empty
     * name.
     */
    private static <T extends Activity> String homeName(Intent home, Class<T> type, int nameId) {
        assertEquals(type.getName(), home.getComponent().getClassName());
        T activity = open(type, home);
        return await(() -> {
            String name = text(activity.getWindow().getDecorView(), nameId);
            return name.isEmpty() ? null : name;
        });
    }

    @Test
    public void adminLogsIn() {
        Intent home = logIn("admin", "admin123");
        assertLoggedInAs("admin");
        // The admin cache row must hold the user name typed at login.
        assertEquals("admin", new DBAdminMethods(context()).getAdminInfoFromDB().getaUsName());
        assertEquals("Asha Kulkarni", homeName(home, AHomeActivity.class, R.id.aName));
    }

    @Test
    public void teacherLogsIn() {
        Intent home = logIn("teacher1", "teach123");
        assertLoggedInAs("teacher");
        // For the teacher only the presence of a token in the cache row is checked, not its value.
        assertNotNull(new DBTeacherMethods(context()).getTeacherInfoFromDB().gettToken());
        assertEquals("Meena Joshi", homeName(home, THomeActivity.class, R.id.tName));
    }

    @Test
    public void studentLogsIn() {
        Intent home = logIn("1001", "stud1001");
        assertLoggedInAs("student");
        assertEquals("1001", new DBStudentMethods(context()).getStudentInfoFromDB().getsAdmNo());
        assertEquals("Aarav Shinde", homeName(home, SHomeActivity.class, R.id.sName));
    }

    /**
     * Builds a fresh LoginActivity and waits for the year spinner's adapter so that
     * setSelection(2) has items to pick from. It then fills code and password and taps login; the
     * caller inspects the outcome.
     */
    private static LoginActivity loginForm(String code, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        android.widget.Spinner year = login.findViewById(R.id.spYear);
        await(() -> year.getAdapter() != null);
        year.setSelection(2);
        type(login, R.id.edtLCode, code);
        type(login, R.id.edtLPwd, password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = loginForm("teacher1", "wrong-one");
        // Waits for the latest toast, which must carry the server's message word for word.
        String toast = await(ShadowToast::getTextOfLatestToast);
        assertEquals("Wrong password", toast);
        // No next activity and no prefIsLogin key at all, so the failed login stored nothing.
        assertNull(nextStarted(login));
        assertFalse(prefs().contains("prefIsLogin"));
    }

    @Test
    public void emptyCodeIsRefusedBeforeAnyRequest() {
        LoginActivity login = loginForm("", "admin123");
        // The empty code is reported as an error on its own field.
        assertNotNull(((EditText) login.findViewById(R.id.edtLCode)).getError());
        // a request would have cleared the password field
        assertEquals("admin123", ((EditText) login.findViewById(R.id.edtLPwd)).getText().toString());
        assertNull(nextStarted(login));
    }

    @Test
    public void inactiveAccountGetsTheBlockDialog() {
        // teacher3 with this password gets an AlertDialog instead of a home.
        LoginActivity login = loginForm("teacher3", "teach345");
        AlertDialog dialog = await(AppTestSupport::alertDialog);
        assertTrue(dialog.isShowing());
        assertNull(nextStarted(login));
        assertFalse(prefs().contains("prefIsLogin"));
    }
}
