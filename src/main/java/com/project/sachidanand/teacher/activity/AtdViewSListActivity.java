/*
 * Loads every student of the teacher's standard and division into a read-only list. Tapping a
 * student opens AtdListActivity for that student. onCreate reads the teacher's user name, token,
 * stFk and dvFk from the local database, and checkNetwork posts to the main thread before
 * atdStudentsNwCalls sends the getAllStudents request through Retrofit. Each successful load or
 * swipe refresh replaces the list and its adapter.
 */
package com.project.sachidanand.teacher.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.project.sachidanand.R;
import com.project.sachidanand.client.RetrofitClient;
import com.project.sachidanand.client.RetrofitInterface;
import com.project.sachidanand.db.DBTeacherMethods;
import com.project.sachidanand.jsonModels.JsonStudents;
import com.project.sachidanand.models.Students;
import com.project.sachidanand.models.Teacher;
import com.project.sachidanand.teacher.adapter.AtdViewStudentsAdapter;
import com.project.sachidanand.utils.NoDataRecyclerView;
import com.project.sachidanand.utils.RecyclerItemClickListener;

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

public class AtdViewSListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private NoDataRecyclerView noDataRecyclerView;
    private SwipeRefreshLayout noDataSrlSwipe;
    private Handler mainHandler;
    private ProgressDialog pdialog;
    /**
     * Null until the first successful load. Each load creates a new adapter over the new list.
     */
    private AtdViewStudentsAdapter adapter = null;
    private String tUsName = null;
    private String token = null;
    private String stFk = null;
    private String dvFk = null;
    /**
     * True while a swipe refresh runs, so the progress dialog is skipped. Both network callbacks
     * reset it.
     */
    private boolean isSwipe = false;
    /**
     * Replaced on each successful load. Item clicks read student data from this field, so it must
     * be the same list the adapter shows.
     */
    private List<Students> studentsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.t_act_attendance);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Students");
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
        // This screen only views data, so the llBtn save buttons in the shared t_act_attendance
        // layout are hidden.
        llBtn.setVisibility(View.GONE);

        DBTeacherMethods tDb = new DBTeacherMethods(this);
        Teacher teacher = tDb.getTeacherInfoFromDB();

        // A field stays null when the teacher record or that value is missing. A missing tUsName
        // or token later opens the logout dialog.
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

        // Loading needs both stFk and dvFk. Without them, only the respTNoStdDiv toast appears.
        if (isDefined(stFk) && isDefined(dvFk)) {
            checkNetwork();
        } else {
            showToast(this, getResources().getString(R.string.respTNoStdDiv));
        }

        noDataRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, noDataRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View childView, int position) {
                // The tap is ignored unless the list is loaded and the tapped student has an
                // admission number, stFk and dvFk. The extras carry the student's own stFk and
                // dvFk, not the teacher's fields.
                if (isListNotEmpty(studentsList) && isDefined(studentsList.get(position).getsAdmNo()) && isDefined(studentsList.get(position).getSstFk())
                        && isDefined(studentsList.get(position).getSdvFk())) {
                    Intent i = new Intent(AtdViewSListActivity.this, AtdListActivity.class);
                    i.putExtra("sAdmNo", studentsList.get(position).getsAdmNo());
                    i.putExtra("stFk", studentsList.get(position).getSstFk());
                    i.putExtra("dvFk", studentsList.get(position).getSdvFk());
                    startActivity(i);
                }
            }

            @Override
            public void onItemLongPress(View childView, int position) {

            }
        }));
    }

    /**
     * Lazily creates a main-looper Handler. Posting runs the work after the current main-thread
     * work, such as onCreate, returns.
     */
    private void postRunnable(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(getMainLooper());
        }
        mainHandler.post(runnable);
    }

    /**
     * Sends a request only when a user name, token and connectivity are present. A missing
     * credential ends the swipe and shows the logout dialog.
     */
    private void checkNetwork() {
        postRunnable(() -> {
            if (isDefined(tUsName) && isDefined(token)) {
                if (checkInternet(AtdViewSListActivity.this)) {
                    atdStudentsNwCalls();
                } else {
                    // Nothing is sent, so a swipe ends here.
                    if (noDataSrlSwipe.isRefreshing()) noDataSrlSwipe.setRefreshing(false);
                    isSwipe = false;
                }
            } else {
                if (noDataSrlSwipe.isRefreshing()) noDataSrlSwipe.setRefreshing(false);
                isSwipe = false;
                logoutDialog(AtdViewSListActivity.this, "teacher", getResources().getString(R.string.loginAgain), getResources().getString(R.string.tokenNull));
            }
        });
    }

    private void atdStudentsNwCalls() {
        // Hashtable throws NullPointerException on a null value, so each value here must be
        // non-null. type is always fixed to "teacher" for this request.
        Map<String, String> params = new Hashtable<>();
        params.put("tUsName", tUsName);
        params.put("type", "teacher");
        params.put("stFk", stFk);
        params.put("dvFk", dvFk);
        params.put("finyear", getFromPrefs(this, "finyear"));

        HashMap<String, String> headers = new HashMap<>();
        headers.put("APP-PRIVATE-TOKEN", token);

        Call<JsonStudents> nwCall = RetrofitClient.getRetrofit().create(RetrofitInterface.class).getAllStudents(headers, params);

        // The blocking dialog is shown only for calls not started by a swipe, because a swipe's
        // spinner already shows progress.
        if (!isSwipe) {
            pdialog = showProgressDialog(this, getResources().getString(R.string.dWait));
            pdialog.show();
        }
        nwCall.enqueue(new Callback<JsonStudents>() {
            @Override
            public void onResponse(Call<JsonStudents> call, Response<JsonStudents> result) {
                // The dialog, spinner and isSwipe are reset before the body is examined, so every
                // response ends the loading state.
                dismissProgressdialog(pdialog);
                isSwipe = false;
                if (noDataSrlSwipe.isRefreshing()) {
                    noDataSrlSwipe.setRefreshing(false);
                }
                if (result.isSuccessful()) {
                    if (result.body() != null) {
                        // Only a status of "success", ignoring case, replaces the list. Other
                        // statuses show the server message when one is defined.
                        if (isDefined(result.body().getStatus()) && result.body().getStatus().equalsIgnoreCase("success")) {
                            // The old list and adapter go to clearData first. An empty result
                            // leaves the list cleared and shows the nodata toast.
                            clearData(studentsList, adapter);
                            if (isListNotEmpty(result.body().getStudentsList())) {
                                studentsList = result.body().getStudentsList();
                                adapter = new AtdViewStudentsAdapter(AtdViewSListActivity.this, studentsList);
                                noDataRecyclerView.setAdapter(adapter);
                            } else {
                                showToast(AtdViewSListActivity.this, getResources().getString(R.string.nodata));
                            }
                        } else if (isDefined(result.body().getMessage())) {
                            showToast(AtdViewSListActivity.this, result.body().getMessage());
                        }
                    } else {
                        showToast(AtdViewSListActivity.this, getResources().getString(R.string.nullResp));
                    }
                } else {
                    // Non-2xx responses go to showRCodeMessage with the "teacher" role.
                    showRCodeMessage(AtdViewSListActivity.this,"teacher", result);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // On a transport failure, the swipe state is reset here, and pdialog and the error
                // are passed to showErrorMessage.
                isSwipe = false;
                if (noDataSrlSwipe.isRefreshing()) {
                    noDataSrlSwipe.setRefreshing(false);
                }
                showErrorMessage(AtdViewSListActivity.this, t, pdialog);
            }
        });
    }

    @Override
    public void onRefresh() {
        // isSwipe is set before checkNetwork so the reload skips the progress dialog. clearData
        // receives the current list and adapter first.
        isSwipe = true;
        clearData(studentsList, adapter);
        if (isDefined(stFk) && isDefined(dvFk)) {
            checkNetwork();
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
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow is treated as a back press, which finishes this screen before the
        // item reaches super.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
