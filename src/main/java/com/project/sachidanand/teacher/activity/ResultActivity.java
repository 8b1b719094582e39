/*
 * Shows one exam term's details, its exam timetable and one student's results for that term, and
 * lets a class teacher change a mark. onCreate wires the views and calls loadData, which reads the
 * intent extras and the stored teacher record, fills the term header and asks checkNetwork for a
 * "get". checkNetwork checks the credentials and term id before resultsNwCalls builds the request:
 * "get" fetches the timetable and results, while any other type sends an update. The update uses
 * rId, sbFk, rMark and rStatus, which the updateResult dialog sets when a result row is tapped, so
 * the dialog must run before an update call.
 */
package com.project.sachidanand.teacher.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.project.sachidanand.R;
import com.project.sachidanand.client.RetrofitClient;
import com.project.sachidanand.client.RetrofitInterface;
import com.project.sachidanand.db.DBTeacherMethods;
import com.project.sachidanand.jsonModels.JsonResults;
import com.project.sachidanand.models.ExamsTable;
import com.project.sachidanand.models.ExamsTerm;
import com.project.sachidanand.models.Results;
import com.project.sachidanand.models.Teacher;
import com.project.sachidanand.teacher.adapter.ExTableAdapter;
import com.project.sachidanand.teacher.adapter.ResultAdapter;
import com.project.sachidanand.utils.NoDataRecyclerView;
import com.project.sachidanand.utils.RecyclerItemClickListener;
import com.project.sachidanand.utils.Regular;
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

/*                                                      CLASS TEACHER SIDE        */

public class ResultActivity extends AppCompatActivity {

    /**
     * noDataRecycler lists the exam timetable and resRecycler lists the results; each has its own
     * empty view.
     */
    private NoDataRecyclerView noDataRecycler, resRecycler;
    private AlertDialog alertDialog = null;
    private ProgressDialog pdialog;
    private ResultAdapter adapter = null;
    private ExTableAdapter etAdapter = null;
    /**
     * usName and token come from the local teacher record, and sFk, stFk and eTermId come from the
     * intent. rId, sbFk, rMark and rStatus are written by the edit dialog and read when the update
     * request is built, and passMark comes from the exam term.
     */
    private String usName = null, sFk = null, stFk = null, token = null, eTermId = null, rId = null, sbFk = null, rMark = null, passMark;
    private String rStatus = null;
    /**
     * True only when the teacher record has both a defined standard key and a defined division
     * key; it gates editing of marks.
     */
    private boolean isClassTeacher = false;
    /**
     * Both lists are replaced by the lists from each successful "get", so a row position in the
     * click handler indexes the list the adapter shows.
     */
    private List<Results> resultsList = new ArrayList<>();
    private List<ExamsTable> examsTableList = new ArrayList<>();
    private LinearLayout llEtableInfo;
    private CardView cvRtableInfo;
    private Regular tvETerm, tvEPMark, tvETMark, tvEStd, tvEDiv;
    private ExamsTerm eTerm;
    /**
     * Created lazily by postRunnable and bound to the main looper.
     */
    private Handler mainHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_act_exam_dtil);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Result");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        // Empty-state layouts shown by the custom recycler views when their adapters have no rows.
        LinearLayout llNodata = findViewById(R.id.llNodata), llNoResData = findViewById(R.id.llNoResData);
        noDataRecycler = findViewById(R.id.noDataRecycler);
        noDataRecycler.setEmptyView(llNodata);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        noDataRecycler.setLayoutManager(llm);
        resRecycler = findViewById(R.id.resRecycler);
        LinearLayoutManager llm2 = new LinearLayoutManager(this);
        resRecycler.setEmptyView(llNoResData);
        resRecycler.setLayoutManager(llm2);
        llEtableInfo = findViewById(R.id.llEtableInfo);
        // The timetable and results sections stay hidden until a response brings rows for them.
        llEtableInfo.setVisibility(View.GONE);
        cvRtableInfo = findViewById(R.id.cvRtableInfo);
        cvRtableInfo.setVisibility(View.GONE);
        FloatingActionButton etableFab = findViewById(R.id.etableFab);
        etableFab.hide();
        tvETerm = findViewById(R.id.tvETerm);
        tvEPMark = findViewById(R.id.tvEPMark);
        tvETMark = findViewById(R.id.tvETMark);
        tvEStd = findViewById(R.id.tvEStd);
        tvEDiv = findViewById(R.id.tvEDiv);
        // loadData posts its work, so it runs after onCreate returns and after the touch listener
        // below is attached.
        loadData();
        resRecycler.addOnItemTouchListener(new RecyclerItemClickListener(this, resRecycler, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Only class teachers can edit; other teachers can view the rows but tapping does
                // nothing.
                if (isClassTeacher) {
                    if (Utils.isListNotEmpty(resultsList)) {
                        updateResult(resultsList.get(position));
                    }
                }
            }

            @Override
            public void onItemLongPress(View v, int position) {

            }
        }));
    }

    private void loadData() {
        // The intent and the database are read inside a posted runnable on the main thread, not
        // right away.
        postRunnable(() -> {
            if (getIntent() != null) {
                if (getIntent().hasExtra("examterm")) {
                    // Without an "examterm" extra, eTerm stays null and no request is ever sent,
                    // even if "etId" is present.
                    eTerm = getIntent().getParcelableExtra("examterm");
                }
                if (getIntent().hasExtra("etId")) {
                    eTermId = getIntent().getStringExtra("etId");
                }
                if (getIntent().hasExtra("sAdmNo")) {
                    sFk = getIntent().getStringExtra("sAdmNo");
                }
                if (getIntent().hasExtra("stFk")) {
                    stFk = getIntent().getStringExtra("stFk");
                }
            }
            DBTeacherMethods dBTeacherMethods = new DBTeacherMethods(ResultActivity.this);
            Teacher t = dBTeacherMethods.getTeacherInfoFromDB();
            if (t != null) {
                if (Utils.isDefined(t.gettUsName())) {
                    usName = t.gettUsName();
                }
                if (Utils.isDefined(t.gettToken())) {
                    token = t.gettToken();
                }
                // Both keys must be defined; one alone leaves the teacher in view-only mode.
                isClassTeacher = Utils.isDefined(t.getTstFk()) && Utils.isDefined(t.getTdvFk());
            }
            if (eTerm != null) {
                if (Utils.isDefined(eTerm.getEtId())) {
                    // The term's own id overrides any id taken from the "etId" extra.
                    eTermId = eTerm.getEtId();
                }
                if (Utils.isDefined(eTerm.getEtTerm())) {
                    tvETerm.setText(eTerm.getEtTerm());
                }
                if (Utils.isDefined(eTerm.getEtPMark())) {
                    // The pass mark is stored as well as shown, because the edit dialog compares
                    // entered marks against it.
                    passMark = eTerm.getEtPMark();
                    tvEPMark.setText(eTerm.getEtPMark());
                }
                if (Utils.isDefined(eTerm.getEtTMark())) {
                    tvETMark.setText(eTerm.getEtTMark());
                }
                if (Utils.isDefined(eTerm.getStStd())) {
                    tvEStd.setText(eTerm.getStStd());
                }
                if (Utils.isDefined(eTerm.getEtdvFk())) {
                    tvEDiv.setText(eTerm.getEtdvFk());
                }
                checkNetwork("get");
            }
        });
    }

    private void checkNetwork(String type) {
        postRunnable(() -> {
            // A missing username or token opens the logout dialog instead of calling the server.
            if (Utils.isDefined(usName) && Utils.isDefined(token)) {
                if (Utils.isDefined(eTermId)) {
                    // Without a connection no request is made from here.
                    if (Utils.checkInternet(ResultActivity.this)) {
                        resultsNwCalls(type);
                    }
                } else Utils.showToast(ResultActivity.this, "Unable to get exam term info");
            } else
                Utils.logoutDialog(ResultActivity.this, "teacher", getResources().getString(R.string.loginAgain), getResources().getString(R.string.tokenNull));
        });
    }

    private void resultsNwCalls(String type) {
        // Every request sends the stored token as a header, with the username and the financial
        // year from preferences as parameters.
        HashMap<String, String> headersMap = new HashMap<>();
        headersMap.put("APP-PRIVATE-TOKEN", token);
        Map<String, String> paramsMap = new Hashtable<>();
        paramsMap.put("tUsName", usName);
        paramsMap.put("finyear", Utils.getFromPrefs(this, "finyear"));
        Call<JsonResults> call;
        // "get" asks for a teacher's view of one student's results for the term; any other type
        // sends the edited mark under r-prefixed keys.
        if (type.equalsIgnoreCase("get")) {
            paramsMap.put("type", "teacher");
            paramsMap.put("sFk", sFk);
            paramsMap.put("stFk", stFk);
            paramsMap.put("etId", eTermId);
            call = RetrofitClient.getRetrofit().create(RetrofitInterface.class).getStudentResult(headersMap, paramsMap);
        } else {
            // These values are whatever the last edit dialog left in the fields.
            paramsMap.put("rsFk", sFk);
            paramsMap.put("stFk", stFk);
            paramsMap.put("retFk", eTermId);
            paramsMap.put("rsbFk", sbFk);
            paramsMap.put("rStatus", rStatus);
            paramsMap.put("rMark", rMark);
            paramsMap.put("rId", rId);
            call = RetrofitClient.getRetrofit().create(RetrofitInterface.class).updateResult(headersMap, paramsMap);
        }
        // The progress dialog is shown before the call is queued. onResponse dismisses it, and the
        // same dialog is passed to the error handler on failure.
        pdialog = Utils.showProgressDialog(this, getResources().getString(R.string.dWait));
        pdialog.show();
        if (call != null) {
            call.enqueue(new Callback<JsonResults>() {
                @Override
                public void onResponse(Call<JsonResults> call, Response<JsonResults> response) {
                    Utils.dismissProgressdialog(pdialog);
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            if (Utils.isDefined(response.body().getStatus()) && response.body().getStatus().equalsIgnoreCase("success")) {
                                // A successful update falls through to the else branch and
                                // re-fetches with "get", so the lists show the saved mark; a
                                // screen closed or rotated meanwhile asks for nothing more.
                                if (type.equalsIgnoreCase("get")) {
                                    // The old rows are cleared first, so a "get" that returns no
                                    // data does not leave stale rows in view.
                                    Utils.clearData(resultsList, adapter);
                                    Utils.clearData(examsTableList, etAdapter);
                                    // Results are shown only when the timetable list is non-empty.
                                    // An empty timetable shows the no-data toast, and the results
                                    // section stays hidden even if results came back.
                                    if (Utils.isListNotEmpty(response.body().getExamsTableList())) {
                                        llEtableInfo.setVisibility(View.VISIBLE);
                                        // The fields are reassigned and new adapters built, so
                                        // later taps read the list that is on screen.
                                        examsTableList = response.body().getExamsTableList();
                                        etAdapter = new ExTableAdapter(examsTableList);
                                        noDataRecycler.setAdapter(etAdapter);
                                        if (Utils.isListNotEmpty(response.body().getResultsList())) {
                                            cvRtableInfo.setVisibility(View.VISIBLE);
                                            resultsList = response.body().getResultsList();
                                            adapter = new ResultAdapter(resultsList);
                                            resRecycler.setAdapter(adapter);
                                        }
                                    } else
                                        Utils.showToast(ResultActivity.this, getResources().getString(R.string.nodata));
                                } else if (!isDestroyed()) checkNetwork("get");
                            } else {
                                // A non-success status shows the server's message only if it sent
                                // one.
                                if (Utils.isDefined(response.body().getMessage()))
                                    Utils.showToast(ResultActivity.this, response.body().getMessage());
                            }
                        } else
                            Utils.showToast(ResultActivity.this, getResources().getString(R.string.nullResp));
                    } else
                        Utils.showRCodeMessage(ResultActivity.this, "teacher", response);
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    // On a network failure the helper also receives pdialog so it can deal with
                    // the progress dialog.
                    Utils.showErrorMessage(ResultActivity.this, t, pdialog);
                }
            });
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void updateResult(Results results) {
        LayoutInflater layoutInfInflater = LayoutInflater.from(this);
        @SuppressLint("InflateParams") View popUpView = layoutInfInflater.inflate(R.layout.c_dlg_resupdate, null);
        Regular tvRSub = popUpView.findViewById(R.id.tvRSub), tvRStatus = popUpView.findViewById(R.id.tvRStatus);
        TextInputEditText edtRMark = popUpView.findViewById(R.id.edtRMark);
        Button btnTCan = popUpView.findViewById(R.id.btnRCan), btnTSubmit = popUpView.findViewById(R.id.btnRSubmit);
        // These are reset so an id or subject from a previously edited row is not sent with this
        // one.
        rId = null;
        sbFk = null;
        if (results != null) {
            if (Utils.isDefined(results.getRsbFk())) {
                sbFk = results.getRsbFk();
            }
            if (Utils.isDefined(results.getSbName())) {
                tvRSub.setText(results.getSbName());
            }
            if (Utils.isDefined(results.getrMark())) {
                edtRMark.setText(results.getrMark());
            }
            if (Utils.isDefined(results.getrId())) {
                rId = results.getrId();
            }
            if (Utils.isDefined(results.getrStatus())) {
                tvRStatus.setText(results.getrStatus());
            }
        }
        edtRMark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Recomputes the status as the user types. For example, with passMark "35", typing
                // "40" gives Pass and "20" gives Fail. If passMark is undefined, rStatus keeps its
                // earlier value.
                if (Utils.isDefined(charSequence.toString()) && Utils.isInteger(charSequence.toString())) {
                    if (Utils.isDefined(passMark)) {
                        rStatus = Float.parseFloat(charSequence.toString()) >= Float.parseFloat(passMark) ? "Pass" : "Fail";
                    }
                    rMark = charSequence.toString();
                    tvRStatus.setText("Status: " + rStatus);
                } else {
                    // Empty or non-integer text sets Fail and a mark of "0", but the status label
                    // is not updated in this branch.
                    rStatus = "Fail";
                    rMark = "0";
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        btnTCan.setOnClickListener(v -> {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        });
        btnTSubmit.setOnClickListener(v -> {
            // Submit reads the final text again and recomputes the status, so the values the
            // watcher set are overwritten here.
            rMark = Objects.requireNonNull(edtRMark.getText()).toString();
            if (Utils.isDefined(rMark)) {
                rStatus = Float.parseFloat(rMark) >= Float.parseFloat(passMark) ? "Pass" : "Fail";
            } else rStatus = "Fail";
            if (Utils.isDefined(rStatus)) {
                // The update is sent only after the helper accepts the mark text; the dialog is
                // dismissed first.
                if (Utils.notEmptyEDT(edtRMark, rMark)) {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                    checkNetwork("update");
                }
            } else Utils.showToast(this, "Select Status");
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(popUpView);
        alertDialog = builder.create();
        // Not cancelable, so only the Cancel and Submit buttons close it.
        alertDialog.setCancelable(false);
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // The window background is set to the transparent color, so only the inflated layout
            // is drawn.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.transparent)));
        }
        alertDialog.show();
    }

    /**
     * Always queues the runnable on the main looper, so it runs later even when called from the
     * main thread.
     */
    private void postRunnable(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(getMainLooper());
        }
        mainHandler.post(runnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both dialogs are dismissed here so none is left showing after the activity is destroyed.
        Utils.dismissProgressdialog(pdialog);
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish is called after the default back handling.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow is handled the same way as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
