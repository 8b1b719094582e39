/*
 * Lists the exam terms for the logged-in student and opens ResultActivity for the tapped term.
 * onCreate reads the admission number, token and two keys from the local student record, sets up
 * the recycler and calls checkNetwork, which on the main looper checks the credentials and
 * connectivity before getExams fetches the terms through Retrofit. A pull-down refresh sets
 * isSwipe and repeats the same fetch; isSwipe suppresses the progress dialog and every exit path
 * resets it. Item clicks read examsTermList, which each successful load replaces.
 */
package com.project.sachidanand.student.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.project.sachidanand.R;
import com.project.sachidanand.client.RetrofitClient;
import com.project.sachidanand.client.RetrofitInterface;
import com.project.sachidanand.db.DBStudentMethods;
import com.project.sachidanand.jsonModels.JsonExamsTerms;
import com.project.sachidanand.models.ExamsTerm;
import com.project.sachidanand.models.Students;
import com.project.sachidanand.teacher.adapter.ExTermAdapter;
import com.project.sachidanand.utils.NoDataRecyclerView;
import com.project.sachidanand.utils.RecyclerItemClickListener;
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
 * Implements OnRefreshListener so pulling the list down calls onRefresh.
 */
public class ExamActivity extends AppCompatActivity implements
        SwipeRefreshLayout.OnRefreshListener {

    private Handler mainHandler;
    private AlertDialog alertDialog = null;
    private ExTermAdapter adapter = null;
    private NoDataRecyclerView noDataRecyclerView;
    /**
     * Filled from the local student record in onCreate; any missing value stays null.
     */
    private String sAdmNo = null, token = null, stFk = null, dvFk=null;
    /**
     * True from onRefresh until the load ends or is skipped.
     */
    private boolean isSwipe = false;
    private SwipeRefreshLayout noDataSrlSwipe;
    /**
     * Replaced by each successful load; item clicks index into it by position, so it must match
     * what the adapter shows.
     */
    private List<ExamsTerm> examsTermList = new ArrayList<>();
    /**
     * Assigned only for loads that are not swipes.
     */
    private ProgressDialog pdialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_act_exam);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Exams");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        DBStudentMethods dbMethods = new DBStudentMethods(ExamActivity.this);
        Students student = dbMethods.getStudentInfoFromDB();
        // A null record leaves every value null, and checkNetwork then shows the logout dialog
        // instead of loading.
        if (student != null) {
            if (Utils.isDefined(student.getsAdmNo())) {
                sAdmNo = student.getsAdmNo();
            }
            if(Utils.isDefined(student.getsToken())) {
                token = student.getsToken();
            }
            if (Utils.isDefined(student.getSstFk())) {
                stFk = student.getSstFk();
            }

            // Only a defined division value is stored, and getExams sends dvFk only when it is
            // defined.
            if (Utils.isDefined(student.getdDiv())) {
                dvFk = student.getdDiv();
            }
        }
        noDataSrlSwipe = findViewById(R.id.noDataSrlSwipe);
        noDataSrlSwipe.setOnRefreshListener(this);

        LinearLayout llNodata;
        llNodata = findViewById(R.id.llNodata);

        noDataRecyclerView = findViewById(R.id.noDataRecycler);
        noDataRecyclerView.setEmptyView(llNodata);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        noDataRecyclerView.setLayoutManager(llm);
        // The load is requested before the click listener is attached, but checkNetwork posts its
        // work, so the request is made only after onCreate returns.
        checkNetwork();

        // A tap starts ResultActivity with the credentials, the term object and its id; long
        // presses do nothing.
        noDataRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(
                ExamActivity.this, noDataRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                // Taps while the list is empty start nothing.
                if (Utils.isListNotEmpty(examsTermList)) {
                    Intent i = new Intent(ExamActivity.this, ResultActivity.class);
                    i.putExtra("token", token);
                    i.putExtra("stFk", stFk);
                    // The admission number is passed under the key usName.
                    i.putExtra("usName", sAdmNo);
                    // putExtra with an object requires ExamsTerm to be Parcelable or Serializable.
                    i.putExtra("examterm", examsTermList.get(position));
                    i.putExtra("etId", examsTermList.get(position).getEtId());
                    startActivity(i);
                }
            }

            @Override public void onItemLongPress(View view, int position) {
            }
            })
        );
    }

    /**
     * Creates the main-looper handler on first use and reuses it; the posted work runs after the
     * current call returns.
     */
    private void postRunnable(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(getMainLooper());
        }
        mainHandler.post(runnable);
    }

    private void checkNetwork() {
        // When nothing is requested the swipe spinner stops.
        postRunnable(() -> {
            if (!Utils.isDefined(sAdmNo) || !Utils.isDefined(token)) {
                if (noDataSrlSwipe.isRefreshing()) noDataSrlSwipe.setRefreshing(false);
                isSwipe = false;
                Utils.logoutDialog(ExamActivity.this,
                        "student",
                        getResources().getString(R.string.loginAgain),
                        getResources().getString(R.string.tokenNull));
            } else {
                if (Utils.checkInternet(ExamActivity.this)) {
                    getExams();
                } else {
                    if (noDataSrlSwipe.isRefreshing()) noDataSrlSwipe.setRefreshing(false);
                    isSwipe = false;
                }
            }
        });
    }

    private void getExams() {
        // dvFk is added only when defined because Hashtable throws on null values; the other
        // values must already be set.
        Map<String, String> fields = new Hashtable<>();
        fields.put("sAdmNo", sAdmNo);
        fields.put("stFk", stFk);
        fields.put("finyear", Utils.getFromPrefs(this, "finyear"));
        if(Utils.isDefined(dvFk)){
            fields.put("dvFk", dvFk);
        }
        // The role is sent as a fixed field.
        fields.put("type", "student");

        RetrofitInterface apiService = RetrofitClient.getRetrofit().create(RetrofitInterface.class);
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-PRIVATE-TOKEN", token);
        Call<JsonExamsTerms> call = apiService.getExamTerms(headers, fields);
        // Swipe loads rely on the spinner, so the modal dialog appears only for the first load.
        if(!isSwipe) {
           pdialog = Utils.showProgressDialog(this, getResources().getString(R.string.dWait));
            pdialog.show();
        }
        call.enqueue(new Callback<JsonExamsTerms>() {
            @Override
            public void onResponse(@NonNull Call<JsonExamsTerms> call,
                                   @NonNull Response<JsonExamsTerms> result) {
                // Both indicators end and isSwipe resets before the body is examined.
                Utils.dismissProgressdialog(pdialog);
                isSwipe = false;
                if (noDataSrlSwipe.isRefreshing()) {
                    noDataSrlSwipe.setRefreshing(false);
                }
                if(result.isSuccessful()){
                    if (result.body() != null) {
                        // Only a case-insensitive "success" status replaces the terms; any other
                        // status shows the server's message when one is present.
                        if(Utils.isDefined(result.body().getStatus())
                                && result.body().getStatus().equalsIgnoreCase("success")) {
                            // Within this callback the terms are cleared only on success, so a
                            // failed status keeps the last terms visible.
                            Utils.clearData(examsTermList, adapter);
                            if (Utils.isListNotEmpty(result.body().getExamsTermList())) {
                                examsTermList = result.body().getExamsTermList();
                                if(Utils.isListNotEmpty(examsTermList)) {
                                    adapter = new ExTermAdapter(examsTermList);
                                    noDataRecyclerView.setAdapter(adapter);
                                }
                            } else {
                                Utils.showToast(ExamActivity.this, getResources().getString(R.string.nodata));
                            }
                        } else {
                            if(Utils.isDefined(result.body().getMessage())) {
                                Utils.showToast(ExamActivity.this, result.body().getMessage());
                            }
                        }
                    } else {
                        // A 2xx reply with no body gets the nullResp toast.
                        Utils.showToast(ExamActivity.this, getResources().getString(R.string.nullResp));
                    }
                }else{
                    // Non-2xx codes are handled by showRCodeMessage with the student role.
                    Utils.showRCodeMessage(ExamActivity.this, "student", result);
                }
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull Throwable t) {
                // A failed call resets the swipe state; pdialog goes to showErrorMessage because
                // onResponse did not run to dismiss it.
                isSwipe = false;
                if (noDataSrlSwipe.isRefreshing()) {
                    noDataSrlSwipe.setRefreshing(false);
                }
                Utils.showErrorMessage(ExamActivity.this, t, pdialog);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Setting isSwipe first keeps getExams from opening the progress dialog over the spinner.
        isSwipe = true;
        // The list is passed to clearData before the fetch, and a refresh always fetches again
        // with the stored record values.
        Utils.clearData(examsTermList, adapter);
        checkNetwork();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed here so the progress dialog does not outlive the activity's window.
        Utils.dismissProgressdialog(pdialog);
        if(alertDialog != null && alertDialog.isShowing()){
            alertDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
