/*
 * Sends subject requests for a teacher: a "get" for a chosen standard or an "add" for a new
 * subject, using the user name and token read from the local teacher table in onCreate.
 * selectStdDialog shows a spinner of standards taken from jsonSchool. Submitting it stores the
 * chosen id in strMainStFk and calls checkNetwork("get"), which posts subjectNwCalls onto the main
 * looper. Pull-to-refresh repeats the "get" for the same standard, and isSwipe tells
 * subjectNwCalls to rely on the swipe indicator instead of a progress dialog. Both callbacks clear
 * isSwipe and stop the indicator.
 */
package com.project.sachidanand.teacher.activity;

import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.project.sachidanand.R;
import com.project.sachidanand.client.RetrofitClient;
import com.project.sachidanand.client.RetrofitInterface;
import com.project.sachidanand.db.DBTeacherMethods;
import com.project.sachidanand.jsonModels.JsonSchool;
import com.project.sachidanand.jsonModels.JsonSubject;
import com.project.sachidanand.models.Std;
import com.project.sachidanand.models.Subject;
import com.project.sachidanand.models.Teacher;
import com.project.sachidanand.spadapter.SpStdAdapter;
import com.project.sachidanand.utils.GetScStdDivs;
import com.project.sachidanand.utils.NoDataRecyclerView;
import com.project.sachidanand.utils.Regular;
import com.project.sachidanand.utils.Utils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SubjectListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout srlSwipe;
    private AlertDialog alertDialog = null;
    private NoDataRecyclerView noDataRecycler;
    /**
     * strMainStFk is the standard picked in the dialog and drives "get" requests; strStFk,
     * strSubCode and strSubName are the values an "add" request sends.
     */
    private String strStFk, strMainStFk, strSubCode, strSubName;
    private GetScStdDivs getSchoolAndStdDivs = null;
    /**
     * selectStdDialog reads getStdList from this field, so it must be set before the dialog opens.
     */
    private JsonSchool jsonSchool;
    private ProgressDialog pdialog;
    /**
     * Both stay null when there is no teacher row or a value is undefined, and checkNetwork then
     * shows the logout dialog instead of sending a request.
     */
    private String tUsName = null, token = null;
    private Handler mainHandler;
    /**
     * True while a pull-to-refresh request is pending. It suppresses the progress dialog and tells
     * the dialog buttons to stop the swipe indicator.
     */
    private boolean isSwipe = false;
    private List<Subject> subjectList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_act_subject);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Subjects");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        srlSwipe = findViewById(R.id.noDataSrlSwipe);
        srlSwipe.setOnRefreshListener(this);

        LinearLayout llNodata = findViewById(R.id.llNodata);
        noDataRecycler = findViewById(R.id.noDataRecycler);
        noDataRecycler.setEmptyView(llNodata);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        noDataRecycler.setLayoutManager(llm);

        DBTeacherMethods dbTeacherMethods = new DBTeacherMethods(this);
        // The teacher row is read once here; later requests reuse these values and do not read it
        // again.
        Teacher teacher = dbTeacherMethods.getTeacherInfoFromDB();
        if (teacher != null) {
            if (Utils.isDefined(teacher.gettUsName())) {
                tUsName = teacher.gettUsName();
            }
            if (Utils.isDefined(teacher.gettToken())) {
                token = teacher.gettToken();
            }
        }
    }

    /**
     * Builds a non-cancelable dialog whose Submit starts a "get" for the chosen standard; its
     * Cancel sends nothing.
     */
    private void selectStdDialog() {
        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.a_dlg_std_select, null, false);

        Regular regular = promptsView.findViewById(R.id.regular);
        regular.setText(getResources().getString(R.string.selStd));

        Spinner slStd = promptsView.findViewById(R.id.slStd);

        Button btnTCan = promptsView.findViewById(R.id.btnSlCan);
        Button btnTSubmit = promptsView.findViewById(R.id.btnSlSubmit);

        // The adapter is attached only for a non-empty list. With an empty list the spinner has no
        // selection, and Submit proceeds only if strMainStFk holds an earlier choice.
        if (Utils.isListNotEmpty(jsonSchool.getStdList())) {
            SpStdAdapter stdDivAdapter = new SpStdAdapter(this, jsonSchool.getStdList());
            slStd.setAdapter(stdDivAdapter);
        }

        // No request follows a cancel, so any swipe in progress is ended here.
        btnTCan.setOnClickListener(v -> {
            if (isSwipe) {
                if (srlSwipe.isRefreshing()) {
                    srlSwipe.setRefreshing(false);
                }
            }
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        });

        btnTSubmit.setOnClickListener(v -> {
            if (slStd.getSelectedItem() != null) {
                // Spinner items are Std objects, and the id is turned into a string, so an id of 4
                // is sent as "4".
                strMainStFk = String.valueOf(((Std) slStd.getSelectedItem()).getStId());
            }
            // A previous choice still counts here, so Submit with no new selection repeats the
            // last standard.
            if (Utils.isDefined(strMainStFk)) {
                if (isSwipe) {
                    if (srlSwipe.isRefreshing()) {
                        srlSwipe.setRefreshing(false);
                    }
                }
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                checkNetwork("get");
            }
        });

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);

        alertDialog = alertDialogBuilder.create();
        // Because the dialog cannot be cancelled, only its two buttons close it, and each of them
        // stops a pending swipe first.
        alertDialog.setCancelable(false);

        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            alertDialog.getWindow().setBackgroundDrawable(new
                    ColorDrawable(ContextCompat.getColor(this, R.color.transparent)));
        }
        alertDialog.show();
    }

    private void postRunnable(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(getMainLooper());
        }
        mainHandler.post(runnable);
    }

    /**
     * The type picks both the params and the endpoint. "get" sends tUsName, finyear, stFk and
     * "teacher"; "add" sends tUsName, finyear, the code, the name, scFk and stFk. The token goes
     * in the APP-PRIVATE-TOKEN header.
     */
    private void subjectNwCalls(String type) {
        //create parameters
        Map<String, String> params = new Hashtable<>();
        params.put("tUsName", tUsName);
        params.put("finyear",  Utils.getFromPrefs(this, "finyear"));

        if (type.equalsIgnoreCase("get")) {
            params.put("stFk", strMainStFk);
            params.put("type", "teacher");
        } else if (type.equalsIgnoreCase("add")) {
            params.put("sbCode", strSubCode);
            params.put("sbName", strSubName);
            params.put("scFk", "1");
            params.put("stFk", strStFk);
        }

        HashMap<String, String> headers = new HashMap<>();
        headers.put("APP-PRIVATE-TOKEN", token);

        Retrofit retrofit = RetrofitClient.getRetrofit();
        RetrofitInterface apiService = retrofit.create(RetrofitInterface.class);

        // The call stays null for any type other than "get" or "add", and in that case nothing is
        // enqueued.
        Call<JsonSubject> nwCall=null;
        if (type.equalsIgnoreCase("get")) {
            nwCall = apiService.getSubjects(headers, params);
        }else if(type.equalsIgnoreCase("add")){
            nwCall = apiService.addSubject(headers, params);
        }
        // A swipe already shows its own indicator, so the progress dialog is created only for
        // requests that do not come from a swipe.
        if (!isSwipe) {
            pdialog = Utils.showProgressDialog(this, getResources().getString(R.string.dWait));
            pdialog.show();
        }
        if (nwCall != null) {
            nwCall.enqueue(new Callback<JsonSubject>() {
                @Override
                public void onResponse(Call<JsonSubject> call, Response<JsonSubject> result) {
                    // Cleanup runs before the result is checked, so the dialog and the swipe
                    // indicator stop on every outcome.
                    Utils.dismissProgressdialog(pdialog);
                    isSwipe = false;
                    if (srlSwipe.isRefreshing()) {
                        srlSwipe.setRefreshing(false);
                    }
                    if (result.isSuccessful()) {
                        if (result.body() != null) {
                            // A missing or non-"success" status shows the server message when one
                            // is given; status "failed" with message "Duplicate" toasts
                            // "Duplicate". A success status leads to no further action here.
                            if ((!Utils.isDefined(result.body().getStatus()) || !result.body().getStatus().equalsIgnoreCase("success"))
                                    && Utils.isDefined(result.body().getMessage())) {
                                Utils.showToast(SubjectListActivity.this,result.body().getMessage());
                            }
                        } else {
                            Utils.showToast(SubjectListActivity.this, getResources().getString(R.string.nullResp));
                        }
                    } else {
                        // HTTP 401 opens the teacher logout dialog, 404 and 500 each show their
                        // own message, and every other code shows the default error.
                        switch (result.code()) {
                            case 401:
                                Utils.logoutDialog(SubjectListActivity.this, "teacher", getResources().getString(R.string.loginAgainTTl), getResources().getString(R.string.tokenInvalid));
                                break;
                            case 404:
                                Utils.showToast(SubjectListActivity.this, getResources().getString(R.string.error404));
                                break;
                            case 500:
                                Utils.showToast(SubjectListActivity.this, getResources().getString(R.string.error500));
                                break;
                            default:
                                Utils.showToast(SubjectListActivity.this, getResources().getString(R.string.defaultError));
                                break;
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonSubject> call, Throwable t) {
                    isSwipe = false;
                    Utils.dismissProgressdialog(pdialog);
                    if (srlSwipe.isRefreshing()) {
                        srlSwipe.setRefreshing(false);
                    }
                    // I/O failures are split into timeouts and other network errors; any other
                    // throwable shows the response error message.
                    if (t instanceof IOException) {
                        if (t instanceof SocketTimeoutException) {
                            Utils.showToast(SubjectListActivity.this, getResources().getString(R.string.timeout));
                        } else {
                            Utils.showToast(SubjectListActivity.this, getResources().getString(R.string.nwError));
                        }
                    } else {
                        Utils.showToast(SubjectListActivity.this, getResources().getString(R.string.respError));
                    }
                }
            });
        }
    }

    /**
     * The request runs only when both tUsName and token are defined and Utils.checkInternet
     * passes; otherwise the logout dialog is shown.
     */
    private void checkNetwork(String type) {
        postRunnable(() -> {
            if ((Utils.isDefined(tUsName) && Utils.isDefined(token))) {
                if (Utils.checkInternet(this)) {
                    subjectNwCalls(type);
                }
            } else {
                Utils.logoutDialog(this, "teacher", getResources().getString(R.string.loginAgain), getResources().getString(R.string.tokenNull));
            }
        });
    }

    @Override
    public void onRefresh() {
        isSwipe = true;
        // Without a picked standard there is nothing to fetch, so the swipe ends here.
        if (Utils.isDefined(strMainStFk)) {
            checkNetwork("get");
        } else {
            if (srlSwipe.isRefreshing()) srlSwipe.setRefreshing(false);
            isSwipe = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both dialogs are closed here so that neither outlives the activity window.
        Utils.dismissProgressdialog(pdialog);
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            // The Up arrow acts like Back, and the event is still passed on to super afterwards.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
