/*
 * Lists the teachers returned by getAllTeacher for the logged-in administrator. Tapping a row
 * opens TeacherDetailActivity and passes that row's tUsName. Credentials are read synchronously
 * from the local database in onCreate. checkNetwork then posts the request to a main-thread
 * Handler, so it starts after onCreate finishes. On success, teachersNwCalls replaces teacherList
 * and builds a new TeachersAdapter on it. A swipe sets isSwipe so the progress dialog is skipped
 * while the refresh spinner shows; every exit path of a load resets isSwipe and stops the spinner.
 */
package com.project.sachidanand.admin.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.project.sachidanand.R;
import com.project.sachidanand.admin.adapter.TeachersAdapter;
import com.project.sachidanand.client.RetrofitClient;
import com.project.sachidanand.client.RetrofitInterface;
import com.project.sachidanand.db.DBAdminMethods;
import com.project.sachidanand.jsonModels.JsonTeachers;
import com.project.sachidanand.models.Admin;
import com.project.sachidanand.models.Teacher;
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
import retrofit2.Retrofit;

public class TeacherListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout noDataSrlSwipe;
    /**
     * Null until the first non-empty response; a new adapter is built for each new list rather
     * than updating this one in place.
     */
    private TeachersAdapter adapter = null;
    private NoDataRecyclerView noDataRecycler;
    /**
     * Row positions from click events index into this list, so it must always be the list the
     * current adapter shows.
     */
    private List<Teacher> teacherList = new ArrayList<>();
    private ProgressDialog pdialog;
    private Handler mainHandler;
    private String aUsName = null;
    private String token = null;
    /**
     * True only while a swipe-triggered load is pending; teachersNwCalls checks it to skip the
     * progress dialog.
     */
    private boolean isSwipe = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_act_teacher);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Teachers");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);
        noDataSrlSwipe = findViewById(R.id.noDataSrlSwipe);
        noDataSrlSwipe.setOnRefreshListener(this);

        LinearLayout llNoData = findViewById(R.id.llNodata);
        noDataRecycler = findViewById(R.id.noDataRecycler);
        noDataRecycler.setEmptyView(llNoData);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        noDataRecycler.setLayoutManager(llm);

        // Read directly on the main thread. aUsName and token keep their null defaults when the
        // record is missing or a value is undefined.
        DBAdminMethods dbAdminMethods = new DBAdminMethods(this);
        Admin admin = dbAdminMethods.getAdminInfoFromDB();
        if (admin != null) {
            if (Utils.isDefined(admin.getaUsName())) {
                aUsName = admin.getaUsName();
            }
            if (Utils.isDefined(admin.getaToken())) {
                token = admin.getaToken();
            }
        }

        // The request is posted, so it begins only after onCreate returns, by which time the click
        // listener below is registered.
        checkNetwork();


        noDataRecycler.addOnItemTouchListener(new RecyclerItemClickListener(this, noDataRecycler, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Prevents indexing into a list that onRefresh has just cleared while its
                // replacement is still loading.
                if (Utils.isListNotEmpty(teacherList)) {
                    Intent i = new Intent(TeacherListActivity.this, TeacherDetailActivity.class);
                    i.putExtra("tUsName", teacherList.get(position).gettUsName());
                    startActivity(i);
                }
            }

            @Override
            public void onItemLongPress(View view, int position) {
            }
        }));

    }

    /**
     * Creates the main-looper Handler on first use and queues the runnable, so it never runs
     * inside the caller.
     */
    private void postRunnable(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(TeacherListActivity.this.getMainLooper());
        }
        mainHandler.post(runnable);
    }

    /**
     * Sends aUsName and the "finyear" preference value with the token header. Hashtable requires
     * every value to be non-null.
     */
    private void teachersNwCalls() {
        Map<String, String> body = new Hashtable<>();
        body.put("aUsName", aUsName);
        body.put("finyear", Utils.getFromPrefs(this, "finyear"));

        Retrofit retrofit = RetrofitClient.getRetrofit();
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);

        HashMap<String, String> headers = new HashMap<>();
        headers.put("APP-PRIVATE-TOKEN", token);
        Call<JsonTeachers> nwCall = retrofitInterface.getAllTeacher(headers, body);
        // A swipe refresh already shows the SwipeRefreshLayout spinner, so the dialog appears only
        // for non-swipe loads such as the first one.
        if (!isSwipe) {
            pdialog = Utils.showProgressDialog(this, getResources().getString(R.string.dWait));
            pdialog.show();
        }
        nwCall.enqueue(new Callback<JsonTeachers>() {
            @Override
            public void onResponse(@NonNull Call<JsonTeachers> call, @NonNull Response<JsonTeachers> result) {
                // The swipe flag and both indicators are reset before the result is inspected, so
                // they clear whatever the outcome.
                isSwipe = false;
                Utils.dismissProgressdialog(pdialog);
                if (noDataSrlSwipe.isRefreshing()) {
                    noDataSrlSwipe.setRefreshing(false);
                }
                if (result.isSuccessful()) {
                    if (result.body() != null) {
                        if (Utils.isDefined(result.body().getStatus()) && result.body().getStatus().equalsIgnoreCase("success")) {

                            // Old rows are cleared only after a success status. If the new list is
                            // empty they stay cleared and the nodata toast appears.
                            Utils.clearData(teacherList, adapter);

                            if (Utils.isListNotEmpty(result.body().getTeacherList())) {
                                // The response's own list becomes teacherList, and the new adapter
                                // is built on that same object.
                                teacherList = result.body().getTeacherList();
                                adapter = new TeachersAdapter(TeacherListActivity.this, teacherList);
                                noDataRecycler.setAdapter(adapter);
                            } else {
                                Utils.showToast(TeacherListActivity.this, getResources().getString(R.string.nodata));
                            }
                        } else if (Utils.isDefined(result.body().getMessage())) {
                            Utils.showToast(TeacherListActivity.this, result.body().getMessage());
                        }
                    } else {
                        Utils.showToast(TeacherListActivity.this, getResources().getString(R.string.nullResp));
                    }
                } else {
                    Utils.showRCodeMessage(TeacherListActivity.this, "admin", result);
                }
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull Throwable t) {
                // Failure also resets the swipe state and spinner before the error is reported.
                isSwipe = false;
                if (noDataSrlSwipe.isRefreshing()) {
                    noDataSrlSwipe.setRefreshing(false);
                }
                Utils.showErrorMessage(TeacherListActivity.this, t, pdialog);
            }
        });
    }

    /**
     * With credentials and a connection, it loads. Offline, it only stops the spinner and resets
     * isSwipe. Without credentials, it also shows the admin logout dialog.
     */
    private void checkNetwork() {
        postRunnable(() -> {
            if (Utils.isDefined(aUsName) && Utils.isDefined(token)) {
                if (Utils.checkInternet(TeacherListActivity.this)) {
                    teachersNwCalls();
                } else {
                    if (noDataSrlSwipe.isRefreshing()) noDataSrlSwipe.setRefreshing(false);
                    isSwipe = false;
                }
            } else {
                if (noDataSrlSwipe.isRefreshing()) noDataSrlSwipe.setRefreshing(false);
                isSwipe = false;
                Utils.logoutDialog(TeacherListActivity.this, "admin", getResources().getString(R.string.loginAgain), getResources().getString(R.string.tokenNull));
            }
        });
    }

    @Override
    public void onRefresh() {
        isSwipe = true;
        Utils.clearData(teacherList, adapter);
        checkNetwork();
    }

    @Override
    protected void onDestroy() {
        // Dismisses any open progress dialog while the activity is destroyed.
        super.onDestroy();
        Utils.dismissProgressdialog(pdialog);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow is treated as Back, and the superclass result is still returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
