/*
 * Shows an admin the students of one standard and division, fetched from the server into a
 * swipe-to-refresh list. On creation it reads the admin user name and token from the local
 * database, loads the school's standards and divisions (reusing them once cached in jsonSchool)
 * and opens a modal dialog where a chosen standard narrows the division spinner. Submitting keeps
 * the choice in stFk and dvFk, checks credentials and connectivity, and sends the request whose
 * result replaces studentsList and the adapter. UI work is queued on the main looper through
 * postRunnable, and isSwipe decides whether a blocking progress dialog or the swipe spinner marks
 * a running request. Tapping a row opens the detail screen for that student's admission number.
 */
package com.project.sachidanand.admin.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.project.sachidanand.R;
import com.project.sachidanand.admin.adapter.StudentsAdapter;
import com.project.sachidanand.client.RetrofitClient;
import com.project.sachidanand.client.RetrofitInterface;
import com.project.sachidanand.db.DBAdminMethods;
import com.project.sachidanand.jsonModels.JsonSchool;
import com.project.sachidanand.jsonModels.JsonStudents;
import com.project.sachidanand.models.Admin;
import com.project.sachidanand.models.Div;
import com.project.sachidanand.models.Std;
import com.project.sachidanand.models.Students;
import com.project.sachidanand.spadapter.PromptAdapter;
import com.project.sachidanand.spadapter.SpDivAdapter;
import com.project.sachidanand.spadapter.SpStdAdapter;
import com.project.sachidanand.utils.GetScStdDivs;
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

/**
 * Acts as its own refresh listener, so a pull on noDataSrlSwipe calls onRefresh.
 */
public class StudentListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created lazily in postRunnable and bound to the main looper, so each posted runnable runs on
     * the UI thread after the current callback returns.
     */
    private Handler mainHandler;
    private SwipeRefreshLayout noDataSrlSwipe;
    /**
     * Given llNodata as its empty view in onCreate.
     */
    private NoDataRecyclerView noDataRecyclerView;

    /**
     * Created only for requests not started by a swipe; dismissed in onResponse and onDestroy, and
     * passed to showErrorMessage on failure.
     */
    private ProgressDialog pdialog;

    private GetScStdDivs getScStdDivs = null;
    /**
     * The standard and division picker, rebuilt on every selectStdDialog call; it is not
     * cancelable, so only its cancel or submit button closes it.
     */
    private AlertDialog alertDialog = null;

    private JsonStudents jsonStudents = null;
    /**
     * Cache of the school's standards and divisions; once both lists are non-empty,
     * getSchoolsAndStds opens the picker without fetching again.
     */
    private JsonSchool jsonSchool = null;
    private StudentsAdapter adapter = null;
    private SpDivAdapter divAdapter = null;
    private PromptAdapter divPAdapter;

    /**
     * Read from the local database in onCreate; both must be set before a student request is sent,
     * otherwise checkNetwork shows the login dialog.
     */
    private String aUsName = null, token = null;
    /**
     * Keys of the chosen standard and division, kept across dialogs and sent as request
     * parameters; onRefresh reuses them when both are set.
     */
    private String stFk = null, dvFk = null;
    /**
     * True while a request started by a pull to refresh runs, so getStudents shows no progress
     * dialog; every path that ends or skips a request resets it to false.
     */
    private boolean isSwipe = false;

    /**
     * Rows on screen, replaced by the server's list on each successful load and read by position
     * in the row click handler.
     */
    private List<Students> studentsList = new ArrayList<>();
    /**
     * Divisions of the currently selected standard, rebuilt on each standard selection.
     */
    private List<Div> divList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_act_student);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Students");
        setSupportActionBar(toolbar);

        // The up arrow is handled by the home branch of onOptionsItemSelected.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        noDataSrlSwipe = findViewById(R.id.noDataSrlSwipe);
        noDataSrlSwipe.setOnRefreshListener(this);

        LinearLayout llNodata = findViewById(R.id.llNodata);

        noDataRecyclerView = findViewById(R.id.noDataRecycler);
        noDataRecyclerView.setEmptyView(llNodata);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        noDataRecyclerView.setLayoutManager(llm);

        // Fields that fail Utils.isDefined leave aUsName or token null, which later sends
        // checkNetwork to the logout dialog.
        Admin admin = new DBAdminMethods(this).getAdminInfoFromDB();
        if (admin != null) {
            if (Utils.isDefined(admin.getaUsName()))
                aUsName = admin.getaUsName();

            if (Utils.isDefined(admin.getaToken()))
                token = admin.getaToken();
        }

        // Runs after the credentials are read, since the school fetch sends aUsName and token.
        getSchoolsAndStds();

        noDataRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(StudentListActivity.this, noDataRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View childView, int position) {
                // An empty list, or a row whose admission number fails Utils.isDefined, opens
                // nothing.
                if (Utils.isListNotEmpty(studentsList)) {
                    if (Utils.isDefined(studentsList.get(position).getsAdmNo())) {
                        Intent i = new Intent(StudentListActivity.this, StudentDetailActivity.class);
                        // StudentDetailActivity receives only the admission number, under the key
                        // sAdmNo.
                        i.putExtra("sAdmNo", studentsList.get(position).getsAdmNo());
                        startActivity(i);
                    }
                }
            }

            @Override
            public void onItemLongPress(View childView, int position) {
            }
        }));
    }

    /**
     * Queues the runnable rather than running it inline, so dialogs and adapter changes happen
     * after the current event finishes.
     */
    private void postRunnable(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(getMainLooper());
        }
        mainHandler.post(runnable);
    }

    /**
     * Opens the picker at once when jsonSchool already holds both lists; otherwise fetches them
     * first and shows a toast naming what is missing: no school, no standards or no divisions.
     */
    private void getSchoolsAndStds() {
        Runnable runnable = () -> {
            if (jsonSchool != null && Utils.isListNotEmpty(jsonSchool.getStdList()) && Utils.isListNotEmpty(jsonSchool.getDivList())) {
                selectStdDialog();
            } else {
                getScStdDivs = new GetScStdDivs(StudentListActivity.this);
                // The school is stored before its lists are checked, so a school with standards
                // but no divisions is cached yet fetched again next time, because the cache check
                // needs both lists.
                getScStdDivs.getScStDvDetails(aUsName, "admin", token, school -> {
                    if (school != null) {
                        jsonSchool = school;
                        if (Utils.isListNotEmpty(school.getStdList())) {
                            if (Utils.isListNotEmpty(jsonSchool.getDivList())) {
                                selectStdDialog();
                            } else {
                                Utils.showToast(StudentListActivity.this, getResources().getString(R.string.respNoDiv));
                            }
                        } else {
                            Utils.showToast(StudentListActivity.this, getResources().getString(R.string.respNoStd));
                        }
                    } else {
                        Utils.showToast(StudentListActivity.this, getResources().getString(R.string.nodata));
                    }
                });
            }
        };
        postRunnable(runnable);
    }

    /**
     * Builds the modal picker from jsonSchool, which both calls in getSchoolsAndStds set before
     * reaching here.
     */
    private void selectStdDialog() {
        LayoutInflater inflater = LayoutInflater.from(StudentListActivity.this);
        @SuppressLint("InflateParams")
        View popupView = inflater.inflate(R.layout.a_dlg_std_select, null, false);

        Regular regular = popupView.findViewById(R.id.regular);
        regular.setText(getResources().getString(R.string.selStd));

        Spinner slStd = popupView.findViewById(R.id.slStd);
        Spinner slDiv = popupView.findViewById(R.id.slDiv);
        Button btnTCan = popupView.findViewById(R.id.btnSlCan);
        Button btnTSubmit = popupView.findViewById(R.id.btnSlSubmit);


        if (Utils.isListNotEmpty(jsonSchool.getStdList())) {
            SpStdAdapter stdAdapter = new SpStdAdapter(StudentListActivity.this, jsonSchool.getStdList());
            // The listeners below treat a null item from the spinner as no choice.
            slStd.setAdapter(new PromptAdapter(stdAdapter, R.layout.promptstd, StudentListActivity.this));
        }

        // Until a standard is chosen, the division spinner lists every division of the school.
        if (Utils.isListNotEmpty(jsonSchool.getDivList())) {
            divAdapter = new SpDivAdapter(StudentListActivity.this, jsonSchool.getDivList());
            divPAdapter = new PromptAdapter(divAdapter, R.layout.promptdiv, StudentListActivity.this);
            slDiv.setAdapter(divPAdapter);
        }

        slStd.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Refill the division spinner with only the divisions of the selected standard
                Runnable runnable = () -> {
                    // Clearing the old adapters first leaves the division spinner empty when the
                    // new standard has no divisions.
                    if (divList != null) divList.clear();
                    divAdapter = null; divPAdapter = null;
                    slDiv.setAdapter(null);
                    // A null item leaves stFk at its previous value. A chosen standard drops the
                    // division chosen for the one before.
                    if (parent.getItemAtPosition(position) != null) {
                        stFk = ((Std) parent.getItemAtPosition(position)).getStId();
                        dvFk = null;
                    }

                    if (Utils.isDefined(stFk) && Utils.isListNotEmpty(jsonSchool.getDivList())) {
                        for (Div div: jsonSchool.getDivList()) {
                            // Keys are compared as integers, so "07" and "7" match; with stFk "7",
                            // only divisions whose dstFk parses to 7 are kept.
                            if (Integer.parseInt(div.getDstFk()) == Integer.parseInt(stFk)) {
                                divList.add(div);
                            }
                        }
                    }
                    if (Utils.isListNotEmpty(divList)) {
                        divAdapter = new SpDivAdapter(StudentListActivity.this, divList);
                        divPAdapter = new PromptAdapter(divAdapter, R.layout.promptdiv, StudentListActivity.this);
                        slDiv.setAdapter(divPAdapter);
                    }
                };
                // Posted so the adapter swap runs after the spinner finishes dispatching this
                // selection.
                postRunnable(runnable);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Cancel keeps stFk and dvFk as they were and also stops a refresh spinner left running by
        // onRefresh.
        btnTCan.setOnClickListener(v -> {
            isSwipe = false;
            if (noDataSrlSwipe.isRefreshing()) {
                noDataSrlSwipe.setRefreshing(false);
            }
            if (alertDialog != null)
                alertDialog.dismiss();
        });

        btnTSubmit.setOnClickListener(v -> {
            // A null spinner selection keeps the earlier stFk or dvFk, so the previous choice
            // carries over unless another standard was chosen.
            if (slStd.getSelectedItem() != null) stFk = String.valueOf ( ((Std)slStd.getSelectedItem()).getStId() );
            if (slDiv.getSelectedItem() != null) dvFk = String.valueOf ( ((Div) slDiv.getSelectedItem()).getdId() );

            // The dialog closes only when both keys are set; otherwise it stays open with a toast.
            // For example, choosing a new standard sets dvFk to null in the listener, so
            // submitting while the division spinner has no selection shows selDiv.
            if (Utils.isDefined(stFk) && Utils.isDefined(dvFk)) {
                isSwipe = false;
                if (noDataSrlSwipe.isRefreshing()) {
                    noDataSrlSwipe.setRefreshing(false);
                }
                if (alertDialog != null)
                    alertDialog.dismiss();
                checkNetwork();
            } else if (!Utils.isDefined(stFk)) {
                Utils.showToast(StudentListActivity.this, getResources().getString(R.string.selStd));
            } else if (!Utils.isDefined(dvFk)) {
                Utils.showToast(StudentListActivity.this, getResources().getString(R.string.selDiv));
            } else {
                Utils.showToast(StudentListActivity.this, getResources().getString(R.string.selStdDiv));
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(StudentListActivity.this);
        builder.setView(popupView);
        alertDialog = builder.create();
        // Back presses and outside taps do not close it; the two buttons are the only way out.
        alertDialog.setCancelable(false);
        if (alertDialog.getWindow() != null) {
            // Wrap-content size with a transparent window background lets the inflated layout's
            // own shape show.
            alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(StudentListActivity.this, R.color.transparent)));
        }
        alertDialog.show();
    }

    /**
     * Each branch that stops without a request resets isSwipe and the refresh spinner, so the next
     * pull starts clean; without credentials the admin is asked to log in again instead.
     */
    private void checkNetwork() {
        postRunnable(() -> {
            if (Utils.isDefined(aUsName) && Utils.isDefined(token)) {
                if (Utils.checkInternet(StudentListActivity.this)) {
                    getStudents();
                } else {
                    if (noDataSrlSwipe.isRefreshing()) noDataSrlSwipe.setRefreshing(false);
                    isSwipe = false;
                }
            } else {
                if (noDataSrlSwipe.isRefreshing()) noDataSrlSwipe.setRefreshing(false);
                isSwipe = false;
                Utils.logoutDialog(StudentListActivity.this, "admin", getResources().getString(R.string.loginAgain), getResources().getString(R.string.tokenNull));
            }
        });
    }

    /**
     * Sends the user name, role, both keys and the financial year stored in preferences as
     * parameters, with the token in the APP-PRIVATE-TOKEN header.
     */
    private void getStudents() {
        Map<String, String> params = new Hashtable<>();
        params.put("aUsName", aUsName);
        params.put("type", "admin");
        params.put("stFk", stFk);
        params.put("dvFk", dvFk);
        params.put("finyear", Utils.getFromPrefs(StudentListActivity.this, "finyear"));

        HashMap<String, String> headers = new HashMap<>();
        headers.put("APP-PRIVATE-TOKEN", token);
        Call<JsonStudents> nwCall = RetrofitClient.getRetrofit().create(RetrofitInterface.class).getAllStudents(headers, params);
        // A swipe already shows the refresh spinner, so the blocking dialog is created only for
        // requests from the picker.
        if (!isSwipe) {
            pdialog = Utils.showProgressDialog(StudentListActivity.this, getResources().getString(R.string.dWait));
            pdialog.show();
        }
        // On Android, Retrofit runs these callbacks on the main thread, so the views are updated
        // directly.
        nwCall.enqueue(new Callback<JsonStudents>() {
            @Override
            public void onResponse(Call<JsonStudents> call, Response<JsonStudents> result) {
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

                            // Old rows are cleared on every success status, so an empty result
                            // leaves the empty view with a toast, while a non-success status keeps
                            // the previous rows.
                            Utils.clearData(studentsList, adapter);
                            if (Utils.isListNotEmpty(jsonStudents.getStudentsList())) {
                                // The field is replaced rather than filled, so a new adapter is
                                // bound to the new list.
                                studentsList = jsonStudents.getStudentsList();
                                adapter = new StudentsAdapter(StudentListActivity.this, studentsList);
                                noDataRecyclerView.setAdapter(adapter);
                            } else {
                                Utils.showToast(StudentListActivity.this, getResources().getString(R.string.nodata));
                            }
                        } else {
                            if (Utils.isDefined(jsonStudents.getMessage())) {
                                Utils.showToast(StudentListActivity.this, jsonStudents.getMessage());
                            }
                        }
                    } else {
                        Utils.showToast(StudentListActivity.this, getResources().getString(R.string.nullResp));
                    }
                } else {
                    // Non-2xx responses go to Utils.showRCodeMessage with the admin role.
                    Utils.showRCodeMessage(StudentListActivity.this, "admin", result);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                isSwipe = false;
                if (noDataSrlSwipe.isRefreshing()) {
                    noDataSrlSwipe.setRefreshing(false);
                }
                // On a swipe-started request, pdialog still refers to the dialog of the last
                // request made from the picker.
                Utils.showErrorMessage(StudentListActivity.this, t, pdialog);
            }
        });
    }

    /**
     * Clears the rows first, then reloads with the saved keys or, when either is missing, reopens
     * the picker, whose cancel or submit button stops the spinner.
     */
    @Override
    public void onRefresh() {
        isSwipe = true;
        Utils.clearData(studentsList, adapter);
        if (Utils.isDefined(stFk) && Utils.isDefined(dvFk)) {
            checkNetwork();
        } else {
            getSchoolsAndStds();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so neither dialog outlives the activity window.
        Utils.dismissProgressdialog(pdialog);
        if (alertDialog != null && alertDialog.isShowing())
            alertDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Reopens the picker, reusing the cached standards and divisions when both are present.
        if (item.getItemId() == R.id.stdSelect) {
            getSchoolsAndStds();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.std_select, menu);
        // The picker item is always shown in the toolbar menu.
        menu.findItem(R.id.stdSelect).setVisible(true);
        return true;
    }
}
