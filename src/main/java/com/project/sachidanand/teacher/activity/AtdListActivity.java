/*
 * Lists attendance records for a date range that the teacher picks in a dialog. Standard, division
 * and student ids come from the intent extras, and the teacher's user name and token come from the
 * local teacher database. The dialog opens in onCreate; Submit stores the dates and calls
 * checkNetwork, which posts getAttendanceDetails, and the response refills atdList behind a new
 * adapter. isSwipe marks loads started by pull-to-refresh: they show no progress dialog, and each
 * exit path stops the spinner and clears the flag. A swipe reloads with the stored dates or
 * reopens the dialog, and the date menu item also reopens it.
 */
package com.project.sachidanand.teacher.activity;

import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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

import com.google.android.material.textfield.TextInputEditText;
import com.project.sachidanand.R;
import com.project.sachidanand.client.RetrofitClient;
import com.project.sachidanand.client.RetrofitInterface;
import com.project.sachidanand.db.DBTeacherMethods;
import com.project.sachidanand.jsonModels.JsonAttendance;
import com.project.sachidanand.models.Attendance;
import com.project.sachidanand.models.Teacher;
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
import retrofit2.Retrofit;

import static com.project.sachidanand.utils.Utils.checkInternet;
import static com.project.sachidanand.utils.Utils.clearData;
import static com.project.sachidanand.utils.Utils.getFromPrefs;
import static com.project.sachidanand.utils.Utils.isDefined;
import static com.project.sachidanand.utils.Utils.isListNotEmpty;
import static com.project.sachidanand.utils.Utils.logoutDialog;
import static com.project.sachidanand.utils.Utils.notEmptyEDT;
import static com.project.sachidanand.utils.Utils.showErrorMessage;
import static com.project.sachidanand.utils.Utils.showProgressDialog;
import static com.project.sachidanand.utils.Utils.showRCodeMessage;
import static com.project.sachidanand.utils.Utils.showToast;

/**
 * Attendance list screen; it takes the extras "sAdmNo", "stFk" and "dvFk" and a logged-in teacher
 * from the local database.
 */
public class AtdListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private AlertDialog alertDialog = null;
    private SwipeRefreshLayout noDataSrlSwipe;
    private NoDataRecyclerView noDataRecyclerView;
    private AtdsAdapter adapter = null;
    private SelectDateFragment newFragment = null;
    /**
     * strFromDate and strToDate are set only by Submit and are reused by onRefresh for the next
     * swipe.
     */
    private String tUsName = null, token = null, strStdId = null, strdDvFk = null,
            strStudentId = null, strFromDate = null, strToDate = null;
    /**
     * True while a load started by a swipe is in progress; progress-dialog and spinner handling
     * depend on it.
     */
    private boolean isSwipe = false;
    private ProgressDialog pdialog;
    private Handler mainHandler;

    /**
     * One list kept for the whole activity; each load clears it and adds the new records.
     */
    private List<Attendance> atdList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.t_act_attendance);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Attendance");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        if (getIntent() != null) {
            if (getIntent().hasExtra("sAdmNo"))
                strStudentId = getIntent().getStringExtra("sAdmNo");
            if (getIntent().hasExtra("stFk"))
                strStdId = getIntent().getStringExtra("stFk");
            if (getIntent().hasExtra("dvFk"))
                strdDvFk = getIntent().getStringExtra("dvFk");
        }

        noDataSrlSwipe = findViewById(R.id.noDataSrlSwipe);
        noDataSrlSwipe.setOnRefreshListener(this);

        LinearLayout llNodata = findViewById(R.id.llNodata);
        noDataRecyclerView =  findViewById(R.id.noDataRecycler);
        noDataRecyclerView.setEmptyView(llNodata);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        noDataRecyclerView.setLayoutManager(llm);

        LinearLayout llBtn = findViewById(R.id.llBtn);
        // The layout's button row is hidden on this screen.
        llBtn.setVisibility(View.GONE);

        DBTeacherMethods dbTeacher = new DBTeacherMethods(this);
        // If no teacher is stored, or a value is undefined, tUsName or token stays null and
        // checkNetwork later asks the user to log in again.
        Teacher teacher = dbTeacher.getTeacherInfoFromDB();
        if (teacher != null) {
            if (isDefined(teacher.gettUsName())) {
                tUsName = teacher.gettUsName();
            }
            if (isDefined(teacher.gettToken())) {
                token = teacher.gettToken();
            }
        }
        // The date dialog opens at start, since nothing is loaded until dates are chosen.
        selectSubDialog();
    }

    /**
     * Creates the main-thread Handler once and posts each runnable to run after the current
     * main-thread work.
     */
    private void postRunnable(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(getMainLooper());
        }
        mainHandler.post(runnable);
    }

    private void selectSubDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.ts_dlg_sub_select, null, false);

        Spinner sAtSub = dialogView.findViewById(R.id.sAtSub);
        // The dialog layout includes a subject spinner that this screen does not use, so only the
        // two date fields show.
        sAtSub.setVisibility(View.GONE);
        TextInputEditText edtFromDate = dialogView.findViewById(R.id.edtFromDate);
        TextInputEditText edtToDate = dialogView.findViewById(R.id.edtToDate);
        Button btnTCan = dialogView.findViewById(R.id.btnAtCan);
        Button btnTSubmit = dialogView.findViewById(R.id.btnAtSubmit);

        // Focus and click listeners both open the picker: the first tap on an unfocused field only
        // gives it focus, and later taps arrive as clicks.
        edtFromDate.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                // A new picker is made for each opening and bound to the field that its chosen
                // date is written into.
                newFragment = new SelectDateFragment();
                newFragment.populateSetEt(edtFromDate);
                newFragment.show(getSupportFragmentManager(), "DatePicker");
            }
        });

        edtFromDate.setOnClickListener(v -> {
            newFragment = new SelectDateFragment();
            newFragment.populateSetEt(edtFromDate);
            newFragment.show(getSupportFragmentManager(), "DatePicker");
        });

        edtToDate.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                newFragment = new SelectDateFragment();
                newFragment.populateSetEt(edtToDate);
                newFragment.show(getSupportFragmentManager(), "DatePicker");
            }
        });

        edtToDate.setOnClickListener(v -> {
            newFragment = new SelectDateFragment();
            newFragment.populateSetEt(edtToDate);
            newFragment.show(getSupportFragmentManager(), "DatePicker");
        });

        btnTCan.setOnClickListener(v -> {
            // A swipe that opened this dialog is still refreshing, so cancelling stops its
            // spinner.
            if (isSwipe) {
                if (noDataSrlSwipe.isRefreshing())
                    noDataSrlSwipe.setRefreshing(false);
            }
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        });

        btnTSubmit.setOnClickListener(v -> {
            // Dates are stored before the check; the request is sent only when notEmptyEDT accepts
            // both fields.
            strFromDate = Objects.requireNonNull(edtFromDate.getText()).toString();
            strToDate = Objects.requireNonNull(edtToDate.getText()).toString();
            if (notEmptyEDT(edtFromDate, strFromDate)
                    && notEmptyEDT(edtToDate, strToDate)) {
                // If a swipe opened the dialog, isSwipe is still true here, so the request that
                // follows shows the swipe spinner's stopped state and no progress dialog.
                if (isSwipe) {
                    if (noDataSrlSwipe.isRefreshing())
                        noDataSrlSwipe.setRefreshing(false);
                }
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                checkNetwork();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        alertDialog = builder.create();
        // Not cancelable, so only Cancel or a valid Submit closes it.
        alertDialog.setCancelable(false);
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Transparent window background, so the dialog layout's own background is what shows.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.transparent)));
        }
        alertDialog.show();
    }

    private void checkNetwork() {
        postRunnable(() -> {
            // Both the teacher name and the token are required; otherwise nothing is sent and the
            // user is asked to log in again.
            if (isDefined(tUsName) && isDefined(token)) {
                boolean nwState = checkInternet(this);
                if (nwState) {
                    getAttendanceDetails();
                } else {
                    // Nothing is sent, so a swipe ends here.
                    if (noDataSrlSwipe.isRefreshing()) noDataSrlSwipe.setRefreshing(false);
                    isSwipe = false;
                }
            } else {
                // The swipe state is reset before the logout dialog, as no response will come to
                // reset it.
                if (noDataSrlSwipe.isRefreshing()) noDataSrlSwipe.setRefreshing(false);
                isSwipe = false;
                logoutDialog(this, "teacher", getResources().getString(R.string.loginAgain),
                        getResources().getString(R.string.tokenNull));
            }
        });
    }

    private void getAttendanceDetails() {
        // Hashtable throws NullPointerException on a null value, so every id and date put here
        // must be non-null when this runs.
        Map<String, String> params = new Hashtable<>();
        params.put("tUsName", tUsName);
        params.put("stFk", strStdId);
        params.put("dvFk", strdDvFk);
        params.put("sFk", strStudentId);
        params.put("atdStDate", strFromDate);
        params.put("atdEndDate", strToDate);
        params.put("finyear", getFromPrefs(this, "finyear"));

        HashMap<String, String> headers = new HashMap<>();
        headers.put("APP-PRIVATE-TOKEN", token);

        //Create a retrofit object
        Retrofit retrofit = RetrofitClient.getRetrofit();
        //Create the object for the related API
        RetrofitInterface retroInterface = retrofit.create(RetrofitInterface.class);
        //Calling the method from interface
        Call<JsonAttendance> nwCall = retroInterface.getTSAttendance(headers, params);

        // A swipe already shows its own spinner, so the progress dialog is shown only for loads
        // started elsewhere.
        if (!isSwipe) {
            String message = getResources().getString(R.string.dWait);
            pdialog = showProgressDialog(this, message);
            pdialog.show();
        }

        // Enqueue the call
        nwCall.enqueue(new Callback<JsonAttendance>() {
            @Override
            public void onResponse(@NonNull Call<JsonAttendance> call,
                                   @NonNull Response<JsonAttendance> result) {
                // The dialog, the swipe flag and the spinner are reset first, so they are cleared
                // whatever the response holds.
                Utils.dismissProgressdialog(pdialog);
                isSwipe = false;
                if (noDataSrlSwipe.isRefreshing())
                    noDataSrlSwipe.setRefreshing(false);

                if (result.isSuccessful()) {
                    if (result.body() != null) {
                        if (isDefined(result.body().getStatus())
                                && result.body().getStatus()
                                .equalsIgnoreCase("success")) {
                            // Old rows are cleared before refilling, so an empty result leaves an
                            // empty list with the nodata toast.
                            clearData(atdList, adapter);
                            if (isListNotEmpty(result.body().getAttendanceList())) {
                                atdList.addAll(result.body().getAttendanceList());
                                // A fresh adapter is attached on each load that returns records.
                                adapter = new AtdsAdapter(atdList);
                                noDataRecyclerView.setAdapter(adapter);
                            } else {
                                showToast(AtdListActivity.this, getResources().getString(R.string.nodata));
                            }
                        } else {
                            if (isDefined(result.body().getMessage())) {
                                showToast(AtdListActivity.this, result.body().getMessage());
                            }
                        }
                    } else {
                        showToast(AtdListActivity.this, getResources().getString(R.string.nullResp));
                    }
                } else {
                    showRCodeMessage(AtdListActivity.this, "teacher", result);
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonAttendance> call, @NonNull Throwable t) {
                // The swipe state is reset here too, as no response will arrive to do it.
                isSwipe = false;
                if (noDataSrlSwipe.isRefreshing())
                    noDataSrlSwipe.setRefreshing(false);
                showErrorMessage(AtdListActivity.this, t, pdialog);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Marks the load as a swipe and clears the current rows before reloading.
        isSwipe = true;
        clearData(atdList, adapter);
        // With both dates stored the same range is reloaded; before any Submit the dialog opens
        // instead.
        if (isDefined(strFromDate) && isDefined(strToDate)) {
            checkNetwork();
        } else {
            selectSubDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Utils.dismissProgressdialog(pdialog);
        // A date dialog still showing is dismissed along with the progress dialog when the
        // activity is destroyed.
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
        }
        // The date menu item reopens the dialog so a new range can be loaded.
        if (itemId == R.id.dateSelect) {
            selectSubDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.std_select, menu);
        // The std_select menu's date item is made visible on this screen.
        menu.findItem(R.id.dateSelect).setVisible(true);
        return true;
    }
}
