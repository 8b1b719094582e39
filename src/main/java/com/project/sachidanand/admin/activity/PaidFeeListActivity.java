/*
 * Shows the students who paid fees within a date range the admin picks, fetched from the server 30
 * at a time. onCreate reads the admin user name and token from the local database and opens the
 * date dialog. Submitting the dialog resets the offset and the list, then calls
 * checkNetwork("first_time"), which posts feeStrucutureNwCalls to the main handler. A first-time
 * response refills feeStudentList and gives the recycler a new FStudentsAdapter, while a
 * "load_more" response appends to the same list and notifies the adapter. The scroll listener
 * moves offset forward by one page, and every failed load-more moves it back. A swipe sets isSwipe
 * so that only the refresh spinner shows, not the blocking progress dialog.
 */
package com.project.sachidanand.admin.activity;

import android.annotation.SuppressLint;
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
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.project.sachidanand.R;
import com.project.sachidanand.admin.adapter.FStudentsAdapter;
import com.project.sachidanand.client.RetrofitClient;
import com.project.sachidanand.client.RetrofitInterface;
import com.project.sachidanand.db.DBAdminMethods;
import com.project.sachidanand.jsonModels.JsonFeeStudents;
import com.project.sachidanand.models.Admin;
import com.project.sachidanand.models.FeeStudent;
import com.project.sachidanand.utils.NoDataScrollRecycler;
import com.project.sachidanand.utils.Regular;
import com.project.sachidanand.utils.SelectDateFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.project.sachidanand.utils.Utils.checkInternetConnection;
import static com.project.sachidanand.utils.Utils.clearData;
import static com.project.sachidanand.utils.Utils.dismissProgressdialog;
import static com.project.sachidanand.utils.Utils.getFromPrefs;
import static com.project.sachidanand.utils.Utils.isDefined;
import static com.project.sachidanand.utils.Utils.isListNotEmpty;
import static com.project.sachidanand.utils.Utils.logoutDialog;
import static com.project.sachidanand.utils.Utils.notEmptyEDT;
import static com.project.sachidanand.utils.Utils.showErrorMessage;
import static com.project.sachidanand.utils.Utils.showProgressDialog;
import static com.project.sachidanand.utils.Utils.showRCodeMessage;
import static com.project.sachidanand.utils.Utils.showToast;
import static java.lang.String.valueOf;

public class PaidFeeListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Kept as a field because a submitted range replaces its title with "from - to".
     */
    private Toolbar toolbar;
    private ProgressDialog pdialog;
    private Handler mainHandler;

    /**
     * Holds the most recently built date dialog, which the cancel and submit buttons dismiss; each
     * selectDateDialog call replaces it.
     */
    private AlertDialog alertDialog = null;
    /**
     * A new picker fragment is made each time a date field is focused or tapped, and the previous
     * reference is simply overwritten.
     */
    private SelectDateFragment newFragment = null;

    private SwipeRefreshLayout srlSwipe;
    private NoDataScrollRecycler noDataScrollRecycler;
    private FStudentsAdapter adapter = null;
    private RecyclerView.LayoutManager layoutManager;

    // String Values
    private String aUsName = null, token = null;
    /**
     * Both stay null until the dialog is submitted with two non-empty dates; onRefresh uses that
     * to decide between fetching and reopening the dialog.
     */
    private String strFromDate = null, strToDate = null;

    //List and Booleans
    private boolean allitemloaded = false, isSwipe = false;
    /**
     * The same list instance is handed to the adapter, so a first page clears it in place and
     * later pages append to it.
     */
    private List<FeeStudent> feeStudentList = new ArrayList<>();

    //Scroll Values
    private int lastVisible = 0;
    /**
     * Holds the state from the latest scroll-state change; only SCROLL_STATE_IDLE can trigger a
     * further page.
     */
    private int currentScrolState = 0;
    /**
     * offset is the start index of the page last requested and moves in steps of 30, the same as
     * the request limit: after two load-mores it is 60, which asks for items 60 to 89.
     */
    private int visibleItemCount, totalItemCount, offset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_act_fees);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle("Fee List");
        setSupportActionBar(toolbar);

        // requireNonNull throws if there is no action bar, which the setSupportActionBar call just
        // before supplies.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        srlSwipe = findViewById(R.id.srlSwipe);
        srlSwipe.setOnRefreshListener(this);

        // RecyclerView
        LinearLayout llNodata = findViewById(R.id.llNodata);
        noDataScrollRecycler = findViewById(R.id.myRecycler);
        // The recycler shows llNodata in place of the list while it holds no items.
        noDataScrollRecycler.setEmptyView(llNodata);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        noDataScrollRecycler.setLayoutManager(llm);

        // When no admin row or value exists, aUsName or token stays null and checkNetwork later
        // shows the logout dialog instead of making a request.
        DBAdminMethods adb = new DBAdminMethods(PaidFeeListActivity.this);
        Admin admin = adb.getAdminInfoFromDB();
        if (admin != null) {
            if (isDefined(admin.getaUsName())) {
                aUsName = admin.getaUsName();
            }
            if (isDefined(admin.getaToken())) {
                token = admin.getaToken();
            }
        }

        // No request is made at launch; the first fetch waits until the date dialog is submitted.
        selectDateDialog();

        /*
         *  Scroll for Loading more
         * */
        noDataScrollRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // While a page is loading, scroll events are ignored so that one idle event cannot
                // queue a second request for the next page.
                if (!noDataScrollRecycler.getLoading()) {
                    currentScrolState = newState;
                    layoutManager = recyclerView.getLayoutManager();
                    visibleItemCount = (layoutManager != null) ? layoutManager.getChildCount() : 0;
                    totalItemCount = (layoutManager != null) ? layoutManager.getItemCount() : 0;

                    // A page is requested only when the list is idle and the last visible position
                    // reaches the last item: with 30 items loaded, lastVisible 29 >= 29 triggers.
                    if (visibleItemCount > 0 && currentScrolState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (lastVisible >= totalItemCount - 1) {
                            // allitemloaded becomes true once a page shorter than 30 arrives and
                            // false again after a full page, so scrolling stops asking once the
                            // range is exhausted.
                            if (!allitemloaded) {
                                // get more data
                                offset = offset + 30;
                                // Turns on the recycler's loading state, which the check above
                                // reads, so no further load-more starts until disableProgressBar
                                // clears it.
                                enableProgressBar();
                                isSwipe = false;
                                checkNetwork("load_more");
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Records the last visible position on every scroll so the idle check above can
                // compare it; the cast relies on the LinearLayoutManager set in onCreate.
                layoutManager = recyclerView.getLayoutManager();
                lastVisible = (layoutManager != null) ?
                        ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() : 0;
            }
        });
    }

    /**
     * The handler is created on the main looper the first time it is needed, and every request is
     * started from the main queue after the current event ends.
     */
    private void postRunnable(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(getMainLooper());
        }
        mainHandler.post(runnable);
    }

    /*
     * Select date range AlertDialog
     * */
    @SuppressLint("InflateParams")
    private void selectDateDialog() {
        // Inflated with a null parent because the view becomes the dialog's content, which is why
        // the lint warning is suppressed.
        View popupInputDialogView = LayoutInflater.from(this).inflate(
                R.layout.ts_dlg_sub_select, null, false);

        Spinner sAtSub = popupInputDialogView.findViewById(R.id.sAtSub);
        // The shared layout's spinner is hidden because only the two dates are needed here.
        sAtSub.setVisibility(View.GONE);
        TextInputEditText edtFromDate = popupInputDialogView.findViewById(R.id.edtFromDate);
        TextInputEditText edtToDate = popupInputDialogView.findViewById(R.id.edtToDate);
        Regular regular = popupInputDialogView.findViewById(R.id.regular);
        regular.setText("Select Date");
        //Set up the cancel button
        Button btnTCan = popupInputDialogView.findViewById(R.id.btnAtCan);
        //Set up the submit button click handler
        Button btnTSubmit = popupInputDialogView.findViewById(R.id.btnAtSubmit);

        // Focus opens the picker on the tap that first focuses the field, and the click listener
        // below covers later taps while it already has focus.
        edtFromDate.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                newFragment = new SelectDateFragment();
                // The field is handed to the fragment before it is shown, so the picked date can
                // be written into this field.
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

        //Set up the cancel button; a swipe that opened the dialog sends nothing, so its spinner stops
        btnTCan.setOnClickListener(v -> {
            if (srlSwipe.isRefreshing()) srlSwipe.setRefreshing(false);
            isSwipe = false;
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        });

        //Set up the submit button click handler
        btnTSubmit.setOnClickListener(v -> {

            // The raw field text is kept as typed and sent unchanged as sDate and eDate.
            strFromDate = edtFromDate.getText().toString();
            strToDate = edtToDate.getText().toString();

            // The && stops at the first empty field, so the dialog stays open until both dates are
            // filled in.
            if (notEmptyEDT(edtFromDate, strFromDate) && notEmptyEDT(edtToDate, strToDate)) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }

                if (toolbar != null) {
                    toolbar.setTitle(strFromDate + " - " + strToDate);
                }

                // The offset is reset and the old rows cleared before the first page of the new
                // range, so results from the previous range never mix in.
                offset = 0;
                clearData(feeStudentList, adapter);
                checkNetwork("first_time");
            }
        });

        //Creating the AlertDialog object and displaying it
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(popupInputDialogView);
        alertDialog = builder.create();
        // Not cancelable, so back or an outside tap cannot close it; only cancel or submit does.
        alertDialog.setCancelable(false);
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            // The window background is set to the transparent colour so only the inflated layout
            // is drawn.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(
                    PaidFeeListActivity.this, R.color.transparent)));
        }
        alertDialog.show();
    }

    /*
     * Get paid fee student list
     * */
    private void feeStrucutureNwCalls(final String loadType) {
        // Hashtable throws NullPointerException for a null value, so each value put here must be
        // non-null; checkNetwork checks aUsName, and a submit sets both dates.
        Map<String, String> params = new Hashtable<>();
        params.put("aUsName", aUsName);
        params.put("offset", valueOf(offset));
        // The limit must stay equal to the 30 used for offset steps and for the page-size check in
        // onResponse.
        params.put("limit", valueOf(30));
        params.put("sDate", strFromDate);
        params.put("eDate", strToDate);
        params.put("finyear", getFromPrefs(this, "finyear"));

        HashMap<String, String> headers = new HashMap<>();
        headers.put("APP-PRIVATE-TOKEN", token);

        Call<JsonFeeStudents> nwCall = RetrofitClient.getRetrofit().create(RetrofitInterface.class)
                .getFeeStudents(headers, params);

        // The blocking dialog shows for a non-swipe first_time load or an undefined load type;
        // load-more relies on the recycler's loading state and a swipe relies on its own spinner.
        if (isDefined(loadType) && loadType.equalsIgnoreCase("first_time") && !isSwipe) {
            pdialog = showProgressDialog(PaidFeeListActivity.this, getResources().getString(R.string.dWait));
            pdialog.show();
        } else if (!isDefined(loadType)) {
            pdialog = showProgressDialog(PaidFeeListActivity.this, getResources().getString(R.string.dWait));
            pdialog.show();
        }

        nwCall.enqueue(new Callback<JsonFeeStudents>() {
            @Override
            public void onResponse(Call<JsonFeeStudents> call, Response<JsonFeeStudents> result) {
                // The swipe flag and both indicators are cleared before the result is examined, so
                // every response path ends them.
                isSwipe = false;
                dismissProgressdialog(pdialog);
                if (srlSwipe.isRefreshing()) {
                    srlSwipe.setRefreshing(false);
                }
                if (result.isSuccessful()) {
                    if (result.body() != null) {
                        if (isDefined(result.body().getStatus()) && result.body().getStatus().equalsIgnoreCase("success")) {

                            // a page smaller than the limit means there is nothing more to load
                            if (result.body().getFeeStudentList().size() == 0) {
                                allitemloaded = true;
                            } else if (result.body().getFeeStudentList().size() <= 30) {
                                if (result.body().getFeeStudentList().size() < 30) {
                                    allitemloaded = true;
                                } else if (result.body().getFeeStudentList().size() == 30) {
                                    allitemloaded = false;
                                }
                            }

                            if (isListNotEmpty(result.body().getFeeStudentList())) {

                                // A first page clears the list again here, since one request may
                                // have been started before the clear in submit or onRefresh took
                                // effect.
                                if (loadType.equalsIgnoreCase("first_time") && feeStudentList != null) {
                                    feeStudentList.clear();
                                }

                                feeStudentList.addAll(result.body().getFeeStudentList());
                                if (loadType.equalsIgnoreCase("first_time")) {
                                    // Each first page gets a new adapter; load-more only notifies
                                    // the existing one, which a first page with items has already
                                    // created.
                                    adapter = new FStudentsAdapter(feeStudentList);
                                    noDataScrollRecycler.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }

                                disableProgressBar();
                            } else {
                                disableProgressBar();
                                showToast(PaidFeeListActivity.this, getResources().getString(R.string.nodata));
                            }

                        } else {
                            // A failed load-more takes back its page, so the next idle scroll
                            // requests the same offset again.
                            if (loadType.equalsIgnoreCase("load_more")) offset = offset - 30;
                            disableProgressBar();
                            if (isDefined(result.body().getMessage())) {
                                showToast(PaidFeeListActivity.this, result.body().getMessage());
                            }
                        }
                    } else {
                        if (loadType.equalsIgnoreCase("load_more")) offset = offset - 30;
                        disableProgressBar();
                        showToast(PaidFeeListActivity.this, getResources().getString(R.string.nullResp));
                    }
                } else {
                    if (loadType.equalsIgnoreCase("load_more")) offset = offset - 30;
                    disableProgressBar();
                    // HTTP error responses are passed to showRCodeMessage with the "admin" role.
                    showRCodeMessage(PaidFeeListActivity.this, "admin", result);
                }
            }

            @Override
            public void onFailure(@NonNull Call nwCall, @NonNull Throwable t) {
                // The page that a load-more asked for is given back, so scrolling asks for it again.
                if (loadType.equalsIgnoreCase("load_more")) offset = offset - 30;
                disableProgressBar();
                isSwipe = false;
                if (srlSwipe.isRefreshing()) {
                    srlSwipe.setRefreshing(false);
                }
                // pdialog is passed along so the error helper receives the dialog this request may
                // have shown.
                showErrorMessage(PaidFeeListActivity.this, t, pdialog);
            }
        });
    }

    /**
     * Acts only once an adapter exists; clearing the loading state lets the scroll listener
     * request pages again.
     */
    private void disableProgressBar() {
        if (adapter != null) {
            noDataScrollRecycler.setLoading(false);
            noDataScrollRecycler.setLoadingEnabled(false);
        }
    }

    /**
     * Sets the loading state that onScrollStateChanged checks before it requests another page.
     */
    private void enableProgressBar() {
        if (adapter != null) {
            noDataScrollRecycler.setLoading(true);
            noDataScrollRecycler.setLoadingEnabled(true);
        }
    }

    /**
     * Missing credentials lead to the logout dialog instead of a request. No connection leads to a
     * toast, and a load-more gives back its page. In both cases the refresh spinner is stopped only
     * for a swipe, and the swipe flag is cleared.
     */
    private void checkNetwork(final String loadType) {
        // The checks run inside the posted runnable, so they read aUsName, token and isSwipe as
        // they stand when it runs.
        postRunnable(() -> {
            if (isDefined(aUsName) && isDefined(token)) {
                if (checkInternetConnection(PaidFeeListActivity.this)) {
                    feeStrucutureNwCalls(loadType);
                } else {
                    if (isSwipe) {
                        if (srlSwipe.isRefreshing()) {
                            srlSwipe.setRefreshing(false);
                        }
                    }
                    isSwipe = false;
                    if (loadType.equalsIgnoreCase("load_more")) {
                        offset = offset - 30;
                        disableProgressBar();
                    }
                    showToast(PaidFeeListActivity.this,
                            getResources().getString(R.string.noint));
                }
            } else {
                if (isSwipe) {
                    if (srlSwipe.isRefreshing()) {
                        srlSwipe.setRefreshing(false);
                    }
                }
                isSwipe = false;
                logoutDialog(PaidFeeListActivity.this, "admin",
                        getResources().getString(R.string.loginAgain),
                        getResources().getString(R.string.tokenNull));
            }
        });
    }

    /**
     * isSwipe suppresses the blocking dialog; without a chosen range the dialog opens instead, and
     * its cancel button stops the spinner.
     */
    @Override
    public void onRefresh() {
        isSwipe = true;
        offset = 0;
        clearData(feeStudentList, adapter);

        if (isDefined(strFromDate) && isDefined(strToDate)) {
            checkNetwork("first_time");
        } else {
            selectDateDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog left by an unfinished request from outliving the
        // activity's window.
        dismissProgressdialog(pdialog);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish() is also called after the default back handling.
        this.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.dateSelect) {
            // Reopening the dialog keeps the current range and list until a new pair of dates is
            // submitted.
            selectDateDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The std_select menu is shared, so the date item is explicitly made visible here.
        getMenuInflater().inflate(R.menu.std_select, menu);
        menu.findItem(R.id.dateSelect).setVisible(true);
        return true;
    }

}
