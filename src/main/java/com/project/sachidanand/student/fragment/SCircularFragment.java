/*
 * Shows the logged-in student's circulars as a list that loads 30 rows at a time over Retrofit and
 * opens a detail screen when a row is tapped. The student's admission number, token, standard and
 * division are read once from the local database in onViewCreated, and every request uses them. A
 * load can start in four ways: the visibility hint, view creation, pull-to-refresh, or scrolling
 * to the end of the list. Each of these goes through checkNetwork, which posts to the main looper
 * and then calls circularNwCalls. The offset, allitemloaded, isSwipe and circularList fields are
 * shared by all these paths: offset moves forward before a next-page load and moves back when that
 * page does not arrive.
 */
package com.project.sachidanand.student.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.project.sachidanand.R;
import com.project.sachidanand.admin.activity.CircularDetailActivity;
import com.project.sachidanand.admin.adapter.CircularAdapter;
import com.project.sachidanand.client.RetrofitClient;
import com.project.sachidanand.client.RetrofitInterface;
import com.project.sachidanand.db.DBStudentMethods;
import com.project.sachidanand.jsonModels.JsonCirculars;
import com.project.sachidanand.models.Circular;
import com.project.sachidanand.models.Students;
import com.project.sachidanand.utils.NoDataScrollRecycler;
import com.project.sachidanand.utils.RecyclerItemClickListener;
import com.project.sachidanand.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SCircularFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout srlSwipe;
    private NoDataScrollRecycler ndsRecycler;
    /**
     * Stays null until the first successful "first_time" response with rows, and enableProgressBar
     * and disableProgressBar do nothing while it is null.
     */
    private CircularAdapter adapter = null;
    /**
     * The adapter is built on this same list object, so addAll followed by notifyDataSetChanged
     * shows appended pages. The click listener also indexes this list by adapter position.
     */
    private List<Circular> circularList = new ArrayList<>();
    private String sAdmNo = null;
    private String token = null;
    private String stFk = null;
    private String dvFk = null;
    private ProgressDialog pdialog;
    /**
     * True only from onRefresh until its response or failure, so circularNwCalls skips the
     * blocking dialog while the swipe spinner is already showing.
     */
    private boolean isSwipe = false;
    /**
     * Set true when a page returns fewer than 30 rows and set false only when a page returns
     * exactly 30. While it is true, the scroll listener requests nothing more.
     */
    private boolean allitemloaded = false;
    private int visibleItemCount;
    private int totalItemCount;
    /**
     * Written by onScrolled and read by onScrollStateChanged to decide whether the end of the list
     * was reached.
     */
    private int lastVisible = 0;
    private int currentScrolState = RecyclerView.SCROLL_STATE_IDLE;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Index of the first row of the next request; "first_time" loads reset it to 0 in
     * setUserVisibleHint and onRefresh.
     */
    private int offset = 0;
    /**
     * Marks that a first load has been started, so onViewCreated and setUserVisibleHint do not
     * both start one.
     */
    private boolean isLoaded = false;
    /**
     * Keeps the last hint so onViewCreated can still load when the hint arrived before the view
     * existed.
     */
    private boolean isVisibleToUser;
    /**
     * Created lazily by postRunnable from the activity's main looper.
     */
    private Handler mainHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.c_act_circular, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        srlSwipe = view.findViewById(R.id.srlSwipe);
        srlSwipe.setOnRefreshListener(this);

        LinearLayout llNodata = view.findViewById(R.id.llNodata);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle("Circulars");
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ndsRecycler = view.findViewById(R.id.myRecycler);
        ndsRecycler.setEmptyView(llNodata);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        ndsRecycler.setLayoutManager(llm);
        // Each value is copied only when defined, so a missing admission number or token leaves
        // the field null, and checkNetwork then shows the logout dialog instead of sending a
        // request.
        Students students = new DBStudentMethods(getActivity()).getStudentInfoFromDB();
        if (students != null) {
            if (Utils.isDefined(students.getsAdmNo())) {
                sAdmNo = students.getsAdmNo();
            }
            if (Utils.isDefined(students.getsToken())) {
                token = students.getsToken();
            }
            if (Utils.isDefined(students.getStStd())) {
                stFk = students.getStStd();
            }
            if (Utils.isDefined(students.getdDiv())) {
                dvFk = students.getdDiv();
            }
        }

        ndsRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), ndsRecycler, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View childView, int position) {
                // onRefresh clears the list before new rows arrive, so a tap during that window
                // does nothing.
                if (Utils.isListNotEmpty(circularList)) {
                    Intent i = new Intent(getActivity(), CircularDetailActivity.class);
                    i.putExtra("cId", circularList.get(position).getcId());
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
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Scroll stops are ignored while the recycler reports a load in progress, so one
                // stop at the bottom cannot queue a second page.
                if (!ndsRecycler.getLoading()) {
                    currentScrolState = newState;
                    layoutManager = recyclerView.getLayoutManager();
                    visibleItemCount = (layoutManager != null) ? layoutManager.getChildCount() : 0;
                    totalItemCount = (layoutManager != null) ? layoutManager.getItemCount() : 0;

                    // Load the next page once scrolling stops at the end of the list
                    if ((visibleItemCount > 0) && (currentScrolState == RecyclerView.SCROLL_STATE_IDLE) && (lastVisible >= totalItemCount - 1)) {
                        // Example: with 30 rows loaded, totalItemCount is 30, so the check passes
                        // once lastVisible reaches 29, and offset then goes from 0 to 30.
                        if (!allitemloaded) {
                            // Offset moves by the page size sent as "limit" in circularNwCalls, so
                            // pages start at 0, 30, 60 and so on.
                            offset = offset + 30;
                            // Turned on before the request; each failing path and each successful
                            // one calls disableProgressBar again.
                            enableProgressBar();
                            isSwipe = false;
                            checkNetwork("load_more");
                        }
                    }
                }

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                layoutManager = recyclerView.getLayoutManager();
                // The cast relies on the LinearLayoutManager set above.
                // findLastVisibleItemPosition gives RecyclerView.NO_POSITION (-1) when no row is
                // visible.
                lastVisible = (layoutManager != null) ? ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() : 0;
            }
        });
        // Covers the case where the fragment became visible before its view was created.
        if (isVisibleToUser && !isLoaded) {
            isLoaded = true;
            checkNetwork("first_time");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // isAdded guards against loading before the fragment is attached. isLoaded is set here
        // too, so onViewCreated does not start a second first load. The first load starts again
        // from the first page, as a refresh does.
        if (isVisibleToUser && isAdded()) {
            isLoaded = true;
            offset = 0;
            checkNetwork("first_time");
        }
    }

    /**
     * The runnable is queued on the main thread and runs after the current call returns, not
     * inline.
     */
    private void postRunnable(Runnable runnable) {
        if (mainHandler == null && getActivity() != null) {
            mainHandler = new Handler(getActivity().getMainLooper());
        }
        mainHandler.post(runnable);
    }

    /**
     * A request needs both admission number and token; without either the user is sent to the
     * logout dialog. When Utils.checkInternet returns false, no request is made. When nothing is
     * requested the swipe spinner stops, and a page that was not asked for gives its offset back.
     */
    private void checkNetwork(String type) {
        // Example of the offset rollback: a "load_more" that moved offset from 30 to 60 but finds
        // no network puts it back to 30, so the next scroll asks for rows 60 onward again.
        postRunnable(() -> {
            if (Utils.isDefined(sAdmNo) && Utils.isDefined(token)) {
                if (Utils.checkInternet(getActivity()))
                    circularNwCalls(type);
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
                Utils.logoutDialog(getActivity(), "student", getResources().getString(R.string.loginAgain), getResources().getString(R.string.tokenNull));
            }
        });
    }

    private void circularNwCalls(String type) {
        HashMap<String, String> headers = new HashMap<>();
        // The student's token goes in a header; the other values are sent as a map of request-body
        // parts.
        headers.put("APP-PRIVATE-TOKEN", token);
        Map<String, RequestBody> values = new Hashtable<>();
        values.put("finyear", Utils.toRequestBody(Utils.getFromPrefs(getActivity(), "finyear")));
        values.put("sAdmNo", Utils.toRequestBody(sAdmNo));
        values.put("type", Utils.toRequestBody("student"));
        // Offset and limit together select the page: offset 30 with limit 30 asks for rows 30
        // through 59.
        values.put("offset", Utils.toRequestBody(String.valueOf(offset)));
        values.put("limit", Utils.toRequestBody(String.valueOf(30)));
        // Standard and division filters are added only when the database record had them;
        // otherwise the request filters by admission number and type alone.
        if (Utils.isDefined(stFk))
            values.put("cstFk", Utils.toRequestBody(stFk));
        if (Utils.isDefined(dvFk))
            values.put("cdvFk", Utils.toRequestBody(dvFk));
        Call<JsonCirculars> nwCall = RetrofitClient.getRetrofit().create(RetrofitInterface.class).getACircular(headers, values, null);
        // A "first_time" load shows the blocking dialog only when it is not a swipe refresh, and
        // an undefined type also shows it. "load_more" relies on the recycler's own loading
        // indicator instead.
        if (Utils.isDefined(type) && type.equalsIgnoreCase("first_time") && !isSwipe) {
            pdialog = Utils.showProgressDialog(getActivity(), getResources().getString(R.string.dWait));
            pdialog.show();
        } else if (!Utils.isDefined(type)) {
            pdialog = Utils.showProgressDialog(getActivity(), getResources().getString(R.string.dWait));
            pdialog.show();
        }
        // Without a call object nothing is enqueued, and no callback will dismiss the dialog or
        // reset the loading state.
        if (nwCall != null) {
            nwCall.enqueue(new Callback<JsonCirculars>() {
                @Override
                public void onResponse(Call<JsonCirculars> call, Response<JsonCirculars> result) {
                    // Every response, whatever its outcome, clears the swipe flag and stops the
                    // refresh spinner. A fragment no longer attached shows nothing.
                    Utils.dismissProgressdialog(pdialog);
                    isSwipe = false;
                    if (srlSwipe.isRefreshing())
                        srlSwipe.setRefreshing(false);
                    if (!isAdded()) return;
                    if (result.isSuccessful()) {
                        if (result.body() != null) {
                            if (Utils.isDefined(result.body().getStatus()) && result.body().getStatus().equalsIgnoreCase("success")) {
                                // Page size decides whether more pages exist: 0 or 12 rows mark
                                // the end, 30 rows allow another scroll load, and a list longer
                                // than 30 leaves the flag unchanged.
                                if (result.body().getCircularList().size() == 0) {
                                    allitemloaded = true;
                                } else if (result.body().getCircularList().size() <= 30) {
                                    if (result.body().getCircularList().size() < 30) {
                                        allitemloaded = true;
                                    } else if (result.body().getCircularList().size() == 30) {
                                        allitemloaded = false;
                                    }
                                }
                                if (Utils.isListNotEmpty(result.body().getCircularList())) {
                                    // "first_time" replaces the list and installs a new adapter;
                                    // any other type appends to the list and refreshes the adapter
                                    // already installed.
                                    if (type.equalsIgnoreCase("first_time") && circularList != null)
                                        circularList.clear();
                                    circularList.addAll(result.body().getCircularList());
                                    if (type.equalsIgnoreCase("first_time")) {
                                        adapter = new CircularAdapter(circularList);
                                        ndsRecycler.setAdapter(adapter);
                                    } else {
                                        adapter.notifyDataSetChanged();
                                    }
                                    disableProgressBar();
                                } else {
                                    // An empty page only shows a toast; the rows already shown
                                    // stay as they are.
                                    Utils.showToast(getActivity(), getResources().getString(R.string.nodata));
                                }
                                disableProgressBar();
                            } else {
                                // A non-success status takes back the page offset in the same way
                                // as a failed call, then shows the server's message when one is
                                // present.
                                if (type.equalsIgnoreCase("load_more")) offset = offset - 30;
                                disableProgressBar();
                                if (Utils.isDefined(result.body().getMessage()))
                                    Utils.showToast(getActivity(), result.body().getMessage());
                            }
                        } else {
                            if (type.equalsIgnoreCase("load_more")) offset = offset - 30;
                            disableProgressBar();
                            Utils.showToast(getActivity(), getResources().getString(R.string.nullResp));
                        }
                    } else {
                        if (type.equalsIgnoreCase("load_more")) offset = offset - 30;
                        disableProgressBar();
                        Utils.showRCodeMessage(getActivity(), "student", result);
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
                    if (!isAdded()) return;
                    Utils.showErrorMessage(getActivity(), t, pdialog);
                }
            });
        }
    }

    /**
     * Both toggles wait for the adapter, so the recycler's loading state changes only after a list
     * has been shown.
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
        // isSwipe suppresses the blocking dialog, and offset 0 with a "first_time" load replaces
        // the whole list from the first page.
        isSwipe = true;
        offset = 0;
        Utils.clearData(circularList, adapter);
        checkNetwork("first_time");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing here keeps a dialog shown by a request that is still pending from outliving
        // the fragment's view.
        Utils.dismissProgressdialog(pdialog);
    }

}
