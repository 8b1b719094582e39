/*
 * Covers the student's fee screens. The last receipt and the year's ledger are rendered to PDF and
 * opened in a viewer, and a login ends once the server refuses the stored token. The month list is
 * checked with its totals, and a payment runs through the payment SDK's activity back to
 * StatusActivity. The payment tests log in as student 1003, pick June and press Pay. They then
 * check that the payment rows on the test server move from Pending to Failed or Success, and what
 * the receipt shows. The last test checks FeeStudent equality on its own.
 */
package com.project.sachidanand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.billdesk.sdk.PaymentOptionsActivity;
import com.google.gson.JsonObject;
import com.project.sachidanand.db.DBStudentMethods;
import com.project.sachidanand.models.FeeStudent;
import com.project.sachidanand.student.activity.PayFeeActivity;
import com.project.sachidanand.student.activity.SHomeActivity;
import com.project.sachidanand.student.activity.StatusActivity;
import com.project.sachidanand.utils.BDCallBack;
import com.project.sachidanand.utils.NoDataRecyclerView;
import com.project.sachidanand.utils.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The student's fees: the last receipt and the ledger as PDFs, and paying a month's fees. */
public class StudentFeeTest extends StudentTestSupport {

    /** The text of the PDF that the screen opened last, from the fee folder. */
    private static String openedPdf(Activity screen) {
        Intent view = await(() -> nextStarted(screen));
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The viewer's URI gives only a file name, which is read back from the fee directory Utils
        // generates, so a PDF written elsewhere fails here.
        return pdfText(new File(Utils.generateFeeDirectory(context()), view.getData().getLastPathSegment()));
    }

    @Test
    public void theLastReceiptIsAPdfOfTheLastPayment() {
        SHomeActivity home = home();
        // Storage is granted before the tile tap, since the receipt is written to a file before it
        // opens.
        grantStorage();
        home.findViewById(R.id.cvRcpt).performClick();
        String receipt = openedPdf(home);
        assertTrue(receipt.contains("Fee Receipt"));
        assertTrue(receipt.contains("Aarav Shinde"));
        // One line per fee, giving month, fee, amount, date and receipt number; June's earlier
        // payment is left off the receipt.
        assertTrue(receipt.contains("July Tuition Fee 2400 2026-07-06 R0005"));
        assertFalse(receipt.contains("June"));
        // Paid 9800 is 5000 + 2400 + 2400 from the ledger, and 12200 - 9800 leaves the 2400
        // remaining.
        assertTrue(receipt.contains("Total 12200"));
        assertTrue(receipt.contains("Paid 9800"));
        assertTrue(receipt.contains("Remaining 2400"));
    }

    @Test
    public void theLedgerIsAPdfOfEveryPaymentOfTheYear() {
        SHomeActivity home = home();
        grantStorage();
        home.findViewById(R.id.cvLedger).performClick();
        String ledger = openedPdf(home);
        assertTrue(ledger.contains("Fee Ledger"));
        // The ledger is headed with the academic year it covers.
        assertTrue(ledger.contains("2026-2027"));
        assertTrue(ledger.contains("June Admission Fee 5000"));
        assertTrue(ledger.contains("June Tuition Fee 2400"));
        assertTrue(ledger.contains("July Tuition Fee 2400"));
        assertTrue(ledger.contains("Paid 9800"));
    }

    @Test
    public void aRefusedTokenInTheFeeFlowEndsTheStudentsLogin() {
        SHomeActivity home = home();
        // Changing the token on the test server's student record makes the app's next request
        // carry a token the server refuses.
        record("students", "sAdmNo", "1001").addProperty("sToken", "issued-elsewhere");
        home.findViewById(R.id.cvRcpt).performClick();
        // the progress dialog shows first; the logout dialog follows the reply
        AlertDialog dialog = await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
        // Confirming the dialog logs out: the login screen starts and the student's row is gone
        // from the local database.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), await(() -> nextStarted(home)).getComponent().getClassName());
        assertNull(new DBStudentMethods(context()).getStudentInfoFromDB());
    }

    @Test
    public void paidMonthsShowDisabledAndAreLeftOutOfTheTotal() {
        PayFeeActivity pay = open(PayFeeActivity.class, tile(home(), R.id.cvFees, PayFeeActivity.class));
        NoDataRecyclerView months = pay.findViewById(R.id.noDataRecycler);
        // June's 7400 is its admission 5000 and tuition 2400 together, as in the ledger.
        assertEquals(Arrays.asList("June( ₹  7400.0 )", "July( ₹  2400.0 )", "August( ₹  2400.0 )"),
                column(months, R.id.feeName));
        // July, already paid, has its label disabled, so it cannot be picked.
        assertFalse(months.getChildAt(1).findViewById(R.id.feeName).isEnabled());
        // Picking August alone gives its 2400 as the total, with nothing from the paid July.
        months.getChildAt(2).performClick();
        assertEquals("Total: ₹ 2400.0", text(pay.getWindow().getDecorView(), R.id.tvFTotal));
    }

    /**
     * Student 1003, who has paid nothing, from the home's fee tile: the months with the bus fee once
     * each, June (admission and tuition fees) picked and Pay pressed; returns the intent that starts
     * the payment SDK.
     */
    private Intent payJune() {
        SHomeActivity home = open(SHomeActivity.class, logIn("1003", "stud1003"));
        PayFeeActivity pay = open(PayFeeActivity.class, tile(home, R.id.cvFees, PayFeeActivity.class));
        NoDataRecyclerView months = pay.findViewById(R.id.noDataRecycler);
        assertEquals(Arrays.asList("June( ₹  7500.0 )", "July( ₹  2500.0 )", "August( ₹  2500.0 )"),
                column(months, R.id.feeName));
        months.getChildAt(0).performClick();
        assertEquals("Total: ₹ 7500.0", text(pay.getWindow().getDecorView(), R.id.tvFTotal));
        pay.findViewById(R.id.btnPay).performClick();
        Intent sdk = await(() -> nextStarted(pay));
        assertEquals(PaymentOptionsActivity.class.getName(), sdk.getComponent().getClassName());
        // Before the SDK starts, the pending order is kept in preferences: type "new" and fsId
        // "1".
        assertEquals("new", Utils.getFromPrefs(context(), "type"));
        assertEquals("1", Utils.getFromPrefs(context(), "fsId"));
        return sdk;
    }

    private List<JsonObject> paymentRows() {
        // Rows are looked up by the payment id in preferences, so this must run before the id is
        // removed from there.
        return records("feestudents", "fsPaymentId", Utils.getFromPrefs(context(), "fsPaymentId"));
    }

    private static View withText(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Takes the first view whose text matches; none found throws and fails the test.
        return found.get(0);
    }

    @Test
    public void thePaymentScreenAnswersUnpaidAndTheAttemptIsStoredAsFailed() {
        Intent sdkIntent = payJune();
        List<JsonObject> rows = paymentRows();
        // June has two fees, so the order makes two rows, both Pending until an answer arrives.
        assertEquals(2, rows.size());
        for (JsonObject row : rows) assertEquals("Pending", row.get("fsPayStatus").getAsString());

        PaymentOptionsActivity sdk = open(PaymentOptionsActivity.class, sdkIntent);
        // In the test environment, pressing the SDK's Pay answers with an authentication failure.
        withText(sdk, "Pay").performClick();
        StatusActivity status = open(StatusActivity.class, await(() -> nextStarted(sdk)));
        assertEquals("Invalid Authentication at Bank", text(status.getWindow().getDecorView(), R.id.status));
        assertEquals("Payment Failed: the fee is not paid", await(ShadowToast::getTextOfLatestToast));
        // The rows fetched before the payment are checked again, so the test server changes these
        // same records in place.
        for (JsonObject row : rows) {
            assertEquals("Failed", row.get("fsPayStatus").getAsString());
            assertTrue(row.get("fsTxnId").getAsString().startsWith("SB"));
        }
        // The payment id is removed from preferences once the answer is handled.
        assertFalse(android.preference.PreferenceManager.getDefaultSharedPreferences(context()).contains("fsPaymentId"));
        // A failed payment opens no receipt.
        assertNull(nextStarted(status));
    }

    /** The gateway's answer for a paid order, shaped as StatusActivity reads it (field 14: 0300). */
    private static String paidAnswer(String msg) {
        // The order message is split on pipes, and its fields f[0], f[1], f[3], f[7], f[10], f[14]
        // and f[15] are copied back so the answer carries the order's own values. The rest are
        // fixed, 26 fields in all.
        String[] f = msg.split("\\|");
        return String.join("|", f[0], f[1], "TXN900001", "BANK77", f[3], "NA", "NA", "NA", f[7], "NA", "NA",
                f[10], "NA", "01-11-2026 10:00:00", "0300", "NA", f[14], f[15], "NA", "NA", "NA", "NA", "NA",
                "NA", "NA", "NA");
    }

    @Test
    public void aPaidAnswerStoresThePaymentAndOpensItsReceipt() {
        grantStorage();
        Intent sdkIntent = payJune();
        List<JsonObject> rows = paymentRows();
        PaymentOptionsActivity sdk = open(PaymentOptionsActivity.class, sdkIntent);
        // The callback travels as a parcelable extra of the SDK intent. Calling it delivers the
        // paid answer without going through the SDK's screens.
        BDCallBack callback = sdkIntent.getParcelableExtra("callback");
        callback.paymentStatus(paidAnswer(sdkIntent.getStringExtra("msg")), sdk);
        // Handling the answer finishes the SDK's activity before StatusActivity starts.
        assertTrue(sdk.isFinishing());

        StatusActivity status = open(StatusActivity.class, await(() -> nextStarted(sdk)));
        assertEquals("Payment Successful", text(status.getWindow().getDecorView(), R.id.status));
        String receipt = openedPdf(status);
        for (JsonObject row : rows) {
            assertEquals("Success", row.get("fsPayStatus").getAsString());
            assertEquals("TXN900001", row.get("fsTxnId").getAsString());
        }
        // Receipt numbers go on from the last issued R0005, to R0006 and R0007 for the two rows.
        assertEquals(Arrays.asList("R0006", "R0007"),
                Arrays.asList(rows.get(0).get("fsRecNo").getAsString(), rows.get(1).get("fsRecNo").getAsString()));
        // the bus fee once for the month, on its first fee
        assertTrue(receipt.contains("June Admission Fee 6000"));
        assertTrue(receipt.contains("June Tuition Fee 1500"));
        assertTrue(receipt.contains("R0007"));
        // 12500 for the year less the 7500 paid for June leaves 5000, July's and August's 2500
        // each.
        assertTrue(receipt.contains("Total 12500"));
        assertTrue(receipt.contains("Paid 7500"));
        assertTrue(receipt.contains("Remaining 5000"));
    }

    @Test
    public void aFeeRowWithAnUnsetPriorityOrFeeMatchesNoOtherRow() {
        // Equality compares priority, standard and fee: priority by value (3 equals 03) and the
        // fee id without regard to case.
        FeeStudent june = feeRow("3", "1", "F2");
        assertTrue(june.equals(feeRow("03", "1", "f2")));
        // A null priority or fee never equals a set one, even when every other field matches.
        assertFalse(feeRow(null, "1", "F2").equals(june));
        assertFalse(feeRow("3", "1", null).equals(june));
    }

    private static FeeStudent feeRow(String priority, String standard, String fee) {
        FeeStudent row = new FeeStudent();
        row.setFsPriority(priority);
        row.setFsstFk(standard);
        row.setFsFk(fee);
        return row;
    }
}
