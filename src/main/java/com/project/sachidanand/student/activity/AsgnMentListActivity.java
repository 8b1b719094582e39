/*
 * Shows a student's assignments as a list that loads 30 at a time, with pull-to-refresh and
 * loading of further pages on scroll. onCreate takes the admission number, token and two keys from
 * the local student record and starts a "first_time" load. checkNetwork posts the work to the main
 * looper and, when credentials and a connection exist, assignMentNwCalls sends a Retrofit request
 * for the page at the current offset. The callback replaces the shared list on a first-time load,
 * appends to it on "load_more", and sets allitemloaded once a page comes back short. The scroll
 * listener moves offset forward by 30 at the list's end, and a page that fails gives those 30
 * back.
 */
package com.project.sachidanand.student.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.project.sachidanand.R;
import com.project.sachidanand.client.RetrofitClient;
import com.project.sachidanand.client.RetrofitInterface;
import com.project.sachidanand.db.DBStudentMethods;
import com.project.sachidanand.jsonModels.JsonAssignments;
import com.project.sachidanand.models.Assignment;
import com.project.sachidanand.models.Students;
import com.project.sachidanand.student.adapter.AsmtAdapter;
import com.project.sachidanand.teacher.activity.AsmtDetailActivity;
import com.project.sachidanand.utils.NoDataScrollRecycler;
import com.project.sachidanand.utils.RecyclerItemClickListener;
import com.project.sachidanand.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AsgnMentListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Created only for a first-time load not started by a swipe. The response callback dismisses
     * it, and so does onDestroy.
     */
    private ProgressDialog pdialog;
    private Handler mainHandler;
    private SwipeRefreshLayout srlSwipe;
    private NoDataScrollRecycler ndsRecycler;
    private AsmtAdapter adapter = null;
    /**
     * The adapter holds this same instance, so the list is cleared and refilled rather than
     * reassigned, and notifyDataSetChanged then sees new rows.
     */
    private final List<Assignment> assignmentList = new ArrayList<>();
    private String sAdmNo = null, token = null, stFk = null, dvFk = null;
    /**
     * isSwipe stays true from onRefresh until the response or failure, which keeps the blocking
     * dialog away while the swipe spinner shows. allitemloaded stops further scroll loads after a
     * short or empty page.
     */
    private boolean isSwipe = false, allitemloaded = false;
    /**
     * offset is the index of the first item requested and moves in steps of 30, the page size.
     * lastVisible is refreshed on every scroll.
     */
    private int lastVisible = 0, currentScrolState = RecyclerView.SCROLL_STATE_IDLE, offset = 0, visibleItemCount, totalItemCount;
    private RecyclerView.LayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_act_assignment);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Assignments");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        srlSwipe = findViewById(R.id.srlSwipe);
        srlSwipe.setOnRefreshListener(this);
        LinearLayout llNodata = findViewById(R.id.llNodata);
        ndsRecycler = findViewById(R.id.myRecycler);
        ndsRecycler.setEmptyView(llNodata);
        // use linear layout manager
        LinearLayoutManager llm = new LinearLayoutManager(this);
        ndsRecycler.setLayoutManager(llm);
        FloatingActionButton asmtFab = findViewById(R.id.asmtFab);
        asmtFab.hide();
        DBStudentMethods dbStudentMethods = new DBStudentMethods(this);
        // Any value that is missing or undefined stays null. checkNetwork tests only sAdmNo and
        // token, and shows the logout dialog instead of requesting.
        Students students = dbStudentMethods.getStudentInfoFromDB();
        if (students != null) {
            if (Utils.isDefined(students.getsAdmNo())) {
                sAdmNo = students.getsAdmNo();
            }
            if (Utils.isDefined(students.getSstFk())) {
                stFk = students.getSstFk();
            }
            if (Utils.isDefined(students.getSdvFk())) {
                dvFk = students.getSdvFk();
            }
            if (Utils.isDefined(students.getsToken())) {
                token = students.getsToken();
            }
        }
        checkNetwork("first_time");
        // A tap opens the detail screen with the assignment id at the tapped position, the token,
        // "student" as the type and the admission number. The empty-list check keeps get(position)
        // from running on a cleared list.
        ndsRecycler.addOnItemTouchListener(new RecyclerItemClickListener(this, ndsRecycler, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View childView, int position) {
                if (Utils.isListNotEmpty(assignmentList)) {
                    Intent i = new Intent(AsgnMentListActivity.this, AsmtDetailActivity.class);
                    i.putExtra("asId", assignmentList.get(position).getAsId());
                    i.putExtra("token", token);
                    i.putExtra("type", "student");
                    i.putExtra("usName", sAdmNo);
                    startActivity(i);
                }

            }

            @Override
            public void onItemLongPress(View childView, int position) {

            }
        }));
        ndsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Skipped while the recycler reports loading, which enableProgressBar sets, so
                // that reaching the bottom once starts only one page request.
                if (!ndsRecycler.getLoading()) {
                    currentScrolState = newState;
                    layoutManager = recyclerView.getLayoutManager();
                    visibleItemCount = layoutManager != null ? layoutManager.getChildCount() : 0;
                    totalItemCount = layoutManager != null ? layoutManager.getItemCount() : 0;
                    // Example: with 30 rows shown, lastVisible 29 is at least 30 - 1 and the list
                    // is idle, so offset goes from 0 to 30 and items 30 to 59 are requested.
                    if (visibleItemCount > 0 && (currentScrolState == RecyclerView.SCROLL_STATE_IDLE) && (lastVisible >= (totalItemCount - 1))) {
                        if (!allitemloaded) {
                            offset = offset + 30;
                            enableProgressBar();
                            isSwipe = false;
                            checkNetwork("load_more");
                        }
                    }
                }
            }

            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                layoutManager = recyclerView.getLayoutManager();
                // The cast holds because onCreate installs a LinearLayoutManager.
                lastVisible = layoutManager != null ? ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() : 0;
            }
        });
    }

    /**
     * The handler is made on first use. Posting runs the request check after the current callback
     * finishes, on the main thread.
     */
    private void postRunnable(Runnable runnable) {
        if (mainHandler == null)
            mainHandler = new Handler(getMainLooper());
        mainHandler.post(runnable);
    }

    private void checkNetwork(String type) {
        // Without an admission number and token nothing is requested. With no connection, nothing
        // is requested here either. Either way the swipe spinner stops, and a page that was not
        // asked for gives its offset back so that the next scroll asks for it again.
        postRunnable(() -> {
            if (Utils.isDefined(sAdmNo) && Utils.isDefined(token)) {
                if (Utils.checkInternet(AsgnMentListActivity.this)) {
                    assignMentNwCalls(type);
                } else {
                    if (srlSwipe.isRefreshing()) srlSwipe.setRefreshing(false);
                    isSwipe = false;
                    if (type.equalsIgnoreCase("load_more")) {
                        offset = offset - 30;
                        disableProgressBar();
                    }
                }
            } else {
                if (srlSwipe.isRefreshing()) srlSwipe.setRefreshing(false);
                isSwipe = false;
                Utils.logoutDialog(AsgnMentListActivity.this, "student", this.getResources().getString(R.string.loginAgain), getResources().getString(R.string.tokenNull));
            }
        });
    }

    private void assignMentNwCalls(String type) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("APP-PRIVATE-TOKEN", token);
        HashMap<String, String> params = new HashMap<>();
        params.put("sAdmNo", sAdmNo);
        params.put("stFk", stFk);
        params.put("dvFk", dvFk);
        // The financial year comes from stored preferences, not from the student record.
        params.put("finyear", Utils.getFromPrefs(this, "finyear"));
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(30));
        Retrofit retrofit = RetrofitClient.getRetrofit();
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);
        Call<JsonAssignments> nwCall = retrofitInterface.getAssignments(headers, params);
        // Scroll loads show the recycler's own loading indicator instead of a dialog, and swipe
        // refreshes show the swipe spinner.
        if (Utils.isDefined(type) && type.equalsIgnoreCase("first_time") && !isSwipe) {
            pdialog = Utils.showProgressDialog(this, getResources().getString(R.string.dWait));
            pdialog.show();
        } else if (!Utils.isDefined(type)) {
            pdialog = Utils.showProgressDialog(this, getResources().getString(R.string.dWait));
            pdialog.show();
        }
        if (nwCall != null) {
            nwCall.enqueue(new Callback<JsonAssignments>() {
                @Override
                public void onResponse(Call<JsonAssignments> call, Response<JsonAssignments> result) {
                    // Every reply clears the dialog, the swipe flag and the spinner before its
                    // status is checked, so none of them is left showing.
                    Utils.dismissProgressdialog(pdialog);
                    isSwipe = false;
                    if (srlSwipe.isRefreshing()) {
                        srlSwipe.setRefreshing(false);
                    }
                    if (result.isSuccessful()) {
                        if (result.body() != null) {
                            if (Utils.isDefined(result.body().getStatus()) && result.body().getStatus().equalsIgnoreCase("success")) {
                                // Examples: 0 items or 12 items mark the list complete, and
                                // exactly 30 means more may follow. A size above 30 leaves the
                                // flag as it was.
                                if (result.body().getAssignmentList().size() == 0) {
                                    allitemloaded = true;
                                } else if (result.body().getAssignmentList().size() > 0 && result.body().getAssignmentList().size() <= 30) {
                                    if (result.body().getAssignmentList().size() < 30) {
                                        allitemloaded = true;
                                    } else if (result.body().getAssignmentList().size() == 30) {
                                        allitemloaded = false;
                                    }
                                }
                                if (Utils.isListNotEmpty(result.body().getAssignmentList())) {
                                    // A first-time load clears old rows first, so a refresh
                                    // replaces the list instead of duplicating it.
                                    if (type.equalsIgnoreCase("first_time")) {
                                        if (assignmentList != null)
                                            assignmentList.clear();
                                    }
                                    if (assignmentList != null)
                                        assignmentList.addAll(result.body().getAssignmentList());
                                    if (type.equalsIgnoreCase("first_time")) {
                                        // A new adapter is set for each first-time load. Later
                                        // pages reuse it.
                                        adapter = new AsmtAdapter(assignmentList);
                                        ndsRecycler.setAdapter(adapter);
                                    } else {
                                        adapter.notifyDataSetChanged();
                                    }
                                    disableProgressBar();
                                } else {
                                    // After an empty page the offset stays advanced, but
                                    // allitemloaded is now true, so no further scroll load is
                                    // attempted.
                                    Utils.showToast(AsgnMentListActivity.this, getResources().getString(R.string.nodata));
                                }
                                disableProgressBar();
                            } else {
                                // A reply marked as not successful gives back the offset of a page
                                // that was not received.
                                if (type.equalsIgnoreCase("load_more")) offset = offset - 30;
                                disableProgressBar();
                                if (Utils.isDefined(result.body().getMessage()))
                                    Utils.showToast(AsgnMentListActivity.this, result.body().getMessage());
                            }
                        } else {
                            if (type.equalsIgnoreCase("load_more")) offset = offset - 30;
                            disableProgressBar();
                            Utils.showToast(AsgnMentListActivity.this, getResources().getString(R.string.nullResp));
                        }
                    } else {
                        // A non-2xx HTTP status also gives back the offset, and the status code
                        // decides the message shown.
                        if (type.equalsIgnoreCase("load_more")) offset = offset - 30;
                        disableProgressBar();
                        Utils.showRCodeMessage(AsgnMentListActivity.this, "student", result);
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    // A page that did not come gives its offset back, so the next scroll asks for
                    // it again.
                    if (type.equalsIgnoreCase("load_more")) offset = offset - 30;
                    isSwipe = false;
                    disableProgressBar();
                    if (srlSwipe.isRefreshing()) {
                        srlSwipe.setRefreshing(false);
                    }
                    Utils.showErrorMessage(AsgnMentListActivity.this, t, pdialog);
                }
            });
        }
    }

    /**
     * Both this method and enableProgressBar do nothing until an adapter exists, that is, until a
     * first page has been shown.
     */
    private void disableProgressBar() {
        if (adapter != null) {
            ndsRecycler.setLoading(false);
            ndsRecycler.setLoadingEnabled(false);
        }
    }

    private void enableProgressBar() {
        if (adapter != null) {
            ndsRecycler.setLoading(true);
            ndsRecycler.setLoadingEnabled(true);
        }
    }

    @Override
    public void onRefresh() {
        isSwipe = true;
        // The offset goes back to the first page. allitemloaded is not reset here, and the size of
        // the next first-time page sets it again.
        offset = 0;
        Utils.clearData(assignmentList, adapter);
        checkNetwork("first_time");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any dialog still showing, so it does not outlive the activity's window.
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
