/*
 * Shows the logged-in student's activities in a paginated list, loading 30 items per page.
 * onCreate loads the admission number, token and the stFk and dvFk keys from the local database,
 * then starts the first load. The scroll listener tracks the last visible row and asks for the
 * next page once scrolling stops at the end of the list. Swipe-to-refresh clears the list and
 * reloads from offset 0. checkNetwork checks credentials and connectivity on the main thread
 * before sActNwCalls sends the request. The shared offset advances before a page is requested and
 * is moved back on any failure, and allitemloaded stops further paging once a short page arrives.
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
import com.project.sachidanand.jsonModels.JsonStdntActivities;
import com.project.sachidanand.models.StudentActivity;
import com.project.sachidanand.models.Students;
import com.project.sachidanand.student.adapter.SActivityAdapter;
import com.project.sachidanand.teacher.activity.SActivityDetailActivity;
import com.project.sachidanand.utils.NoDataScrollRecycler;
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

public class StudentActListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * NoDataScrollRecycler shows llNodata when empty and keeps a loading flag that the scroll
     * listener reads.
     */
    private NoDataScrollRecycler ndsRecycler;
    /**
     * Stays null until the first non-empty page arrives. Until then, enableProgressBar and
     * disableProgressBar do nothing.
     */
    private SActivityAdapter adapter = null;
    /**
     * The adapter is built on this same list, so later pages only need addAll followed by
     * notifyDataSetChanged.
     */
    private List<StudentActivity> activityList = new ArrayList<>();
    private ProgressDialog pdialog;
    private String sAdmNo = null, token = null, stFk = null, dvFk = null;
    /**
     * isSwipe is true only during a pull-to-refresh and suppresses the progress dialog.
     * allitemloaded blocks further load_more requests.
     */
    private boolean isSwipe = false, allitemloaded = false;
    private RecyclerView.LayoutManager layoutManager;
    private SwipeRefreshLayout srlSwipe;
    /**
     * offset is the start index of the last requested page and grows in steps of 30. lastVisible
     * is updated in onScrolled and read when scrolling stops.
     */
    private int lastVisible = 0, currentScrolState = RecyclerView.SCROLL_STATE_IDLE, offset = 0, visibleItemCount, totalItemCount;
    private Handler mainHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_act_stdnt_act);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Student Activity");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);
        srlSwipe = findViewById(R.id.srlSwipe);
        srlSwipe.setOnRefreshListener(this);
        LinearLayout llNodata = findViewById(R.id.llNodata);
        ndsRecycler = findViewById(R.id.myRecycler);
        ndsRecycler.setEmptyView(llNodata);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        ndsRecycler.setLayoutManager(llm);
        FloatingActionButton asmtFab = findViewById(R.id.stdntActFab);
        // The add button is hidden because students only view activities here.
        asmtFab.hide();
        DBStudentMethods db = new DBStudentMethods(this);
        Students students = db.getStudentInfoFromDB();
        if (students != null) {
            if (Utils.isDefined(students.getsAdmNo()))
                sAdmNo = students.getsAdmNo();
            if (Utils.isDefined(students.getsToken()))
                token = students.getsToken();
            if (Utils.isDefined(students.getSstFk()))
                stFk = students.getSstFk();
            if (Utils.isDefined(students.getSdvFk()))
                dvFk = students.getSdvFk();
        }

        checkNetwork("first_time");

        ndsRecycler.addOnItemTouchListener(new RecyclerItemClickListener(this, ndsRecycler,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View childView, int position) {
                        // Guarded so that a tap on an empty list does not index into activityList.
                        if (Utils.isListNotEmpty(activityList)) {
                            Intent i = new Intent(StudentActListActivity.this, SActivityDetailActivity.class);
                            i.putExtra("saId", activityList.get(position).getSaId());
                            i.putExtra("token", token);
                            // The detail screen receives the student role, the token and the
                            // admission number as usName.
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
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // While a page is in flight, the loading flag set by enableProgressBar stops a
                // second request from starting.
                if (!ndsRecycler.getLoading()) {
                    currentScrolState = newState;
                    layoutManager = recyclerView.getLayoutManager();
                    visibleItemCount = (layoutManager != null ? layoutManager.getChildCount() : 0);
                    totalItemCount = (layoutManager != null ? layoutManager.getItemCount() : 0);
                    if (visibleItemCount > 0) {
                        if (currentScrolState == RecyclerView.SCROLL_STATE_IDLE) {
                            // For example, with 30 rows loaded and row 29 last visible, 29 >= 29
                            // moves offset from 0 to 30 and requests the next page.
                            if (lastVisible >= totalItemCount - 1) {
                                if (!allitemloaded) {
                                    offset = offset + 30;
                                    enableProgressBar();
                                    isSwipe = false;
                                    checkNetwork("load_more");
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                layoutManager = recyclerView.getLayoutManager();
                // The cast holds because onCreate set a LinearLayoutManager on this recycler.
                lastVisible = layoutManager != null ? ((LinearLayoutManager)layoutManager).findLastVisibleItemPosition() : 0;
            }
        });
    }

    private void postRunnable(Runnable runnable) {
        // The handler is created lazily on the main looper and reused for every later post.
        if (mainHandler == null)
            mainHandler = new Handler(getMainLooper());
        mainHandler.post(runnable);
    }

    private void checkNetwork(String type) {
        // When nothing is requested the swipe spinner stops, and a page that was not asked for
        // gives its offset back so that the next scroll asks for it again.
        postRunnable(() -> {
            if (Utils.isDefined(sAdmNo) && Utils.isDefined(token)) {
                // With no connection the swipe spinner stops, and a page that was never requested
                // gives its 30 back to offset.
                if (Utils.checkInternet(this))
                    sActNwCalls(type);
                else {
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
                // A missing admission number or token leads to the logout dialog rather than a
                // request.
                Utils.logoutDialog(this, "student", getResources().getString(R.string.loginAgain), getResources().getString(R.string.tokenNull));
            }
        });
    }

    private void sActNwCalls(String type) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("APP-PRIVATE-TOKEN", token);
        Map<String, String> values = new Hashtable<>();
        values.put("sAdmNo", sAdmNo);//studentId
        values.put("type", "student");
        values.put("stFk", stFk);
        values.put("dvFk", dvFk);
        values.put("offset", String.valueOf(offset));
        // The limit of 30 matches the step used for offset and the page-size checks in onResponse.
        values.put("limit", String.valueOf(30));
        values.put("finyear", Utils.getFromPrefs(this, "finyear"));
        Call<JsonStdntActivities> nwCall = RetrofitClient.getRetrofit().create(RetrofitInterface.class).getSActivities(headers, values);
        // The blocking dialog appears only for the first load when it was not started by a swipe,
        // which has its own spinner, or when no type is given.
        if (Utils.isDefined(type) && type.equalsIgnoreCase("first_time") && !isSwipe) {
            pdialog = Utils.showProgressDialog(this, getResources().getString(R.string.dWait));
            pdialog.show();
        } else if (!Utils.isDefined(type)) {
            pdialog = Utils.showProgressDialog(this, getResources().getString(R.string.dWait));
            pdialog.show();
        }
        if (nwCall != null) {
            nwCall.enqueue(new Callback<JsonStdntActivities>() {
                @Override
                public void onResponse(Call<JsonStdntActivities> call, Response<JsonStdntActivities> result) {
                    Utils.dismissProgressdialog(pdialog);
                    isSwipe = false;
                    if (srlSwipe.isRefreshing())
                        srlSwipe.setRefreshing(false);
                    if (result.isSuccessful()) {
                        if (result.body() != null) {
                            if (Utils.isDefined(result.body().getStatus()) && result.body().getStatus().equalsIgnoreCase("success")) {
                                // A page of 0 or fewer than 30 items marks the end of the list,
                                // and a full page of 30 allows another load. For example, pages of
                                // 30 and then 12 leave 42 rows and stop paging.
                                if (result.body().getActivityList().size() == 0) {
                                    allitemloaded = true;
                                } else if (result.body().getActivityList().size() <= 30) {
                                    if (result.body().getActivityList().size() < 30) {
                                        allitemloaded = true;
                                    } else if (result.body().getActivityList().size() == 30) {
                                        allitemloaded = false;
                                    }
                                }

                                if (Utils.isListNotEmpty(result.body().getActivityList())) {
                                    // A first_time load replaces the list, and its fresh adapter
                                    // is attached to the recycler.
                                    if (type.equalsIgnoreCase("first_time") && activityList != null)
                                        activityList.clear();

                                    activityList.addAll(result.body().getActivityList());
                                    if (type.equalsIgnoreCase("first_time")) {
                                        adapter = new SActivityAdapter(activityList);
                                        ndsRecycler.setAdapter(adapter);
                                    } else {
                                        // A load_more page has already been appended to the list
                                        // the adapter holds, so a change notice is enough.
                                        adapter.notifyDataSetChanged();
                                    }
                                    disableProgressBar();
                                } else {
                                    // An empty page only shows a "no data" toast. The rows already
                                    // shown stay, and allitemloaded is already true.
                                    Utils.showToast(StudentActListActivity.this, getResources().getString(R.string.nodata));
                                }
                                disableProgressBar();
                            } else {
                                // A page the server rejected gives its offset back so that a later
                                // scroll asks for it again.
                                if (type.equalsIgnoreCase("load_more")) offset = offset - 30;
                                disableProgressBar();
                                if (Utils.isDefined(result.body().getMessage()))
                                    Utils.showToast(StudentActListActivity.this, result.body().getMessage());
                            }
                        } else {
                            if (type.equalsIgnoreCase("load_more")) offset = offset - 30;
                            disableProgressBar();
                            Utils.showToast(StudentActListActivity.this, getResources().getString(R.string.nullResp));
                        }
                    } else {
                        if (type.equalsIgnoreCase("load_more")) offset = offset - 30;
                        disableProgressBar();
                        Utils.showRCodeMessage(StudentActListActivity.this, "student", result);
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    // A page that did not come gives its offset back, so the next scroll asks for
                    // it again.
                    if (type.equalsIgnoreCase("load_more")) offset = offset - 30;
                    isSwipe = false;
                    disableProgressBar();
                    if (srlSwipe.isRefreshing())
                        srlSwipe.setRefreshing(false);
                    // The progress dialog is handed over together with the error.
                    Utils.showErrorMessage(StudentActListActivity.this, t, pdialog);
                }
            });
        }
    }

    private void disableProgressBar() {
        // Both the loading flag and the loading footer are switched off together. They are never
        // touched before the first adapter exists.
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
        // Setting isSwipe before checkNetwork keeps the dialog hidden, since the swipe spinner
        // already shows progress.
        isSwipe = true;
        offset = 0;
        // Clearing the list together with offset 0 means the refreshed first page starts the list
        // again instead of being appended.
        Utils.clearData(activityList, adapter);
        checkNetwork("first_time");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed here so it is not left attached to a window that is being
        // destroyed.
        Utils.dismissProgressdialog(pdialog);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow follows the same route as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
