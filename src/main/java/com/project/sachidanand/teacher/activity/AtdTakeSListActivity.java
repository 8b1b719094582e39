/*
 * Loads the students of the teacher's standard and division and shows them as a checkable list
 * with every row marked "1", then submits the marks to the server. onCreate reads the teacher's
 * user name, token, stFk and dvFk from the local database. checkNetwork posts to the main thread,
 * and when credentials and connectivity allow, atdStudentsNwCalls sends a "get" or "add" request
 * through Retrofit. A save button must set atdList and sendSms before an "add", because
 * atdStudentsNwCalls reads those fields rather than taking arguments.
 */
package com.project.sachidanand.teacher.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.project.sachidanand.R;
import com.project.sachidanand.client.RetrofitClient;
import com.project.sachidanand.client.RetrofitInterface;
import com.project.sachidanand.db.DBTeacherMethods;
import com.project.sachidanand.jsonModels.JsonAtdStudents;
import com.project.sachidanand.models.AtdStudents;
import com.project.sachidanand.models.Teacher;
import com.project.sachidanand.teacher.adapter.AtdStudentsAdapter;
import com.project.sachidanand.utils.NoDataRecyclerView;
import com.project.sachidanand.utils.OnAtdListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.project.sachidanand.utils.Utils.checkInternet;
import static com.project.sachidanand.utils.Utils.clearData;
import static com.project.sachidanand.utils.Utils.dismissProgressdialog;
import static com.project.sachidanand.utils.Utils.getFromPrefs;
import static com.project.sachidanand.utils.Utils.isDefined;
import static com.project.sachidanand.utils.Utils.isListNotEmpty;
import static com.project.sachidanand.utils.Utils.logoutDialog;
import static com.project.sachidanand.utils.Utils.showErrorMessage;
import static com.project.sachidanand.utils.Utils.showProgressDialog;
import static com.project.sachidanand.utils.Utils.showRCodeMessage;
import static com.project.sachidanand.utils.Utils.showToast;

public class AtdTakeSListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, OnAtdListener {
    private NoDataRecyclerView noDataRecyclerView;
    private SwipeRefreshLayout noDataSrlSwipe;
    private Handler mainHandler;
    private ProgressDialog pdialog;
    /**
     * Null until the first successful "get" returns students. onCbClick does nothing while it is
     * null.
     */
    private AtdStudentsAdapter adapter = null;
    private String tUsName = null;
    private String token = null;
    private String stFk = null;
    private String dvFk = null;
    /**
     * JSON text of atdStudentsList built by a save button. atdStudentsNwCalls reads it only for
     * "add" requests.
     */
    private String atdList = null;
    /**
     * Set to "1" by the save-with-SMS button and "0" by the plain save button. It is sent together
     * with atdList.
     */
    private String sendSms = null;
    /**
     * True while a swipe refresh runs, so atdStudentsNwCalls skips the progress dialog and the
     * swipe spinner shows progress instead. Both network callbacks reset it.
     */
    private boolean isSwipe = false;
    private List<AtdStudents> atdStudentsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.t_act_attendance);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Take Attendance");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        noDataSrlSwipe = findViewById(R.id.noDataSrlSwipe);
        noDataSrlSwipe.setOnRefreshListener(this);

        LinearLayout llNodata = findViewById(R.id.llNodata);
        noDataRecyclerView = findViewById(R.id.noDataRecycler);
        noDataRecyclerView.setEmptyView(llNodata);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        noDataRecyclerView.setLayoutManager(llm);

        LinearLayout llBtn = findViewById(R.id.llBtn);
        llBtn.setVisibility(View.VISIBLE);

        Button btnSave = findViewById(R.id.btnSave);
        Button btnSaveSms = findViewById(R.id.btnSaveSms);

        DBTeacherMethods tDb = new DBTeacherMethods(this);
        Teacher teacher = tDb.getTeacherInfoFromDB();

        // Each value is copied only when isDefined accepts it. Any missing value leaves its field
        // null, and a null field later blocks requests.
        if (teacher != null) {
            if (isDefined(teacher.gettUsName())) {
                tUsName = teacher.gettUsName();
            }
            if (isDefined(teacher.gettToken())) {
                token = teacher.gettToken();
            }
            if (isDefined(teacher.getTstFk())) {
                stFk = teacher.getTstFk();
            }
            if (isDefined(teacher.getTdvFk())) {
                dvFk = teacher.getTdvFk();
            }
        }

        // Students can only be fetched when both stFk and dvFk are known. Otherwise the
        // respTNoStdDiv message is shown and no request starts.
        if (isDefined(stFk) && isDefined(dvFk)) {
            checkNetwork("get");
        } else {
            showToast(this, getResources().getString(R.string.respTNoStdDiv));
        }

        // Does nothing when no students are loaded. serializeNulls writes null fields as JSON
        // null, while the plain Gson in btnSave omits them, so the two buttons can send
        // differently shaped JSON for the same list.
        btnSaveSms.setOnClickListener(v -> {
            if (isListNotEmpty(atdStudentsList)) {
                sendSms = "1";
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.serializeNulls();
                Gson gson = gsonBuilder.create();
                atdList = gson.toJson(atdStudentsList);
                checkNetwork("add");
            }
        });

        btnSave.setOnClickListener(v -> {
            if (isListNotEmpty(atdStudentsList)) {
                sendSms = "0";
                Gson gson = new Gson();
                atdList = gson.toJson(atdStudentsList);
                checkNetwork("add");
            }
        });
    }

    /**
     * The Handler is created lazily on the main looper. Posting defers the runnable until the
     * current main-thread work, such as onCreate, has returned.
     */
    private void postRunnable(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(getMainLooper());
        }
        mainHandler.post(runnable);
    }

    /**
     * type is "get" to load students or "add" to submit atdList. A missing tUsName or token ends
     * any swipe and opens the logout dialog instead of sending anything.
     */
    private void checkNetwork(String type) {
        postRunnable(() -> {
            if (isDefined(tUsName) && isDefined(token)) {
                if (checkInternet(AtdTakeSListActivity.this)) {
                    atdStudentsNwCalls(type);
                } else {
                    // Nothing is sent, so a swipe ends here.
                    if (noDataSrlSwipe.isRefreshing()) noDataSrlSwipe.setRefreshing(false);
                    isSwipe = false;
                }
            } else {
                if (noDataSrlSwipe.isRefreshing()) noDataSrlSwipe.setRefreshing(false);
                isSwipe = false;
                logoutDialog(AtdTakeSListActivity.this, "teacher", getResources().getString(R.string.loginAgain), getResources().getString(R.string.tokenNull));
            }
        });
    }

    private void atdStudentsNwCalls(String type) {
        // Hashtable throws NullPointerException on a null value, so every value put here must be
        // non-null. finyear comes from shared preferences and the rest from the teacher record.
        Map<String, String> params = new Hashtable<>();
        params.put("finyear", getFromPrefs(this, "finyear"));
        params.put("tUsName", tUsName);
        params.put("stFk", stFk);
        params.put("dvFk", dvFk);
        // Only an "add" request carries the serialized list and the SMS flag. A "get" sends just
        // the four identifying values.
        if (type.equalsIgnoreCase("add")) {
            params.put("atdList", atdList);
            params.put("sendSms", sendSms);
        }

        HashMap<String, String> headers = new HashMap<>();
        headers.put("APP-PRIVATE-TOKEN", token);

        Call<JsonAtdStudents> nwCall;

        // Any type other than "get", compared case-insensitively, is sent as an "add".
        if (type.equalsIgnoreCase("get")) {
            nwCall = RetrofitClient.getRetrofit().create(RetrofitInterface.class).getAtdStudents(headers, params);
        } else {
            nwCall = RetrofitClient.getRetrofit().create(RetrofitInterface.class).addAtdStudents(headers, params);
        }

        // A swipe refresh already shows its own spinner, so the blocking dialog appears only for
        // calls not started by a swipe.
        if (!isSwipe) {
            pdialog = showProgressDialog(this, getResources().getString(R.string.dWait));
            pdialog.show();
        }
        nwCall.enqueue(new Callback<JsonAtdStudents>() {
            @Override
            public void onResponse(Call<JsonAtdStudents> call, Response<JsonAtdStudents> result) {
                // Whatever the outcome, the dialog and spinner are cleared first and isSwipe is
                // reset, so the next non-swipe call shows its dialog again.
                dismissProgressdialog(pdialog);
                isSwipe = false;
                if (noDataSrlSwipe.isRefreshing()) {
                    noDataSrlSwipe.setRefreshing(false);
                }
                if (result.isSuccessful()) {
                    if (result.body() != null) {
                        // Only a body whose status equals "success", ignoring case, counts as
                        // success. Any other status shows the server message when one is defined
                        // and is otherwise silent.
                        if (isDefined(result.body().getStatus()) && result.body().getStatus().equalsIgnoreCase("success")) {
                            if (type.equalsIgnoreCase("get")) {
                                // The old list and adapter are passed to clearData before the
                                // reference is replaced. On an empty result the screen stays
                                // cleared and a nodata toast appears.
                                clearData(atdStudentsList, adapter);
                                if (isListNotEmpty(result.body().getStudentsList())) {
                                    atdStudentsList = result.body().getStudentsList();
                                    for (AtdStudents students : atdStudentsList) {
                                        // Every student starts checked as "1", so the teacher only
                                        // unchecks rows. For example, three students with the
                                        // middle one unchecked are saved as "1", "0", "1".
                                        students.setIsChecked("1");
                                    }
                                    adapter = new AtdStudentsAdapter(AtdTakeSListActivity.this, atdStudentsList);
                                    noDataRecyclerView.setAdapter(adapter);
                                } else {
                                    showToast(AtdTakeSListActivity.this, getResources().getString(R.string.nodata));
                                }
                            } else {
                                showToast(AtdTakeSListActivity.this, "Attendance submitted successfully");
                                finish();
                            }
                        } else if (isDefined(result.body().getMessage())) {
                            showToast(AtdTakeSListActivity.this, result.body().getMessage());
                        }
                    } else {
                        showToast(AtdTakeSListActivity.this, getResources().getString(R.string.nullResp));
                    }
                } else {
                    showRCodeMessage(AtdTakeSListActivity.this, "teacher", result);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // On a transport failure, isSwipe and the spinner are reset here, while pdialog
                // and the error are passed to showErrorMessage.
                isSwipe = false;
                if (noDataSrlSwipe.isRefreshing()) {
                    noDataSrlSwipe.setRefreshing(false);
                }
                showErrorMessage(AtdTakeSListActivity.this, t, pdialog);
            }
        });
    }

    @Override
    public void onRefresh() {
        // isSwipe is set before checkNetwork so the reload skips the progress dialog. clearData
        // receives the current list and adapter before the request.
        isSwipe = true;
        clearData(atdStudentsList, adapter);
        if (isDefined(stFk) && isDefined(dvFk)) {
            checkNetwork("get");
        } else {
            showToast(this, getResources().getString(R.string.respTNoStdDiv));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hands the dialog to dismissProgressdialog so a dialog from a call still in flight is not
        // left on the destroyed activity.
        dismissProgressdialog(pdialog);
    }

    @Override
    public void onCbClick(int position, boolean isChecked) {
        if (adapter != null && isListNotEmpty(atdStudentsList)) {
            if (isChecked) {
                atdStudentsList.get(position).setIsChecked("1");
            } else {
                atdStudentsList.get(position).setIsChecked("0");
            }
            adapter.notifyItemChanged(position, atdStudentsList.get(position));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed, which finishes this screen, and the item still
        // reaches super afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
