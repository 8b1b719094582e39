/*
 * Shows the logged-in student's weekly timetable as six day tabs. onCreate reads the admission
 * number, token and the two keys from the stored student record. checkNetwork then posts a task
 * that calls getTimeTable when the admission number and token are set and the device is online.
 * The reply replaces the local timetable table, and the pager adapter, built from the same two
 * keys, is attached only after that insert succeeds, so its pages read rows the reply has just
 * written.
 */
package com.project.sachidanand.student.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.project.sachidanand.R;
import com.project.sachidanand.client.RetrofitClient;
import com.project.sachidanand.client.RetrofitInterface;
import com.project.sachidanand.db.DBStudentMethods;
import com.project.sachidanand.db.DBTTMethods;
import com.project.sachidanand.jsonModels.JsonTimeTable;
import com.project.sachidanand.models.Students;
import com.project.sachidanand.student.adapter.TimetableFragmentAdapter;
import com.project.sachidanand.utils.Utils;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TimeTableListActivity extends AppCompatActivity {

    private ViewPager ttPager;
    private TabLayout tabLayout;
    private LinearLayout llNoData;
    private LinearLayout llTabPager;
    /**
     * Admission number and token stay null unless the stored record holds defined values, and
     * checkNetwork asks the user to log in again when either is still null.
     */
    private String sAdmNo = null;
    private String token = null;
    /**
     * Sent in the request and passed to the pager adapter; both stay null when the record lacks
     * them.
     */
    private String stFk, dvFk;
    private TimetableFragmentAdapter adapter;
    /**
     * Kept as a field so onDestroy and the failure handler can close the dialog that getTimeTable
     * opens.
     */
    private ProgressDialog pdialog;


    //Lazily created handler for the main thread
    private Handler mainHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_act_tmtbl);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Timetable");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        ttPager = findViewById(R.id.ttPager);
        tabLayout = findViewById(R.id.tab_day);
        llNoData = findViewById(R.id.llNodata);
        llTabPager = findViewById(R.id.llTabPager);
        // Both panels stay hidden until the reply decides which one applies, so only the progress
        // dialog shows while loading.
        llNoData.setVisibility(View.GONE);
        llTabPager.setVisibility(View.GONE);

        Students st = new DBStudentMethods(this).getStudentInfoFromDB();
        if (st != null) {
            if (Utils.isDefined(st.getsAdmNo())) sAdmNo = st.getsAdmNo();
            if (Utils.isDefined(st.getsToken())) token = st.getsToken();
            if (Utils.isDefined(st.getSstFk())) stFk = st.getSstFk();
            if (Utils.isDefined(st.getSdvFk())) dvFk = st.getSdvFk();
        }

        checkNetwork();
    }


    /**
     * Posts the given task to run on the main thread
     *
     * @param run task to run
     */
    private void postRunnable(@NonNull Runnable run) {
        // Created on first use and bound to the main looper, so a posted task runs on the UI
        // thread after the current callback, such as onCreate, has returned.
        if (mainHandler == null) mainHandler = new Handler(getMainLooper());
        mainHandler.post(run);
    }


    /**
     * Sends one timetable request; Retrofit delivers enqueue callbacks on the Android main thread,
     * so the handlers below may touch views directly.
     */
    private void getTimeTable() {
        // Hashtable throws NullPointerException on a null value, so stFk, dvFk and the stored
        // finyear must all be non-null here, although checkNetwork checks only sAdmNo and token.
        Map<String, String> params = new Hashtable<>();
        params.put("sAdmNo", sAdmNo);
        params.put("stFk", stFk);
        params.put("dvFk", dvFk);
        params.put("finyear", Utils.getFromPrefs(this, "finyear"));
        HashMap<String, String> headers = new HashMap<>();
        headers.put("APP-PRIVATE-TOKEN", token);

        Call<JsonTimeTable> nwCall = RetrofitClient.getRetrofit().create(RetrofitInterface.class).getStudentTT(headers, params);
        // The dialog opens before enqueue so it covers the whole request; both outcomes close it.
        pdialog = Utils.showProgressDialog(this, getResources().getString(R.string.dWait));
        pdialog.show();
        nwCall.enqueue(new Callback<JsonTimeTable>() {

            @Override
            public void onResponse(Call<JsonTimeTable> call, Response<JsonTimeTable> result) {
                Utils.dismissProgressdialog(pdialog);
                if (result.isSuccessful()) {
                    if (result.body() != null) {
                        if (Utils.isDefined(result.body().getStatus()) && result.body().getStatus().equalsIgnoreCase("success")) {
                            if (Utils.isListNotEmpty(result.body().getTimeTables())) {
                                llNoData.setVisibility(View.GONE);
                                llTabPager.setVisibility(View.VISIBLE);

                                // The table is emptied first, so rows from an earlier load are not
                                // mixed with the new list.
                                new DBTTMethods(TimeTableListActivity.this).cleanTTTable();
                                boolean s = new DBTTMethods(TimeTableListActivity.this).insertInTT(result.body().getTimeTables());
                                // The adapter is attached only when the insert reports success;
                                // otherwise the pager keeps no adapter.
                                if (s) {
                                    adapter = new TimetableFragmentAdapter(getSupportFragmentManager(), stFk, dvFk);
                                    ttPager.setAdapter(adapter);
                                    tabLayout.setupWithViewPager(ttPager);
                                    // setupWithViewPager makes one tab per adapter page, and
                                    // getTabAt returns null past the last tab, so these six labels
                                    // need at least six pages or requireNonNull throws.
                                    Objects.requireNonNull(tabLayout.getTabAt(0)).setText("MON");
                                    Objects.requireNonNull(tabLayout.getTabAt(1)).setText("TUE");
                                    Objects.requireNonNull(tabLayout.getTabAt(2)).setText("WED");
                                    Objects.requireNonNull(tabLayout.getTabAt(3)).setText("THU");
                                    Objects.requireNonNull(tabLayout.getTabAt(4)).setText("FRI");
                                    Objects.requireNonNull(tabLayout.getTabAt(5)).setText("SAT");
                                }

                            } else {
                                // A successful reply with an empty or missing list shows the
                                // empty-state panel instead of the tabs.
                                llNoData.setVisibility(View.VISIBLE);
                                llTabPager.setVisibility(View.GONE);
                                Utils.showToast(TimeTableListActivity.this, getResources().getString(R.string.nodata));
                            }


                        } else {
                            // A non-success status shows the server's message only when one is
                            // present; otherwise the screen stays unchanged.
                            if (Utils.isDefined(result.body().getMessage()))
                                Utils.showToast(TimeTableListActivity.this, result.body().getMessage());
                        }
                    } else Utils.showToast(TimeTableListActivity.this, getResources().getString(R.string.nullResp));
                } else Utils.showRCodeMessage(TimeTableListActivity.this, "student", result);
            }


            @Override
            public void onFailure(Call call, Throwable t) {
                // Unlike onResponse, this branch passes the dialog to the helper rather than
                // dismissing it here.
                Utils.showErrorMessage(TimeTableListActivity.this, t, pdialog);
            }
        });
    }


    /**
     * Methods check validation and network and isDefined data
     */
    public void checkNetwork() {
        // Posting defers the check until onCreate has finished; when offline, no request is sent
        // from here.
        postRunnable(() -> {
            if (Utils.isDefined(sAdmNo) && Utils.isDefined(token)) {
                if (Utils.checkInternet(TimeTableListActivity.this)) {
                    getTimeTable();
                }
            } else
                Utils.logoutDialog(TimeTableListActivity.this, "student", getResources().getString(R.string.loginAgain), getResources().getString(R.string.tokenNull));
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog still showing if the screen is destroyed mid-request, so its window is
        // not left attached to a destroyed activity.
        Utils.dismissProgressdialog(pdialog);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
