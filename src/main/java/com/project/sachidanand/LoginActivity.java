/*
 * Signs a user in as admin, teacher or student. The first letter of the login code picks the role,
 * and the role picks both the request and its parameter key names. When the screen is created it
 * loads the financial years into a spinner. Each click checks the fields and the chosen year, then
 * posts the request to the main thread. A successful reply stores the profile in the role's local
 * database, writes the session flags to the default preferences and replaces this screen with that
 * role's home screen.
 */
package com.project.sachidanand;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.project.sachidanand.admin.activity.AHomeActivity;
import com.project.sachidanand.client.RetrofitClient;
import com.project.sachidanand.client.RetrofitInterface;
import com.project.sachidanand.db.DBAdminMethods;
import com.project.sachidanand.db.DBStudentMethods;
import com.project.sachidanand.db.DBTeacherMethods;
import com.project.sachidanand.jsonModels.JsonLogin;
import com.project.sachidanand.models.Year;
import com.project.sachidanand.spadapter.PromptAdapter;
import com.project.sachidanand.spadapter.SpYearAdapter;
import com.project.sachidanand.student.activity.SHomeActivity;
import com.project.sachidanand.teacher.activity.THomeActivity;
import com.project.sachidanand.utils.GetYear;
import com.project.sachidanand.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {

    private TextInputEditText edtLCode, edtLPwd;
    private Spinner spYear;
    /**
     * fYear, userName and pwd are captured on each login click; type is derived from the code's
     * first letter and later selects the endpoint, the parameter key prefixes and the home screen
     * opened after success.
     */
    private String fYear, userName, pwd, type;
    /**
     * Cached years; when this list is non-empty, getYearList() builds the spinner at once instead
     * of fetching.
     */
    private ArrayList<Year> yearList = new ArrayList<>();
    private GetYear getYear;
    private ProgressDialog pdialog;
    private Handler mainHandler;
    /**
     * Sent with every login under the role's FcmId key; getFcmId() sets it in onCreate before any
     * click, so the Hashtable in login(), which rejects null values, never receives null for it.
     */
    private String fcmId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_act_login);

        edtLCode = findViewById(R.id.edtLCode);
        edtLPwd = findViewById(R.id.edtLPwd);
        spYear = findViewById(R.id.spYear);
        Button btnLogin = findViewById(R.id.btnLogin);

        getFcmId();
        // The year list loads asynchronously; until it arrives the spinner has no adapter,
        // getSelectedItem() returns null, fYear stays undefined and a click only shows the
        // select-year toast.
        getYearList();
        btnLogin.setOnClickListener(view -> {
            userName = Objects.requireNonNull(edtLCode.getText()).toString();
            pwd = Objects.requireNonNull(edtLPwd.getText()).toString();
            if (spYear.getSelectedItem() != null)
                fYear = ((Year) spYear.getSelectedItem()).getFyId();
            // The year check runs only after both fields pass, so an empty code or password never
            // reaches the year toast or the network.
            if (Utils.notEmptyEDT(edtLCode, userName) && Utils.notEmptyEDT(edtLPwd, pwd)) {
                if (Utils.isDefined(fYear)) {
                    // the user type is taken from the first letter of the login code
                    if (userName.toLowerCase().startsWith("a")) {
                        type = "admin";
                    } else if (userName.toLowerCase().startsWith("t")) {
                        type = "teacher";
                    } else {
                        // Any other first character, digits included, falls to student; for
                        // example "T1024" lowercases to "t1024" and becomes teacher, "a7" is admin
                        // and "1024" is student.
                        type = "student";
                    }
                    // The request is posted rather than sent inline, so it starts only after this
                    // click event has returned.
                    checkNetwork();
                } else {
                    Utils.showToast(LoginActivity.this, getResources().getString(R.string.selFYear));
                }
            }
        });
        findViewById(R.id.tvFPwd).setOnClickListener((View v) -> {
            Intent i = new Intent(this, ForgotPwdActivity.class);
            startActivity(i);
        });
    }




    /**
     * Creates the main-thread handler lazily on first use and queues r behind pending UI messages,
     * so r always runs on the main thread.
     */
    private void postRunnable(Runnable r) {
        if (mainHandler == null) {
            mainHandler = new Handler(getMainLooper());
        }
        mainHandler.post(r);
    }

    /**
     * If Utils.checkInternet returns false, login() never runs, nothing is sent and the form keeps
     * its entered values.
     */
    private void checkNetwork() {
        postRunnable(() -> {
            if (Utils.checkInternet(LoginActivity.this)) {
                login();
            }
        });
    }

    /**
     * Builds one role-specific request from the captured fields, clears the form, shows a progress
     * dialog and enqueues the call; Retrofit delivers the callbacks below on the main thread.
     */
    private void login() {
        RetrofitInterface apiService = RetrofitClient.getRetrofit().create(RetrofitInterface.class);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("APP-PUBLIC-TOKEN", "YOUR_APP_PUBLIC_TOKEN");
        Call<JsonLogin> nwCall ;
        // Hashtable throws NullPointerException on a null value, so fYear, userName, pwd and fcmId
        // must all be non-null here; the click handler checks fYear with Utils.isDefined first.
        Map<String, String> params = new Hashtable<>();
        params.put("finyear", fYear);
        // Key names carry the role prefix a, t or s; students send sAdmNo instead of a user-name
        // key.
        if (type.equalsIgnoreCase("admin")) {
            params.put("aUsName", userName);
            params.put("aPwd", pwd);
            params.put("aFcmId", fcmId);
            nwCall = apiService.adminLogin(headers, params);
        } else if (type.equalsIgnoreCase("teacher")) {
            params.put("tUsName", userName);
            params.put("tPwd", pwd);
            params.put("tFcmId", fcmId);
            nwCall = apiService.teacherLogin(headers, params);
        } else {
            params.put("sAdmNo", userName);
            params.put("sPwd", pwd);
            params.put("sFcmId", fcmId);
            nwCall = apiService.studentLogin(headers, params);
        }
        // The inputs are cleared and the spinner reset to position 0 before any reply arrives, so
        // a failed login means entering everything again; the params already hold the values.
        edtLPwd.setText("");
        edtLCode.setText("");
        if (spYear.getAdapter() != null) spYear.setSelection(0);
        pdialog = Utils.showProgressDialog(this, getResources().getString(R.string.dWait));
        pdialog.show();
        if (nwCall != null) {
            nwCall.enqueue(new Callback<JsonLogin>() {
                @Override
                public void onResponse(Call<JsonLogin> call, Response<JsonLogin> result) {
                    Utils.dismissProgressdialog(pdialog);
                    if (result.isSuccessful()) {
                        if (result.body() != null) {
                            JsonLogin loginResult = result.body();
                            // Only the status "token-created" counts as a login; any other status
                            // shows the server message if it has one, and otherwise nothing.
                            if (Utils.isDefined(loginResult.getStatus()) && loginResult.getStatus().equalsIgnoreCase("token-created")) {
                                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
                                // All default preferences are wiped before the new session is
                                // written, so values from a previous user do not carry over.
                                sp.edit().clear().apply();
                                if (loginResult.getAdmin() != null ||
                                        loginResult.getTeacher() != null || loginResult.getStudents()!=null) {
                                    Utils.putInPrefs(LoginActivity.this, "finyear", fYear);
                                    // An account counts as active only when the role's active flag
                                    // is exactly "1"; any other or undefined value opens the block
                                    // dialog instead.
                                    boolean isActive = false;
                                    if (type.equalsIgnoreCase("admin"))
                                        isActive = Utils.isDefined(loginResult.getAdmin().getaActive()) && loginResult.getAdmin().getaActive().equals("1");
                                    else if (type.equalsIgnoreCase("teacher"))
                                        isActive = Utils.isDefined(loginResult.getTeacher().gettActive()) && loginResult.getTeacher().gettActive().equals("1");
                                    else
                                        isActive = Utils.isDefined(loginResult.getStudents().getsActive()) && loginResult.getStudents().getsActive().equals("1");
                                    if (isActive) {
                                        if (type.equalsIgnoreCase("admin")) {
                                            DBAdminMethods dbAdminMethods = new DBAdminMethods(LoginActivity.this);
                                            // The profile is stored locally first. Only a positive
                                            // row id writes prefType and prefIsLogin and opens the
                                            // home screen; otherwise the user stays here with the
                                            // dialog dismissed and no message. The teacher and
                                            // student branches follow the same pattern.
                                            long id = dbAdminMethods.insertOrUpdateAdminInfo(loginResult.getAdmin());
                                            if (id > 0) {
                                                sp.edit().putString("prefType", "admin").apply();
                                                sp.edit().putBoolean("prefIsLogin",true).apply();
                                                Intent i = new Intent(LoginActivity.this, AHomeActivity.class);
                                                startActivity(i);
                                                // finish() removes the login screen, so pressing
                                                // back from the home screen does not return here.
                                                finish();

                                            }
                                        } else if (type.equalsIgnoreCase("teacher")) {
                                            DBTeacherMethods dbTeacherMethods = new DBTeacherMethods(LoginActivity.this);
                                            long id = dbTeacherMethods.insertOrUpdateTeacherInfo(loginResult.getTeacher());
                                            if (id > 0) {
                                                sp.edit().putString("prefType", "teacher").apply();
                                                sp.edit().putBoolean("prefIsLogin",true).apply();
                                                Intent i = new Intent(LoginActivity.this, THomeActivity.class);
                                                startActivity(i);
                                                finish();
                                            }
                                        } else {
                                            DBStudentMethods dbSMethods = new DBStudentMethods(LoginActivity.this);
                                            long id = dbSMethods.insertOrUpdateStudentsInfo(loginResult.getStudents());
                                            if (id > 0) {
                                                sp.edit().putString("prefType", "student").apply();
                                                sp.edit().putBoolean("prefIsLogin",true).apply();
                                                Intent i = new Intent(LoginActivity.this, SHomeActivity.class);
                                                startActivity(i);
                                                finish();
                                            }
                                        }
                                    } else {
                                        Utils.blockDialog(LoginActivity.this);
                                    }
                                } else {
                                    Utils.showToast(LoginActivity.this, getResources().getString(R.string.nodata));
                                }
                            } else {
                                if (Utils.isDefined(loginResult.getMessage()))
                                    Utils.showToast(LoginActivity.this, loginResult.getMessage());
                            }
                        } else {
                            Utils.showToast(LoginActivity.this, getResources().getString(R.string.nullResp));
                        }
                    } else {
                        // Non-2xx codes map to fixed texts; for example 401 shows tokenInvalid,
                        // while 403 or 502 fall to defaultError.
                        switch (result.code()) {
                            case 401:
                                Utils.showToast(LoginActivity.this, getResources().getString(R.string.tokenInvalid));
                                break;
                            case 404:
                                Utils.showToast(LoginActivity.this, getResources().getString(R.string.error404));
                                break;
                            case 500:
                                Utils.showToast(LoginActivity.this, getResources().getString(R.string.error500));
                                break;
                            default:
                                Utils.showToast(LoginActivity.this, getResources().getString(R.string.defaultError));
                                break;
                        }
                    }

                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    // The dialog is handed to Utils.showErrorMessage here, whereas onResponse
                    // dismisses it itself before looking at the result.
                    Utils.showErrorMessage(LoginActivity.this, t, pdialog);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a still-visible dialog from outliving the activity window, for
        // example when the user leaves during a request.
        Utils.dismissProgressdialog(pdialog);
    }

    private void getFcmId() {
        this.fcmId = "";
    }

    /**
     * An empty or missing result from GetYear leaves the spinner without an adapter, so the user
     * cannot pass the year check.
     */
    private void getYearList() {
        if (Utils.isListNotEmpty(yearList)) {
            setSpinnerAdapter();
        } else {
            if (getYear == null) {
                getYear = new GetYear(this);
            }
            getYear.getYearList(objects -> {
                if (Utils.isListNotEmpty(objects.getYearList())) {
                    yearList = objects.getYearList();
                    setSpinnerAdapter();
                }
            });
        }
    }

    /**
     * Wraps the year adapter in a PromptAdapter with the promptyear layout; login() later resets
     * the selection to position 0 on this adapter.
     */
    private void setSpinnerAdapter() {
        SpYearAdapter adapter = new SpYearAdapter(LoginActivity.this, yearList);
        PromptAdapter promptAdapter = new PromptAdapter(adapter, R.layout.promptyear, LoginActivity.this);
        spYear.setAdapter(promptAdapter);
    }
}
