/*
 * Drives ForgotPwdActivity and NewPwdActivity against the test server, checking both the screens'
 * reactions and the passwords stored in the server records. A forgotten password goes from askOtp
 * to the OTP dialog. Its code is read back from the record the server wrote, and the flow then
 * reaches NewPwdActivity with no old password. Profile changes reach NewPwdActivity from a
 * logged-in home through changeForm, then submit fills the form. Refusals are shown by no next
 * activity and an unchanged stored password.
 */
package com.project.sachidanand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.project.sachidanand.admin.activity.AHomeActivity;
import com.project.sachidanand.db.DBTeacherMethods;
import com.project.sachidanand.student.activity.SHomeActivity;
import com.project.sachidanand.teacher.activity.THomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Forgotten passwords (OTP, then a new one) and passwords changed from each role's profile. */
public class PasswordTest extends AppTestSupport {

    /**
     * Polls until the latest toast equals expected, so an earlier toast with other text does not
     * end the wait; returns expected.
     */
    private static String awaitToast(String expected) {
        return await(() -> expected.equals(ShadowToast.getTextOfLatestToast()) ? expected : null);
    }

    /** Opens ForgotPwdActivity from the login screen's link and asks for an OTP for userName. */
    private static ForgotPwdActivity askOtp(String userName) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tvFPwd).performClick();
        ForgotPwdActivity forgot = open(ForgotPwdActivity.class, nextStarted(login));
        Spinner year = forgot.findViewById(R.id.spYear);
        // Selecting position 2 needs the spinner's items, so the adapter is awaited first.
        await(() -> year.getAdapter() != null);
        year.setSelection(2);
        type(forgot, R.id.edtFPUName, userName);
        forgot.findViewById(R.id.btnGOtp).performClick();
        return forgot;
    }

    /** Opens the home that the login started, turns to its profile and taps its password button. */
    private static <T extends Activity> NewPwdActivity changeForm(Intent home, Class<T> type, int button) {
        T activity = open(type, home);
        activity.findViewById(R.id.profile).performClick();
        await(() -> true);
        activity.findViewById(button).performClick();
        return open(NewPwdActivity.class, nextStarted(activity));
    }

    /**
     * A null oldPwd leaves the old-password field untouched, as on the forgotten-password path;
     * both new-password fields are always typed.
     */
    private static void submit(NewPwdActivity form, String oldPwd, String newPwd, String confirmation) {
        if (oldPwd != null) type(form, R.id.edtOldPwd, oldPwd);
        type(form, R.id.edtNewPwd, newPwd);
        type(form, R.id.edtCnfPwd, confirmation);
        form.findViewById(R.id.btnSubmit).performClick();
    }

    private static void assertBackAtLogin(Activity activity) {
        assertEquals(LoginActivity.class.getName(), await(() -> nextStarted(activity)).getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordIsReplacedAfterTheOtp() {
        ForgotPwdActivity forgot = askOtp("1002");
        AlertDialog dialog = await(AppTestSupport::alertDialog);
        assertEquals(forgot.getString(R.string.ocontent2) + " XXXXXX0102", text(dialog.getWindow().getDecorView(), R.id.tvNo));
        String otp = record("students", "sAdmNo", "1002").get("otp").getAsString(); // the SMS the user got
        EditText edtOtp = dialog.findViewById(R.id.edtOtp);
        // A wrong code is made from the real one: add 1, wrap at 10000 and pad to four digits. For
        // example 0999 becomes 1000 and 9999 becomes 0000, so with a four-digit OTP it never
        // matches.
        edtOtp.setText(String.format("%04d", (Integer.parseInt(otp) + 1) % 10000));
        dialog.findViewById(R.id.btnOVerify).performClick();
        assertEquals(forgot.getString(R.string.notValidOtp), ShadowToast.getTextOfLatestToast());
        // The rejected code starts nothing, and the same dialog is then reused with the right
        // code.
        assertNull(nextStarted(forgot));
        edtOtp.setText(otp);
        dialog.findViewById(R.id.btnOVerify).performClick();

        NewPwdActivity newPwd = open(NewPwdActivity.class, nextStarted(forgot));
        submit(newPwd, null, "fresh1002", "fresh1002");
        assertBackAtLogin(newPwd);
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());

        // The old password is tried first on a fresh login screen and must be refused; only then
        // does logIn use the new one.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Spinner year = login.findViewById(R.id.spYear);
        await(() -> year.getAdapter() != null);
        year.setSelection(2);
        type(login, R.id.edtLCode, "1002");
        type(login, R.id.edtLPwd, "stud1002");
        login.findViewById(R.id.btnLogin).performClick();
        awaitToast("Wrong password");
        assertEquals(SHomeActivity.class.getName(), logIn("1002", "fresh1002").getComponent().getClassName());
    }

    @Test
    public void resendAfterTheCountdownIssuesANewOtp() {
        ForgotPwdActivity forgot = askOtp("admin");
        AlertDialog dialog = await(AppTestSupport::alertDialog);
        JsonObject admin = record("admins", "aUsName", "admin");
        String first = admin.get("otp").getAsString();
        android.widget.Button resend = dialog.findViewById(R.id.reSend);
        assertFalse(resend.isEnabled());
        // Advances the main looper's clock by 10 seconds, which is enough for the resend countdown
        // to run out and enable the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(resend.isEnabled());
        // With the old otp removed from the record, the value read after the resend can only be
        // the one the resend wrote.
        admin.remove("otp");
        resend.performClick();
        await(() -> !resend.isEnabled()); // the app has the new OTP: its countdown starts again
        String second = admin.get("otp").getAsString();
        EditText edtOtp = dialog.findViewById(R.id.edtOtp);
        if (!second.equals(first)) { // 1 in 10000 the new OTP is the old one
            // The first code must now be refused.
            edtOtp.setText(first);
            dialog.findViewById(R.id.btnOVerify).performClick();
            assertEquals(forgot.getString(R.string.notValidOtp), ShadowToast.getTextOfLatestToast());
        }
        edtOtp.setText(second);
        dialog.findViewById(R.id.btnOVerify).performClick();
        // The newest code opens NewPwdActivity.
        assertEquals(NewPwdActivity.class.getName(), nextStarted(forgot).getComponent().getClassName());
    }

    @Test
    public void unknownUserNameGetsTheServersMessage() {
        ForgotPwdActivity forgot = askOtp("teacher9");
        // The toast carries the server's text for the unknown name, and no OTP dialog is opened.
        awaitToast("No teacher teacher9");
        assertNull(alertDialog());
        assertNull(nextStarted(forgot));
    }

    @Test
    public void adminChangesThePasswordFromTheProfile() {
        NewPwdActivity form = changeForm(logIn("admin", "admin123"), AHomeActivity.class, R.id.btnAPwd);
        submit(form, "admin123", "office2026", "office2026");
        assertBackAtLogin(form);
        // The admin's server record now holds exactly the new password.
        assertEquals("office2026", record("admins", "aUsName", "admin").get("aPwd").getAsString());
    }

    @Test
    public void teacherChangesThePasswordFromTheProfile() {
        NewPwdActivity form = changeForm(logIn("teacher1", "teach123"), THomeActivity.class, R.id.btnTPwd);
        submit(form, "teach123", "meena2026", "meena2026");
        assertBackAtLogin(form);
        assertEquals("meena2026", record("teachers", "tUsName", "teacher1").get("tPwd").getAsString());
    }

    @Test
    public void wrongOldPasswordGetsTheServersMessage() {
        NewPwdActivity form = changeForm(logIn("1001", "stud1001"), SHomeActivity.class, R.id.btnSPwd);
        submit(form, "stud9999", "aarav2026", "aarav2026");
        // The server's reply is shown as a toast, and the stored password keeps its old value.
        awaitToast("Old password is wrong");
        assertNull(nextStarted(form));
        assertEquals("stud1001", record("students", "sAdmNo", "1001").get("sPwd").getAsString());
    }

    @Test
    public void confirmationThatDiffersIsRefusedBeforeAnyRequest() {
        NewPwdActivity form = changeForm(logIn("teacher1", "teach123"), THomeActivity.class, R.id.btnTPwd);
        submit(form, "teach123", "meena2026", "meena2027");
        // pwdNoMatch is the app's own string; the server record keeps the old password.
        awaitToast(form.getString(R.string.pwdNoMatch));
        assertNull(nextStarted(form));
        assertEquals("teach123", record("teachers", "tUsName", "teacher1").get("tPwd").getAsString());
    }

    @Test
    public void passwordShorterThanSixIsRefusedBeforeAnyRequest() {
        NewPwdActivity form = changeForm(logIn("teacher1", "teach123"), THomeActivity.class, R.id.btnTPwd);
        submit(form, "teach123", "meena", "meena");
        // Here the refusal appears as an error on the new-password field, not as a toast, so that
        // error is awaited.
        await(() -> ((EditText) form.findViewById(R.id.edtNewPwd)).getError() != null);
        assertNull(nextStarted(form));
        assertEquals("teach123", record("teachers", "tUsName", "teacher1").get("tPwd").getAsString());
    }

    @Test
    public void aTokenTheServerNoLongerKnowsEndsTheRolesLogin() {
        NewPwdActivity form = changeForm(logIn("teacher1", "teach123"), THomeActivity.class, R.id.btnTPwd);
        // The token is changed after the form is open, so the submit is what meets the changed
        // token.
        record("teachers", "tUsName", "teacher1").addProperty("tToken", "issued-elsewhere");
        submit(form, "teach123", "meena2026", "meena2026");
        AlertDialog dialog = await(AppTestSupport::alertDialog);
        assertEquals(form.getString(R.string.tokenInvalid),
                ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertBackAtLogin(form);
        assertNull(new DBTeacherMethods(context()).getTeacherInfoFromDB());
        // The stored password is unchanged, so the change was not applied.
        assertEquals("teach123", record("teachers", "tUsName", "teacher1").get("tPwd").getAsString());
    }
}
