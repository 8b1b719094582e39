/*
 * Lets a teacher choose an exam term and subject, loads the students to mark from the server, and
 * submits their results back. onCreate reads the stored teacher credentials and, when stFk and
 * dvFk are set, getExams fetches the terms and exam tables once and caches them before
 * selectExmDialog asks for a term and subject. Submitting the dialog stores the chosen ids and
 * marks in fields and calls checkNetwork("get"), which runs resStudentsNwCalls on the main thread
 * and shows the students through AddResultsAdapter. The Add Result button serializes
 * resultStudentsList to JSON and sends it with the same fields through checkNetwork("add"),
 * closing the screen on success. isSwipe decides whether a request shows a progress dialog or only
 * the swipe indicator.
 */
package com.project.sachidanand.teacher.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.project.sachidanand.R;
import com.project.sachidanand.client.RetrofitClient;
import com.project.sachidanand.client.RetrofitInterface;
import com.project.sachidanand.db.DBTeacherMethods;
import com.project.sachidanand.jsonModels.JsonAddResults;
import com.project.sachidanand.jsonModels.JsonETExam;
import com.project.sachidanand.models.AddResults;
import com.project.sachidanand.models.ExamsTable;
import com.project.sachidanand.models.ExamsTerm;
import com.project.sachidanand.models.Teacher;
import com.project.sachidanand.spadapter.PromptAdapter;
import com.project.sachidanand.spadapter.SpETermAdapter;
import com.project.sachidanand.spadapter.SpExmSubAdapter;
import com.project.sachidanand.teacher.adapter.AddResultsAdapter;
import com.project.sachidanand.utils.GetETAndExm;
import com.project.sachidanand.utils.NoDataRecyclerView;
import com.project.sachidanand.utils.OnAtdListener;
import com.project.sachidanand.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the swipe-to-refresh listener that reloads the student list, and as an OnAtdListener
 * whose onCbClick does nothing here.
 */
public class AddResultActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, OnAtdListener {

    private NoDataRecyclerView noDataRecyclerView;
    private SwipeRefreshLayout noDataSrlSwipe;
    private AlertDialog alertDialog = null;
    private JsonAddResults jsonStudents = null;
    /**
     * Cached exam data; getExams reuses it only when both its term list and exam table list are
     * non-empty, and otherwise fetches again.
     */
    private JsonETExam examsTerms = null;
    private AddResultsAdapter adapter = null;
    private ProgressDialog pdialog;
    /**
     * tUsName, token, stFk and dvFk come from the teacher record; sbFk, eTableId, eTermId,
     * passMark and totalMark are set by the dialog's submit; resList is the JSON built just before
     * an "add" request.
     */
    private String tUsName = null, token = null, stFk = null, dvFk = null, sbFk = null, eTableId = null, eTermId = null, resList = null, passMark = null, totalMark = null;
    private Handler mainHandler;
    /**
     * True only from onRefresh until the request ends, so the swipe indicator replaces the
     * progress dialog.
     */
    private boolean isSwipe = false;
    /**
     * Replaced by the server's list on each successful "get"; its contents at click time are what
     * Add Result serializes.
     */
    private List<AddResults> resultStudentsList = new ArrayList<>();
    /**
     * Reused list of exam tables belonging to the selected term, backing the subject spinner.
     */
    private List<ExamsTable> examsTableList = new ArrayList<>();
    private SpExmSubAdapter subAdapter;
    private PromptAdapter subPAdapter;
    private GetETAndExm examDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.t_act_addresult);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Add Result");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        noDataSrlSwipe = findViewById(R.id.noDataSrlSwipe);
        noDataSrlSwipe.setOnRefreshListener(this);
        LinearLayout llNodata = findViewById(R.id.llNodata);
        noDataRecyclerView = findViewById(R.id.noDataRecycler);
        noDataRecyclerView.setEmptyView(llNodata);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        noDataRecyclerView.setLayoutManager(llm);
        final Button btnAddRes = findViewById(R.id.btnAddRes);

        // Only defined values are copied, so a missing value leaves its field null, which
        // checkNetwork treats as a lost login.
        Teacher teacher = new DBTeacherMethods(this).getTeacherInfoFromDB();
        if (teacher != null) {
            if (Utils.isDefined(teacher.gettUsName()))
                tUsName = teacher.gettUsName();
            if (Utils.isDefined(teacher.gettToken()))
                token = teacher.gettToken();
            if (Utils.isDefined(teacher.getTstFk()))
                stFk = teacher.getTstFk();
            if (Utils.isDefined(teacher.getTdvFk()))
                dvFk = teacher.getTdvFk();
        }

        // Without stFk and dvFk no exam details can be requested, so the selection dialog never
        // opens.
        if (Utils.isDefined(stFk) && Utils.isDefined(dvFk)) {
            getExams();
        } else {
            Utils.showToast(this, getResources().getString(R.string.respTNoStdDiv));
        }

        btnAddRes.setOnClickListener(v -> {
            // An empty list makes the click do nothing; the JSON is taken at click time so it
            // carries the marks as they stand then.
            if (Utils.isListNotEmpty(resultStudentsList)) {
                Gson gson = new Gson();
                resList = gson.toJson(resultStudentsList);
                checkNetwork("add");
            }
        });

        // Scrolling hides the keyboard of any mark field the adapter reports as focused, via
        // hiddenSoftInputIfNeed.
        noDataRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                hiddenSoftInputIfNeed();
            }
        });
    }

    /**
     * Posts to the main looper, so even calls made on the main thread run after the current work
     * finishes; the handler is created on first use and reused.
     */
    private void postRunnable(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(getMainLooper());
        }
        mainHandler.post(runnable);
    }

    private void checkNetwork(String type) {
        postRunnable(() -> {
            if (Utils.isDefined(tUsName) && Utils.isDefined(token)) {
                if (Utils.checkInternet(AddResultActivity.this)) {
                    resStudentsNwCalls(type);
                } else {
                    // Nothing is sent, so a swipe ends here.
                    if (noDataSrlSwipe.isRefreshing()) noDataSrlSwipe.setRefreshing(false);
                    isSwipe = false;
                }
            } else {
                // Missing username or token ends any swipe and asks the teacher to log in again
                // instead of sending a request.
                if (noDataSrlSwipe.isRefreshing()) noDataSrlSwipe.setRefreshing(false);
                isSwipe = false;
                Utils.logoutDialog(this, "teacher", getResources().getString(R.string.loginAgain), getResources().getString(R.string.tokenNull));
            }
        });
    }

    /**
     * Opens the selection dialog at once from the cache, or fetches exam details first and opens
     * it only when both terms and exam tables came back.
     */
    private void getExams() {
        Runnable runnable = () -> {
            if (examsTerms != null && Utils.isListNotEmpty(examsTerms.getExamsTermList())
                    && Utils.isListNotEmpty(examsTerms.getExamsTableList())) {
                selectExmDialog();
            } else {
                examDetails = new GetETAndExm(AddResultActivity.this);
                // examsTerms is stored even when a list is empty, but such a result fails the
                // cache check above, so the next call fetches again.
                examDetails.getExmDetails(tUsName, "teacher", token, stFk, dvFk, exams -> {
                    if (exams != null) {
                        examsTerms = exams;
                        if (Utils.isListNotEmpty(exams.getExamsTermList())) {
                            if (Utils.isListNotEmpty(examsTerms.getExamsTableList())) {
                                selectExmDialog();
                            } else {
                                Utils.showToast(this, getResources().getString(R.string.respTNoSub));
                            }
                        } else {
                            Utils.showToast(this, getResources().getString(R.string.respTNoExm));
                        }
                    } else {
                        Utils.showToast(this, getResources().getString(R.string.nodata));
                    }
                });
            }
        };
        postRunnable(runnable);
    }

    /**
     * Clears the previous selection so the ids and marks used for loading come only from this
     * dialog's submit; the students loaded for that selection go with it, so Add Result never
     * sends them without their ids.
     */
    private void selectExmDialog() {

        sbFk = null;
        eTableId = null;
        eTermId = null;
        passMark = null;
        totalMark = null;
        Utils.clearData(resultStudentsList, adapter);

        LayoutInflater inflater = LayoutInflater.from(AddResultActivity.this);
        // Inflated without a parent because the AlertDialog supplies the window it is shown in.
        @SuppressLint("InflateParams") View popupView = inflater.inflate(R.layout.c_dlg_exm_select, null, false);
        final Spinner spExm = popupView.findViewById(R.id.spExm);
        final Spinner spSub = popupView.findViewById(R.id.spEtSub);

        spSub.setVisibility(View.VISIBLE);
        Button btnTCan = popupView.findViewById(R.id.btnExmCan);
        Button btnTSubmit = popupView.findViewById(R.id.btnExmSubmit);

        // With an empty term list the exam spinner gets no adapter and the subject spinner stays
        // empty.
        if (Utils.isListNotEmpty(examsTerms.getExamsTermList())) {
            SpETermAdapter exmAdapter = new SpETermAdapter(AddResultActivity.this, examsTerms.getExamsTermList());
            PromptAdapter pAdapter = new PromptAdapter(exmAdapter, R.layout.promptexm, AddResultActivity.this);
            spExm.setAdapter(pAdapter);
        }

        // The subject spinner starts with no adapter and is filled only when a term is selected.
        subAdapter = null;
        subPAdapter = null;
        spSub.setAdapter(null);

        spExm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Runnable r = () -> {
                    // The filtered list and subject adapter are dropped first, so the spinner
                    // never offers a previous term's subjects.
                    if (examsTableList != null) {
                        examsTableList.clear();
                    }

                    subAdapter = null;
                    subPAdapter = null;
                    spSub.setAdapter(null);

                    // When the item is null, eTermId keeps its earlier value, which is null right
                    // after the reset in selectExmDialog.
                    if (parent.getItemAtPosition(position) != null) {
                        ExamsTerm term = (ExamsTerm) parent.getItemAtPosition(position);
                        eTermId = term.getEtId();
                    }

                    if (Utils.isDefined(eTermId) && Utils.isListNotEmpty(examsTerms.getExamsTableList())) {
                        for (ExamsTable sb : examsTerms.getExamsTableList()) {
                            // Ids are compared as integers, so "03" and "3" match; a non-numeric
                            // id makes Integer.parseInt throw NumberFormatException.
                            if (Integer.parseInt(sb.getExetFk()) == Integer.parseInt(eTermId)) {
                                examsTableList.add(sb);
                            }
                        }
                    }

                    if (Utils.isListNotEmpty(examsTableList)) {
                        subAdapter = new SpExmSubAdapter(AddResultActivity.this, examsTableList);
                        subPAdapter = new PromptAdapter(subAdapter, R.layout.promptsub, AddResultActivity.this);
                        spSub.setAdapter(subPAdapter);
                    }
                };
                postRunnable(r);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        btnTCan.setOnClickListener(v -> {
            if (alertDialog != null)
                alertDialog.dismiss();
        });

        // Reads the spinners' current items, not state kept by the term listener, so the submitted
        // values always match what is shown.
        btnTSubmit.setOnClickListener(v -> {

            if (spExm.getSelectedItem() != null) {
                eTermId = String.valueOf(((ExamsTerm) spExm.getSelectedItem()).getEtId());
                passMark = ((ExamsTerm) spExm.getSelectedItem()).getEtPMark();
                totalMark = ((ExamsTerm) spExm.getSelectedItem()).getEtTMark();
            }

            // sbFk and eTableId come from the same exam table item, so they are set together or
            // both stay null.
            if (spSub.getSelectedItem() != null) {
                sbFk = String.valueOf(((ExamsTable) spSub.getSelectedItem()).getExsbFk());
                eTableId = ((ExamsTable) spSub.getSelectedItem()).getExId();
            }

            if (Utils.isDefined(eTableId) && Utils.isDefined(sbFk)) {
                if (alertDialog != null)
                    alertDialog.dismiss();
                checkNetwork("get");
            } else {
                // eTableId is checked first, so with nothing chosen the teacher is asked for the
                // exam before the subject.
                if (!Utils.isDefined(eTableId)) {
                    Utils.showToast(this, getResources().getString(R.string.selExm));
                } else if (!Utils.isDefined(sbFk)) {
                    Utils.showToast(this, getResources().getString(R.string.selSub));
                } else {
                    Utils.showToast(this, getResources().getString(R.string.selSubEm));
                }
            }

        });

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AddResultActivity.this);
        alertDialogBuilder.setView(popupView);

        alertDialog = alertDialogBuilder.create();
        // Not cancelable, so only the Cancel button closes it; cancelling leaves the selection
        // fields null and the student list cleared.
        alertDialog.setCancelable(false);

        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // A transparent window background leaves only the inflated layout visible.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.transparent)));
        }
        alertDialog.show();
    }

    /**
     * For "add" the request carries the result JSON and the selection ids; for any other type it
     * carries stFk instead, and only "get" picks the student-list endpoint.
     */
    private void resStudentsNwCalls(final String type) {

        // Hashtable rejects null values, so every value put below must be non-null or put throws
        // NullPointerException; for example a missing "finyear" preference fails here.
        Map<String, String> params = new Hashtable<>();
        params.put("tUsName", tUsName);
        params.put("type", "teacher");
        params.put("dvFk", dvFk);
        params.put("finyear", Utils.getFromPrefs(this, "finyear"));

        if (type.equalsIgnoreCase("add")) {
            params.put("resultList", resList);
            params.put("rsbFk", sbFk);
            params.put("retFk", eTermId);
            params.put("rexFk", eTableId);
            params.put("rstFk", stFk);
        } else {
            params.put("stFk", stFk);
        }

        HashMap<String, String> headers = new HashMap<>();
        // The stored token travels as a header, not as a form value.
        headers.put("APP-PRIVATE-TOKEN", token);

        Call<JsonAddResults> nwCall;
        if (type.equalsIgnoreCase("get")) {
            nwCall = RetrofitClient.getRetrofit().create(RetrofitInterface.class).getResStudents(headers, params);
        } else {
            nwCall = RetrofitClient.getRetrofit().create(RetrofitInterface.class).addResults(headers, params);
        }

        // A swipe already shows its own indicator; otherwise the dialog is kept in pdialog so the
        // callback and onDestroy can dismiss it.
        if (!isSwipe) {
            pdialog = Utils.showProgressDialog(this, getResources().getString(R.string.dWait));
            pdialog.show();
        }

        nwCall.enqueue(new Callback<JsonAddResults>() {
            @Override
            public void onResponse(Call<JsonAddResults> call, Response<JsonAddResults> result) {
                // Retrofit delivers this callback on the Android main thread, so views can be
                // touched directly.
                Utils.dismissProgressdialog(pdialog);
                isSwipe = false;
                if (noDataSrlSwipe.isRefreshing()) {
                    noDataSrlSwipe.setRefreshing(false);
                }
                if (result.isSuccessful()) {
                    if (result.body() != null) {
                        jsonStudents = null;
                        jsonStudents = result.body();
                        if (Utils.isDefined(jsonStudents.getStatus()) && jsonStudents.getStatus().equalsIgnoreCase("success")) {
                            if (type.equalsIgnoreCase("get")) {
                                // Old rows are cleared before the new list is attached, so a reply
                                // with no students leaves the screen empty with the no-data view.
                                Utils.clearData(resultStudentsList, adapter);
                                if (Utils.isListNotEmpty(jsonStudents.getStudentsList())) {
                                    resultStudentsList = jsonStudents.getStudentsList();
                                    // Each loaded student starts as "Fail" with mark "0", so rows
                                    // the teacher leaves untouched are submitted with those
                                    // values.
                                    for (AddResults resStdnt : resultStudentsList) {
                                        resStdnt.setrStatus("Fail");
                                        resStdnt.setrMark("0");
                                    }
                                    // The adapter receives the pass and total marks of the
                                    // submitted term; a refresh keeps whatever values the last
                                    // submit set.
                                    adapter = new AddResultsAdapter(AddResultActivity.this, resultStudentsList, passMark, totalMark);
                                    noDataRecyclerView.setAdapter(adapter);
                                } else {
                                    Utils.showToast(AddResultActivity.this, getResources().getString(R.string.nodata));
                                }
                            } else {
                                // A successful submit closes the screen, so a second tap cannot
                                // resend the same results.
                                Utils.showToast(AddResultActivity.this, "Result submitted successfully");
                                finish();
                            }
                        } else {
                            // A non-success status with no message shows nothing.
                            if (Utils.isDefined(jsonStudents.getMessage())) {
                                Utils.showToast(AddResultActivity.this, jsonStudents.getMessage());
                            }
                        }
                    } else {
                        Utils.showToast(AddResultActivity.this, getResources().getString(R.string.nullResp));
                    }
                } else {
                    // Non-2xx responses are handed to Utils.showRCodeMessage along with the raw
                    // response.
                    Utils.showRCodeMessage(AddResultActivity.this, "teacher", result);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                isSwipe = false;
                if (noDataSrlSwipe.isRefreshing()) {
                    noDataSrlSwipe.setRefreshing(false);
                }
                // pdialog is handed to Utils.showErrorMessage here instead of being dismissed
                // directly.
                Utils.showErrorMessage(AddResultActivity.this, t, pdialog);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Set before the request so no progress dialog is shown; the "get" request sends no exam
        // or subject ids, so a refresh reloads the same student list.
        isSwipe = true;
        Utils.clearData(resultStudentsList, adapter);
        if (Utils.isDefined(stFk) && Utils.isDefined(dvFk)) {
            checkNetwork("get");
        } else {
            Utils.showToast(this, getResources().getString(R.string.respTNoStdDiv));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissing here keeps a pending request's dialog from outliving the activity's window.
        Utils.dismissProgressdialog(pdialog);
    }

    @Override
    public void onCbClick(int position, boolean isChecked) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        // Reopens the selection dialog, which clears the current selection and loaded students
        // before asking again.
        if (item.getItemId() == R.id.subSelect) {
            getExams();
        }

        // The superclass result is returned even when the item was handled above.
        return super.onOptionsItemSelected(item);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.std_select, menu);
        // The select item is forced visible on this screen whatever its default in the menu
        // resource.
        menu.findItem(R.id.subSelect).setVisible(true);
        return true;
    }

    private void hiddenSoftInputIfNeed() {
        // Before any students load there is no adapter and so no focused mark field to handle.
        if (adapter == null) return;
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive() && adapter.getCurrentFocusEt() != null) {
            imm.hideSoftInputFromWindow(adapter.getCurrentFocusEt().getWindowToken(), 0);
            if (adapter.getCurrentFocusEt().hasFocus()) {
                adapter.getCurrentFocusEt().clearFocus();
            }
            // The adapter's focus record is reset so the next scroll does not act on a field that
            // has already lost focus.
            adapter.resetCurrentFocusEt();
        }
    }
}
