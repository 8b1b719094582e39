/*
 * Shows a student's attendance records for a date range the user picks. onCreate copies the
 * admission number, token and two keys from the local student record, then opens a date-range
 * dialog. Its submit button stores both dates and calls checkNetwork, which on the main looper
 * checks the credentials and connectivity and then calls getAttendanceDetails to fetch the records
 * through Retrofit and bind them to the recycler. isSwipe is shared state: onRefresh sets it, it
 * suppresses the progress dialog, and every exit path resets it and stops the swipe spinner. A
 * swipe reuses the stored dates, while the menu item reopens the dialog.
 */
package com.project.sachidanand.student.activity;

import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.project.sachidanand.R;
import com.project.sachidanand.client.RetrofitClient;
import com.project.sachidanand.client.RetrofitInterface;
import com.project.sachidanand.db.DBStudentMethods;
import com.project.sachidanand.jsonModels.JsonAttendance;
import com.project.sachidanand.models.Attendance;
import com.project.sachidanand.models.Students;
import com.project.sachidanand.teacher.adapter.AtdsAdapter;
import com.project.sachidanand.utils.NoDataRecyclerView;
import com.project.sachidanand.utils.SelectDateFragment;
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
 * Implements OnRefreshListener so the swipe layout registered in onCreate calls onRefresh on
 * pull-down.
 */
public class AtdListActivity extends AppCompatActivity implements
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created on first use by postRunnable and bound to the main looper.
     */
    private Handler mainHandler;
    private AlertDialog alertDialog = null;
    private AtdsAdapter adapter = null;
    /**
     * Replaced on each date-field tap, so only the latest picker is referenced.
     */
    private SelectDateFragment newFragment = null;
    private NoDataRecyclerView noDataRecyclerView;
    /**
     * Copied from the local student record in onCreate; each stays null when the record or the
     * value is missing, and checkNetwork refuses to request without sAdmNo and token.
     */
    private String sAdmNo = null, token = null, strStdId = null, strDvFk = null;
    /**
     * Set by the dialog's submit button; onRefresh reuses them, so after the first submit a swipe
     * fetches the same range again.
     */
    private String strFromDate = null, strToDate = null;
    /**
     * True from onRefresh until the request ends or is skipped; while true no progress dialog is
     * shown, since the swipe spinner already marks loading.
     */
    private boolean isSwipe = false;
    /**
     * Replaced, not appended to, by each successful response that has records.
     */
    private List<Attendance> attendanceList = new ArrayList<>();
    /**
     * Assigned only when a non-swipe request starts, so after a swipe it may still hold an earlier
     * dialog.
     */
    private ProgressDialog pdialog;
    private SwipeRefreshLayout noDataSrlSwipe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.t_act_attendance);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Attendance");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        noDataSrlSwipe = findViewById(R.id.noDataSrlSwipe);
        noDataSrlSwipe.setOnRefreshListener(this);

        LinearLayout llNodata;
        llNodata = findViewById(R.id.llNodata);

        noDataRecyclerView = findViewById(R.id.noDataRecycler);
        // The no-data layout is registered with the recycler so it can stand in for an empty list.
        noDataRecyclerView.setEmptyView(llNodata);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        noDataRecyclerView.setLayoutManager(llm);

        LinearLayout llBtn = findViewById(R.id.llBtn);
        // The layout's button row is hidden for this screen.
        llBtn.setVisibility(View.GONE);
        DBStudentMethods dbMethods = new DBStudentMethods(AtdListActivity.this);
        // A null record leaves all four values null, which later sends checkNetwork into the
        // logout dialog instead of a request.
        Students student = dbMethods.getStudentInfoFromDB();
        if (student != null) {
            if (Utils.isDefined(student.getsAdmNo())) {
                sAdmNo = student.getsAdmNo();
            }
            if (Utils.isDefined(student.getSstFk())) {
                strStdId = student.getSstFk();
            }
            if (Utils.isDefined(student.getSdvFk())) {
                strDvFk = student.getSdvFk();
            }
            if (Utils.isDefined(student.getsToken())) {
                token = student.getsToken();
            }
        }

        // The dialog opens on every create, so nothing loads until the user submits a range.
        selectSubDialog();
    }

    /**
     * Posting defers the runnable to a later main-loop pass instead of running it inline; after
     * the first call the same handler is reused.
     */
    private void postRunnable(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(getMainLooper());
        }
        mainHandler.post(runnable);
    }

    private void selectSubDialog() {
        // Inflated fresh on each call, so every dialog starts with empty date fields and its own
        // listeners.
        View viewInflated = LayoutInflater.from(this).inflate(R.layout.ts_dlg_sub_select, null, false);
        // sAtSub is hidden so the dialog keeps only the two date fields and its buttons.
        viewInflated.findViewById(R.id.sAtSub).setVisibility(View.GONE);

        TextInputEditText edtFromDate = viewInflated.findViewById(R.id.edtFromDate);
        TextInputEditText edtToDate = viewInflated.findViewById(R.id.edtToDate);
        Button btnTCan = viewInflated.findViewById(R.id.btnAtCan);
        Button btnTSubmit = viewInflated.findViewById(R.id.btnAtSubmit);

        // Both a focus and a click listener are set because on a touch-focusable field the first
        // tap only gives focus and fires no click, while later taps on the already focused field
        // fire only the click.
        edtFromDate.setOnFocusChangeListener((v, b) -> {
            if (b) {
                newFragment = new SelectDateFragment();
                newFragment.populateSetEt(edtFromDate);
                newFragment.show(getSupportFragmentManager(), "DatePicker");
            }
        });

        edtFromDate.setOnClickListener((View v) -> {
            newFragment = new SelectDateFragment();
            newFragment.populateSetEt(edtFromDate);
            newFragment.show(getSupportFragmentManager(), "DatePicker");
        });

        edtToDate.setOnFocusChangeListener((View v, boolean b) -> {
            if (b) {
                newFragment = new SelectDateFragment();
                newFragment.populateSetEt(edtToDate);
                newFragment.show(getSupportFragmentManager(), "DatePicker");
            }
        });

        edtToDate.setOnClickListener((View v) -> {
            newFragment = new SelectDateFragment();
            newFragment.populateSetEt(edtToDate);
            newFragment.show(getSupportFragmentManager(), "DatePicker");
        });

        btnTCan.setOnClickListener((View view) -> {
            // A swipe opens this dialog through onRefresh when no dates are stored; cancelling
            // must stop that spinner or it keeps turning with no request behind it.
            if (isSwipe && noDataSrlSwipe.isRefreshing()) {
                noDataSrlSwipe.setRefreshing(false);
            }
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        });

        btnTSubmit.setOnClickListener((View view) -> {
            // The raw field text is kept and later sent unchanged as atdStDate and atdEndDate;
            // requireNonNull throws if the field has no text object.
            strFromDate = Objects.requireNonNull(edtFromDate.getText()).toString();
            strToDate = Objects.requireNonNull(edtToDate.getText()).toString();
            // If either check fails the dialog stays open and nothing is requested; the && skips
            // the second check when the first already failed.
            if (Utils.notEmptyEDT(edtFromDate, strFromDate) && Utils.notEmptyEDT(edtToDate, strToDate)) {
                // isSwipe stays true after the spinner stops, so the request below shows no
                // progress dialog either.
                if (isSwipe && noDataSrlSwipe.isRefreshing()) {
                    noDataSrlSwipe.setRefreshing(false);
                }
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                // Called after the dismissal; checkNetwork posts its work, so it runs once this
                // click handler returns.
                checkNetwork();
            }
        });

        AlertDialog.Builder alert = new AlertDialog.Builder(AtdListActivity.this);
        // this is set the view from XML inside AlertDialog
        alert.setView(viewInflated);
        // Kept in the field so the buttons, onDestroy and later calls can dismiss the current
        // dialog.
        alertDialog = alert.create();
        // disallow cancel of AlertDialog on click of back button and outside touch
        alertDialog.setCancelable(false);
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.transparent)));
        }
        alertDialog.show();
    }

    private void checkNetwork() {
        // Posted to the main looper, so the check and the request run after the current handler
        // returns, such as after the dialog is dismissed. When nothing is requested the swipe
        // spinner stops.
        postRunnable(() -> {
            if (!Utils.isDefined(sAdmNo) || !Utils.isDefined(token)) {
                if (noDataSrlSwipe.isRefreshing()) noDataSrlSwipe.setRefreshing(false);
                isSwipe = false;
                Utils.logoutDialog(AtdListActivity.this,
                        "student",
                        getResources().getString(R.string.loginAgain),
                        getResources().getString(R.string.tokenNull));
            } else {
                // Without a connection nothing is requested; only the swipe state is reset.
                if (Utils.checkInternet(AtdListActivity.this)) {
                    getAttendanceDetails();
                } else {
                    if (noDataSrlSwipe.isRefreshing()) noDataSrlSwipe.setRefreshing(false);
                    isSwipe = false;
                }
            }
        });
    }

    private void getAttendanceDetails() {

        // Hashtable throws NullPointerException on a null value, so each value put here must be
        // set when this runs.
        Map<String, String> fields = new Hashtable<>();
        fields.put("sAdmNo", sAdmNo);
        fields.put("stFk", strStdId);
        fields.put("dvFk", strDvFk);
        fields.put("sFk", sAdmNo);
        fields.put("finyear", Utils.getFromPrefs(this, "finyear"));
        fields.put("atdStDate", strFromDate);
        fields.put("atdEndDate", strToDate);

        RetrofitInterface apiService = RetrofitClient.getRetrofit().create(RetrofitInterface.class);
        Map<String, String> headers = new HashMap<>();
        // The token travels as a request header, not as a form field.
        headers.put("APP-PRIVATE-TOKEN", token);
        Call<JsonAttendance> call = apiService.getSAttendance(headers, fields);
        // A swipe already shows its spinner, so the modal progress dialog appears only for loads
        // started from the dialog.
        if (!isSwipe) {
            pdialog = Utils.showProgressDialog(this, getResources().getString(R.string.dWait));
            pdialog.show();
        }
        // enqueue sends the request off the main thread, and on Android Retrofit delivers the
        // callbacks on the main thread, so they can touch views directly.
        call.enqueue(new Callback<JsonAttendance>() {
            @Override
            public void onResponse(@NonNull Call<JsonAttendance> call,
                                   @NonNull Response<JsonAttendance> result) {
                // Every response, success or error, first ends both loading indicators and resets
                // isSwipe.
                Utils.dismissProgressdialog(pdialog);
                isSwipe = false;
                if (noDataSrlSwipe.isRefreshing()) {
                    noDataSrlSwipe.setRefreshing(false);
                }
                if (result.isSuccessful()) {
                    if (result.body() != null) {
                        // A 2xx reply can still report failure in its status; only a
                        // case-insensitive "success" replaces the records.
                        if (Utils.isDefined(result.body().getStatus())
                                && result.body().getStatus().equalsIgnoreCase("success")) {
                            // Within this callback the old records are cleared only here, so an
                            // error status leaves the previous records on screen.
                            Utils.clearData(attendanceList, adapter);
                            if (Utils.isListNotEmpty(result.body().getAttendanceList())) {
                                // The field now points at the response's list and a new adapter is
                                // built over it, instead of refilling the old adapter.
                                attendanceList = result.body().getAttendanceList();
                                adapter = new AtdsAdapter(attendanceList);
                                noDataRecyclerView.setAdapter(adapter);
                            } else {
                                Utils.showToast(AtdListActivity.this,
                                        getResources().getString(R.string.nodata));
                            }
                        } else {
                            if (Utils.isDefined(result.body().getMessage())) {
                                Utils.showToast(AtdListActivity.this, result.body().getMessage());
                            }
                        }
                    }
                } else {
                    // Non-2xx replies go to showRCodeMessage with the student role.
                    Utils.showRCodeMessage(AtdListActivity.this, "student", result);
                }
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull Throwable t) {
                // A network or parsing failure also resets the swipe state; pdialog is not
                // dismissed here but handed to showErrorMessage.
                isSwipe = false;
                if (noDataSrlSwipe.isRefreshing()) {
                    noDataSrlSwipe.setRefreshing(false);
                }
                Utils.showErrorMessage(AtdListActivity.this, t, pdialog);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Set before either path so neither shows the progress dialog and both know to stop the
        // spinner.
        isSwipe = true;
        Utils.clearData(attendanceList, adapter);
        // With both dates stored from an earlier submit the same range is fetched again; otherwise
        // the dialog opens and the spinner runs until submit or cancel.
        if (Utils.isDefined(strFromDate) && Utils.isDefined(strToDate)) {
            checkNetwork();
        } else {
            selectSubDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing both dialogs here keeps them from outliving the activity's window.
        Utils.dismissProgressdialog(pdialog);
        if (alertDialog != null && alertDialog.isShowing()) {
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
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // The date item reopens the dialog so a new range can be picked; each call builds fresh
        // fields.
        if (item.getItemId() == R.id.dateSelect) {
            selectSubDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.std_select, menu);
        // The date item is made visible for this screen.
        menu.findItem(R.id.dateSelect).setVisible(true);
        return true;
    }
}
