/*
 * Lists a student's uploaded results and supports pull-to-refresh. onCreate reads the admission
 * number and token from the local student database, then calls checkNetwork. checkNetwork either
 * calls getResultDetails or stops the refresh, and shows the logout dialog when credentials are
 * missing. getResultDetails sends the request, and its callback replaces the list and adapter.
 * isSwipe is shared by onRefresh and the request: when true the progress dialog is skipped because
 * the swipe spinner already shows progress, and every exit path resets the flag along with the
 * spinner.
 */
package com.project.sachidanand.student.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.project.sachidanand.R;
import com.project.sachidanand.client.RetrofitClient;
import com.project.sachidanand.client.RetrofitInterface;
import com.project.sachidanand.db.DBStudentMethods;
import com.project.sachidanand.jsonModels.JsonResultUploads;
import com.project.sachidanand.models.Resultupload;
import com.project.sachidanand.models.Students;
import com.project.sachidanand.student.adapter.ResultAdapter;
import com.project.sachidanand.utils.NoDataRecyclerView;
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

public class ShowResultListActivity extends AppCompatActivity
        implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * A new dialog is created only for loads that do not come from a swipe.
     */
    private ProgressDialog pdialog;
    private NoDataRecyclerView noDataRecyclerView;
    private SwipeRefreshLayout noDataSrlSwipe;
    private ResultAdapter adapter = null;
    /**
     * The admission number is sent as both sAdmNo and sFk.
     */
    private String sAdmNo = null;
    private String token = null;
    private List<Resultupload> resultuploadList = new ArrayList<>();

    /**
     * Set by onRefresh and cleared on every outcome of checkNetwork and the request.
     */
    private boolean isSwipe = false;
    private Handler mainHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.t_act_attendance);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Result");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        noDataSrlSwipe = findViewById(R.id.noDataSrlSwipe);
        noDataSrlSwipe.setOnRefreshListener(this);
        LinearLayout llNodata = findViewById(R.id.llNodata);
        noDataRecyclerView = findViewById(R.id.noDataRecycler);
        noDataRecyclerView.setEmptyView(llNodata);
        final LinearLayoutManager llm = new LinearLayoutManager(this);
        noDataRecyclerView.setLayoutManager(llm);

        DBStudentMethods dbStudentMethods = new DBStudentMethods(this);
        // If no student row is found or its fields are undefined, both values stay null and
        // checkNetwork shows the logout dialog.
        Students students = dbStudentMethods.getStudentInfoFromDB();
        if (students != null) {
            if (Utils.isDefined(students.getsAdmNo())) {
                sAdmNo = students.getsAdmNo();
            }
            if (Utils.isDefined(students.getsToken())) {
                token = students.getsToken();
            }
        }
        checkNetwork();
    }

    private void postRunnable(Runnable runnable) {
        if (mainHandler == null) mainHandler = new Handler(getMainLooper());
        mainHandler.post(runnable);
    }

    private void checkNetwork() {
        // When nothing is requested the swipe spinner stops.
        postRunnable(() -> {
            if (Utils.isDefined(sAdmNo) && Utils.isDefined(token)) {
                // When offline, the spinner is stopped and the flag reset, but this method shows
                // no message.
                if (Utils.checkInternet(ShowResultListActivity.this)) {
                    getResultDetails();
                } else {
                    if (noDataSrlSwipe.isRefreshing()) noDataSrlSwipe.setRefreshing(false);
                    isSwipe = false;
                }
            } else {
                if (noDataSrlSwipe.isRefreshing()) noDataSrlSwipe.setRefreshing(false);
                isSwipe = false;
                Utils.logoutDialog(ShowResultListActivity.this, "student",
                        getResources().getString(R.string.loginAgain),
                        getResources().getString(R.string.tokenNull));
            }
        });
    }

    private void getResultDetails() {
        Map<String, String> params = new Hashtable<>();
        params.put("sAdmNo", sAdmNo);
        params.put("sFk", sAdmNo);
        params.put("finyear", Utils.getFromPrefs(this, "finyear"));
        HashMap<String, String> headers = new HashMap<>();
        headers.put("APP-PRIVATE-TOKEN", token);
        final Call<JsonResultUploads> nwCall = RetrofitClient.getRetrofit().create(RetrofitInterface.class)
                .getResult(headers, params);
        // During a swipe the refresh spinner already shows progress, so no dialog is shown.
        if (!isSwipe) {
            pdialog = Utils.showProgressDialog(this, getResources().getString(R.string.dWait));
            pdialog.show();
        }
        nwCall.enqueue(new Callback<JsonResultUploads>() {
            @Override
            public void onResponse(@NonNull Call<JsonResultUploads> call, @NonNull Response<JsonResultUploads> result) {
                Utils.dismissProgressdialog(pdialog);
                // The flag and spinner are reset before branching, so each outcome leaves the
                // screen idle.
                isSwipe = false;
                if (noDataSrlSwipe.isRefreshing()) noDataSrlSwipe.setRefreshing(false);
                if (result.isSuccessful()) {
                    // A null body ends silently here, with no toast.
                    if (result.body() != null) {
                        if (Utils.isDefined(result.body().getStatus())
                                && result.body().getStatus().equalsIgnoreCase("success")) {
                            // The list is cleared before refilling, so an empty or failed-status
                            // response leaves no stale rows.
                            Utils.clearData(resultuploadList, adapter);
                            if (Utils.isListNotEmpty(result.body().getResultuploadList())) {
                                resultuploadList = result.body().getResultuploadList();
                                // This is the student package adapter, which takes the activity as
                                // well as the list.
                                adapter = new ResultAdapter(ShowResultListActivity.this, resultuploadList);
                                noDataRecyclerView.setAdapter(adapter);
                            } else {
                                Utils.showToast(ShowResultListActivity.this, getResources().getString(R.string.nodata));
                            }
                        } else {
                            if (Utils.isDefined(result.body().getMessage())) {
                                Utils.showToast(ShowResultListActivity.this, result.body().getMessage());
                            }
                        }
                    }
                } else {
                    Utils.showRCodeMessage(ShowResultListActivity.this, "student", result);
                }
            }

            @Override
            public void onFailure(@NonNull Call nwCall, @NonNull Throwable t) {
                // The same reset as in onResponse, so a failed swipe does not leave the spinner
                // running.
                isSwipe = false;
                if (noDataSrlSwipe.isRefreshing()) noDataSrlSwipe.setRefreshing(false);
                Utils.showErrorMessage(ShowResultListActivity.this, t, pdialog);
            }
        });
    }

    @Override
    public void onRefresh() {
        // The flag must be set before checkNetwork, which decides whether getResultDetails shows a
        // dialog. Clearing the list first empties the rows while the new load runs.
        isSwipe = true;
        Utils.clearData(resultuploadList, adapter);
        checkNetwork();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers the activity closing while a request is still outstanding.
        Utils.dismissProgressdialog(pdialog);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow takes the same path as the back button.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
