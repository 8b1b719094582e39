package com.project.sachidanand.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.project.sachidanand.LoginActivity;
import com.project.sachidanand.R;
import com.project.sachidanand.db.DBAdminMethods;
import com.project.sachidanand.db.DBStudentMethods;
import com.project.sachidanand.db.DBTeacherMethods;
import com.project.sachidanand.models.AssignTeacher;
import com.project.sachidanand.models.Div;
import com.project.sachidanand.models.FeeStudent;
import com.project.sachidanand.models.OldFee;
import com.project.sachidanand.models.Std;
import com.project.sachidanand.models.Students;
import com.project.sachidanand.models.Subject;
import com.project.sachidanand.utils.imagepicker.models.MimeType;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Entities;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Response;

/**
 * Static helpers shared by every screen: value checks, default preferences, toasts and dialogs,
 * network and error messages, logout, spinner positions, files and the fee PDF markup.
 */
public class Utils {

    private Utils() {
    }

    /**
     * False for null, blank text and the text "null", which JSON and SQLite values can carry.
     */
    public static boolean isDefined(String value) {
        return value != null && !value.trim().isEmpty() && !value.trim().equalsIgnoreCase("null");
    }

    public static boolean isListNotEmpty(List<?> list) {
        return list != null && !list.isEmpty();
    }

    public static boolean isArrayNotEmpty(String[] array) {
        return array != null && array.length > 0;
    }

    public static boolean isInteger(String value) {
        try {
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Reads a String from the default preferences, "" when the key is absent.
     */
    public static String getFromPrefs(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static void putInPrefs(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static void removeFromPrefs(Context context, String key) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(key).apply();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToastMessage(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a non-cancelable progress dialog; the caller shows it.
     */
    public static ProgressDialog showProgressDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        return dialog;
    }

    public static void dismissProgressdialog(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void showPBar(LinearLayout llProgressBar) {
        llProgressBar.setVisibility(View.VISIBLE);
    }

    public static void dismissPBar(LinearLayout llProgressBar) {
        llProgressBar.setVisibility(View.GONE);
    }

    public static boolean checkInternetConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /**
     * Like checkInternetConnection, but toasts noint when offline.
     */
    public static boolean checkInternet(Context context) {
        if (checkInternetConnection(context)) {
            return true;
        }
        showToast(context, context.getResources().getString(R.string.noint));
        return false;
    }

    /**
     * For a failed call with no HTTP response: dismisses the dialog and toasts timeout, nwError
     * (other IOException) or respError.
     */
    public static void showErrorMessage(Context context, Throwable t, ProgressDialog dialog) {
        dismissProgressdialog(dialog);
        if (t instanceof SocketTimeoutException) {
            showToast(context, context.getResources().getString(R.string.timeout));
        } else if (t instanceof IOException) {
            showToast(context, context.getResources().getString(R.string.nwError));
        } else {
            showToast(context, context.getResources().getString(R.string.respError));
        }
    }

    /**
     * For a non-2xx response: 401 asks to log in again (ending the role's login), 404 and 500 have
     * their own toasts, any other code the default one.
     */
    public static void showRCodeMessage(Context context, String role, Response<?> result) {
        switch (result.code()) {
            case 401:
                logoutDialog(context, role, context.getResources().getString(R.string.loginAgainTTl),
                        context.getResources().getString(R.string.tokenInvalid));
                break;
            case 404:
                showToast(context, context.getResources().getString(R.string.error404));
                break;
            case 500:
                showToast(context, context.getResources().getString(R.string.error500));
                break;
            default:
                showToast(context, context.getResources().getString(R.string.defaultError));
                break;
        }
    }

    /**
     * A dialog that cannot be dismissed; its only button logs the role out.
     */
    public static void logoutDialog(Context context, String role, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> {
                    dialog.dismiss();
                    userLogout(context, role);
                })
                .show();
    }

    /**
     * Drops the cached tables through the role's DB class, clears the default preferences (login
     * state, finyear) and opens LoginActivity as a new task. Any role other than admin or teacher
     * takes the student path.
     */
    public static void userLogout(Context context, String role) {
        if ("admin".equalsIgnoreCase(role)) {
            new DBAdminMethods(context).logoutUser();
        } else if ("teacher".equalsIgnoreCase(role)) {
            new DBTeacherMethods(context).logoutUser();
        } else {
            new DBStudentMethods(context).logoutUser();
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().apply();
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public static void blockDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Account blocked")
                .setMessage("Your account is blocked. Please contact the school.")
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Explains a permanently denied permission and opens this app's settings page for result 3.
     */
    public static void promptSettings(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Go to settings", (dialog, which) -> {
                    dialog.cancel();
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivityForResult(intent, 3);
                })
                .setNegativeButton("Cancel", (dialog, which) -> dialog.cancel())
                .show();
    }

    /**
     * True when the text is defined; otherwise marks the field as required and returns false.
     */
    public static boolean notEmptyEDT(EditText editText, String value) {
        if (isDefined(value)) {
            return true;
        }
        editText.setError("This field is required");
        return false;
    }

    /**
     * A password must be given and hold at least 6 characters; a failure is shown on the field.
     */
    public static boolean passwordValdation(Context context, String password, EditText editText) {
        if (!isDefined(password)) {
            editText.setError("This field is required");
            return false;
        }
        if (password.length() < 6) {
            editText.setError("Password must have at least 6 characters");
            return false;
        }
        return true;
    }

    /**
     * Empties the list and, when an adapter is given, tells it so.
     */
    public static void clearData(List<?> list, RecyclerView.Adapter<?> adapter) {
        if (list != null) {
            list.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public static RequestBody toRequestBody(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    /**
     * The file's bytes, or null when it cannot be read.
     */
    public static byte[] getByteArrayFromFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The file types a teacher may attach.
     */
    public static ArrayList<MimeType> getExtList() {
        return new ArrayList<>(Arrays.asList(MimeType.PDF, MimeType.DOC, MimeType.DOCX, MimeType.JPEG, MimeType.PNG));
    }

    // Spinner positions. Every spinner here sits in a PromptAdapter, so a list index i is position
    // i + 1, and 0 (the prompt) means not found.

    /**
     * Matches the standard's name (stStd), as circulars store it in cstFk.
     */
    public static int getStdIndex(List<Std> list, String stStd) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getStStd() != null && list.get(i).getStStd().equalsIgnoreCase(stStd)) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Matches the standard's id (stId).
     */
    public static int getStdIndex(List<Std> list, int stId) {
        for (int i = 0; i < list.size(); i++) {
            if (isInteger(list.get(i).getStId()) && Integer.parseInt(list.get(i).getStId()) == stId) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Matches the division's id (dId).
     */
    public static int getDivIndex(List<Div> list, String dId) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getdId() != null && list.get(i).getdId().trim().equals(dId.trim())) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Matches the division's name (dDiv), as circulars store it in cdvFk.
     */
    public static int getCDivIndex(List<Div> list, String dDiv) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getdDiv() != null && list.get(i).getdDiv().equalsIgnoreCase(dDiv)) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Matches the subject's id (sbId).
     */
    public static int getSubIndex(List<Subject> list, int sbId) {
        for (int i = 0; i < list.size(); i++) {
            if (isInteger(list.get(i).getSbId()) && Integer.parseInt(list.get(i).getSbId()) == sbId) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Matches a day or lecture number against its string array.
     */
    public static int getTTIndex(String[] array, String value) {
        for (int i = 0; i < array.length; i++) {
            if (array[i].equalsIgnoreCase(value)) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Matches the teacher's id (atTFk) against a timetable's tttFk.
     */
    public static int getTeacherIndex(List<AssignTeacher> list, String tId) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getAtTFk() != null && list.get(i).getAtTFk().trim().equals(tId.trim())) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Matches an audience of the circular array (cFor).
     */
    public static int getCircIndex(String[] array, String cFor) {
        return getTTIndex(array, cFor);
    }

    /**
     * Now as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getCurrentDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    public static long getCurrentDateTimeInMills() {
        return System.currentTimeMillis();
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * The file name in the type's folder of the app's external files dir (created when missing).
     */
    public static File createFolderAndGetFile(Context context, String name, String type) {
        File folder = new File(context.getExternalFilesDir(null), type);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new File(folder, name);
    }

    public static void deleteFile(Context context, String name, String type) {
        File file = new File(new File(context.getExternalFilesDir(null), type), name);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * The Fees folder of the app's external files dir, where receipts and ledgers go.
     */
    public static File generateFeeDirectory(Context context) {
        File folder = new File(context.getExternalFilesDir(null), "Fees");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    public static void openPdfFile(Context context, String path) {
        Uri uri = FileProvider.getUriForFile(context, "com.project.sachidanand.provider", new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast(context, "No app found to open the PDF");
        }
    }

    /**
     * HTML of a receipt (type "receipts") or ledger (any other type). feeType "old" prints the one
     * old-fee payment; otherwise the fee rows and the totals. Null when there is nothing to print.
     */
    public static String generatePdfData(String type, String feeType, String finYear, Students students,
                                         List<FeeStudent> feeList, String total, String specCon,
                                         String payable, String paid, String remain, String discount,
                                         String minimum, OldFee oldFee) {
        boolean old = "old".equals(feeType);
        if (old ? oldFee == null : !isListNotEmpty(feeList)) {
            return null;
        }
        String title = "receipts".equals(type) ? "Fee Receipt" : "Fee Ledger";
        String name = null, admNo = null, std = null, div = null;
        if (students != null) {
            name = students.getsName();
            admNo = students.getsAdmNo();
            std = students.getStStd();
            div = students.getdDiv();
        } else if (old) {
            name = oldFee.getOfsName();
            admNo = oldFee.getOfsAdmNo();
        } else {
            name = feeList.get(0).getsName();
            std = feeList.get(0).getStStd();
            div = feeList.get(0).getdDiv();
        }

        StringBuilder html = new StringBuilder();
        html.append("<html><head><meta charset=\"utf-8\"/><title>").append(title).append("</title>")
                .append("<style>body{font-family:sans-serif;font-size:12px}h2{text-align:center}")
                .append("table{width:100%;border-collapse:collapse;margin-top:10px}")
                .append("td,th{border:1px solid #444;padding:4px;text-align:left}</style></head><body>");
        html.append("<h2>").append(title).append("</h2>");
        html.append("<table>");
        html.append("<tr><th>Name</th><td>").append(esc(name)).append("</td>")
                .append("<th>Admission No.</th><td>").append(esc(admNo)).append("</td></tr>");
        html.append("<tr><th>Standard / Division</th><td>").append(esc(std)).append(" / ").append(esc(div)).append("</td>")
                .append("<th>Year</th><td>").append(esc(finYear)).append("</td></tr>");
        html.append("</table>");

        if (old) {
            html.append("<table><tr><th>Fee</th><th>Amount</th><th>Transaction Id</th><th>Date</th><th>Status</th></tr>");
            html.append("<tr><td>").append(esc(oldFee.getOffName())).append("</td><td>").append(esc(oldFee.getOfFees()))
                    .append("</td><td>").append(esc(oldFee.getOfTxnId())).append("</td><td>").append(esc(oldFee.getOfTxnDate()))
                    .append("</td><td>").append(esc(oldFee.getOfStatus())).append("</td></tr></table>");
        } else {
            html.append("<table><tr><th>No.</th><th>Month</th><th>Fee</th><th>Amount</th><th>Paid On</th>")
                    .append("<th>Receipt No.</th><th>Status</th></tr>");
            int no = 1;
            for (FeeStudent fee : feeList) {
                String amount = isDefined(fee.getFsTotal()) ? fee.getFsTotal() : fee.getFsFee();
                html.append("<tr><td>").append(no++).append("</td><td>").append(esc(fee.getFsMonth()))
                        .append("</td><td>").append(esc(fee.getFsTitle())).append("</td><td>").append(esc(amount))
                        .append("</td><td>").append(esc(fee.getFsPayDate())).append("</td><td>").append(esc(fee.getFsRecNo()))
                        .append("</td><td>").append(esc(fee.getFsPayStatus())).append("</td></tr>");
            }
            html.append("</table>");
            html.append("<table>");
            String[][] rows = {{"Total", total}, {"Discount", discount}, {"Special Concession", specCon},
                    {"Payable", payable}, {"Paid", paid}, {"Remaining", remain}, {"Minimum", minimum}};
            for (String[] row : rows) {
                html.append("<tr><th>").append(row[0]).append("</th><td>").append(esc(row[1])).append("</td></tr>");
            }
            html.append("</table>");
        }
        html.append("</body></html>");
        return html.toString();
    }

    /**
     * Well-formed XHTML of the markup, as the PDF renderer needs.
     */
    public static String toXHTML(String html) {
        Document document = Jsoup.parse(html);
        document.outputSettings().syntax(Document.OutputSettings.Syntax.xml)
                .escapeMode(Entities.EscapeMode.xhtml);
        return document.html();
    }

    private static String esc(String value) {
        if (!isDefined(value)) {
            return "";
        }
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
