/*
 * Shows the logged-in teacher's circulars in a list that loads 30 at a time, with pull-to-refresh
 * and a tap that opens a circular's detail screen. The user name and token come from the stored
 * teacher record in onViewCreated. Every fetch then goes through checkNetwork, which posts to the
 * main thread and calls circularNwCalls when both credentials and a connection are present. That
 * callback replaces the list for "first_time" and appends for "load_more". The offset field is
 * shared state: scrolling to the end moves it forward by 30, refresh and visibility reset it to 0,
 * and a "load_more" page that is not obtained takes the 30 back.
 */
package com.project.sachidanand.teacher.fragment;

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
import com.project.sachidanand.db.DBTeacherMethods;
import com.project.sachidanand.jsonModels.JsonCirculars;
import com.project.sachidanand.models.Circular;
import com.project.sachidanand.models.Teacher;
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
import retrofit2.Retrofit;

public class TCircularFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Created again on each successful first page that has items, and null until then; while it is
     * null, enableProgressBar and disableProgressBar leave the recycler alone.
     */
    private CircularAdapter adapter=null;
    /**
     * Backing list shared with the adapter; a first page with items clears it before adding, and
     * later pages append to it.
     */
    private List<Circular> circularList = new ArrayList<>();
    /**
     * Read once from the stored teacher record; if either stays null, every fetch ends at the
     * logout dialog instead of a request.
     */
    private String tUsName = null, token = null;
    private ProgressDialog pdialog;
    /**
     * True while a pull-to-refresh fetch is pending, so no blocking progress dialog is shown over
     * the swipe spinner; the callbacks and the offline path reset it.
     */
    private boolean isSwipe = false;
    private NoDataScrollRecycler ndsRecycler;
    private SwipeRefreshLayout srlSwipe;
    /**
     * Set when a page returns fewer than 30 items and cleared when a page returns exactly 30;
     * while it is true, reaching the end of the list asks for nothing more.
     */
    private boolean allitemloaded = false;
    private int visibleItemCount, totalItemCount;
    /**
     * onScrolled updates lastVisible, and onScrollStateChanged reads it to decide whether the end
     * of the list was reached.
     */
    private int lastVisible = 0, currentScrolState = 0;
    /**
     * Index of the first item of the next page requested; it moves in steps of 30 to match the
     * limit sent.
     */
    private int offset = 0;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Last value passed to setUserVisibleHint, so onViewCreated can start the first load when the
     * hint arrived before the view existed.
     */
    private boolean isVisibleToUser;
    private boolean isLoaded = false;
    /**
     * Created lazily in postRunnable and reused for every later check.
     */
    private Handler mainHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.c_act_circular, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //Initialize the toolbar....
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle("Circulars");
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        srlSwipe = view.findViewById(R.id.srlSwipe);
        srlSwipe.setOnRefreshListener(this);
        //Initialize recycler view...
        LinearLayout llNodata = view.findViewById(R.id.llNodata);
        ndsRecycler = view.findViewById(R.id.myRecycler);
        ndsRecycler.setEmptyView(llNodata);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        ndsRecycler.setLayoutManager(llm);
        //Here we are getting the teacher object....
        DBTeacherMethods dbTeacherMethods = new DBTeacherMethods(getActivity());
        Teacher teacher = dbTeacherMethods.getTeacherInfoFromDB();
        if (teacher != null) {
            if (Utils.isDefined(teacher.gettUsName())) {
                tUsName = teacher.gettUsName();
            }
            if (Utils.isDefined(teacher.gettToken())) {
                token = teacher.gettToken();
            }
        }
        //Click on a circular to open its detail screen
        ndsRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), ndsRecycler, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View childView, int position) {
                // Guards taps on an empty list; position indexes circularList directly, so the
                // adapter must be showing this same list.
                if (Utils.isListNotEmpty(circularList)) {
                    // The detail screen receives the circular's id together with the teacher's
                    // token and user name, tagged with type "teacher".
                    Intent i = new Intent(getActivity(), CircularDetailActivity.class);
                    i.putExtra("cId", circularList.get(position).getcId());
                    i.putExtra("token", token);
                    i.putExtra("type", "teacher");
                    i.putExtra("usName", tUsName);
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
                // Scroll events are ignored while the recycler is in its loading state, so only
                // one load-more is pending at a time.
                if (!ndsRecycler.getLoading()) {
                    currentScrolState = newState;
                    layoutManager = recyclerView.getLayoutManager();
                    visibleItemCount = layoutManager != null ? layoutManager.getChildCount() : 0;
                    totalItemCount = layoutManager != null ? layoutManager.getItemCount() : 0;
                    // Example: with 30 items loaded, totalItemCount is 30, so scrolling that comes
                    // to rest with item 29 last visible requests the page at offset 30, unless the
                    // last page was short.
                    if (visibleItemCount > 0 && currentScrolState == RecyclerView.SCROLL_STATE_IDLE && lastVisible >= totalItemCount - 1 && !allitemloaded) {
                        // The offset moves forward before the request; checkNetwork and the
                        // callbacks subtract 30 again if the page is not obtained.
                        offset = offset + 30;
                        enableProgressBar();
                        isSwipe = false;
                        checkNetwork("load_more");
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                layoutManager = recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    // The cast relies on the LinearLayoutManager set in onViewCreated.
                    lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                } else {
                    lastVisible = 0;
                }
            }
        });
        // Covers a fragment that was already visible before its view was created; isLoaded keeps
        // this path from starting a second first load.
        if (isVisibleToUser && !isLoaded) {
            isLoaded = true;
            checkNetwork("first_time");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // Every time the fragment becomes visible while added, the list is fetched again as
        // "first_time" from the first page, which replaces its contents. isLoaded is set but not
        // checked here.
        if (isVisibleToUser && isAdded()) {
            isLoaded = true;
            offset = 0;
            checkNetwork("first_time");
        }
    }

    /**
     * The handler is built on the activity's main looper the first time an activity is available,
     * so queued checks run on the UI thread.
     */
    private void postRunnable(Runnable runnable) {
        if (mainHandler == null && getActivity() != null){
            mainHandler = new Handler(getActivity().getMainLooper());
        }
        mainHandler.post(runnable);
    }

    /**
     * type is "first_time" to replace the list or "load_more" to append; the same string is passed
     * on to circularNwCalls and read again in its callback.
     */
    private void checkNetwork(String type) {
        postRunnable(() -> {
            // Missing credentials lead to the logout dialog. Without a connection, nothing is
            // requested: the swipe's spinner stops, and a page to load more goes back.
            if (!Utils.isDefined(tUsName)||!Utils.isDefined(token))
                Utils.logoutDialog(getActivity(), "teacher", getResources().getString(R.string.loginAgain), getResources().getString(R.string.tokenNull));
            else if (Utils.checkInternet(getActivity())) {
                    circularNwCalls(type);
                    return;
            }
            if (srlSwipe.isRefreshing()) srlSwipe.setRefreshing(false);
            isSwipe = false;
            if (type.equalsIgnoreCase("load_more")) {
                // Example: a load-more at offset 60 without a connection returns offset to 30, so
                // the next scroll to the end asks for 60 again.
                offset = offset - 30;
                disableProgressBar();
            }
        });

    }

    /**
     * Builds a multipart request for one page. The token travels in the APP-PRIVATE-TOKEN header,
     * and the body carries the user name, the fixed type "teacher", offset, a limit of 30 and the
     * finyear value from preferences.
     */
    private void circularNwCalls(String type) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("APP-PRIVATE-TOKEN", token);
        Map<String, RequestBody> values = new Hashtable<>();
        values.put("tUsName", Utils.toRequestBody(tUsName));
        values.put("type", Utils.toRequestBody("teacher"));
        values.put("offset", Utils.toRequestBody(String.valueOf(offset)));
        values.put("limit", Utils.toRequestBody(String.valueOf(30)));
        values.put("finyear",Utils.toRequestBody(Utils.getFromPrefs(getActivity(),"finyear")));
        Retrofit retrofit = RetrofitClient.getRetrofit();
        RetrofitInterface apiService = retrofit.create(RetrofitInterface.class);
        Call<JsonCirculars> nwCall = apiService.getACircular(headers, values, null);
        // A blocking progress dialog appears only for a first load that did not come from a swipe,
        // or when no type is given; load-more and swipe fetches rely on the recycler's loading
        // state or the swipe spinner.
        if (Utils.isDefined(type) && type.equalsIgnoreCase("first_time") && !isSwipe) {
            pdialog = Utils.showProgressDialog(getActivity(), getResources().getString(R.string.dWait));
            pdialog.show();
        } else if (!Utils.isDefined(type)) {
            pdialog = Utils.showProgressDialog(getActivity(), getResources().getString(R.string.dWait));
            pdialog.show();
        }
        if (nwCall != null) {
            nwCall.enqueue(new Callback<JsonCirculars>() {
                @Override
                public void onResponse(@NonNull Call<JsonCirculars> call, @NonNull Response<JsonCirculars> result) {
                    // The dialog, swipe flag and spinner are reset before the isAdded check, so
                    // this cleanup still happens if the fragment was detached while the request
                    // was pending.
                    Utils.dismissProgressdialog(pdialog);
                    isSwipe = false;
                    if (srlSwipe.isRefreshing()) {
                        srlSwipe.setRefreshing(false);
                    }
                    // Nothing else is touched after detachment, because getResources throws once
                    // the fragment is no longer attached.
                    if (!isAdded()) return;
                    if (result.isSuccessful()) {
                        if (result.body() != null) {
                            if (Utils.isDefined(result.body().getStatus()) && result.body().getStatus().equalsIgnoreCase("success")) {
                                // Exactly 30 items means more may follow, and 0 to 29 means
                                // nothing lies beyond this page; a size above 30 leaves the flag
                                // unchanged.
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
                                    // Old items are cleared only inside this non-empty branch; an
                                    // empty first page leaves the list as it was and shows the
                                    // no-data toast.
                                    if (type.equalsIgnoreCase("first_time")) {
                                        if (circularList != null) {
                                            circularList.clear();
                                        }
                                    }
                                    circularList.addAll(result.body().getCircularList());
                                    if (type.equalsIgnoreCase("first_time")) {
                                        // A first page gets a new adapter over the same list;
                                        // later pages only notify the existing adapter, which
                                        // depends on a first page having created it.
                                        adapter = new CircularAdapter(circularList);
                                        ndsRecycler.setAdapter(adapter);
                                    } else {
                                        adapter.notifyDataSetChanged();
                                    }
                                    disableProgressBar();
                                } else {
                                    Utils.showToast(getActivity(), getResources().getString(R.string.nodata));
                                }
                                disableProgressBar();
                            } else {
                                // A page that failed to load more is asked for again on the next scroll.
                                if (type.equalsIgnoreCase("load_more")) offset = offset - 30;
                                disableProgressBar();
                                if(Utils.isDefined(result.body().getMessage()))
                                {
                                    Utils.showToast(getActivity(),result.body().getMessage());
                                }
                            }
                        } else {
                            // A successful HTTP reply with no body is handled like a failed page:
                            // the offset goes back and a message is shown.
                            if (type.equalsIgnoreCase("load_more")) offset = offset - 30;
                            disableProgressBar();
                            Utils.showToast(getActivity(), getResources().getString(R.string.nullResp));
                        }
                    } else {
                        if (type.equalsIgnoreCase("load_more")) offset = offset - 30;
                        disableProgressBar();
                        // Non-2xx codes are handed to Utils.showRCodeMessage with the teacher
                        // role.
                        Utils.showRCodeMessage(getActivity(), "teacher",result);
                    }
                }

                @Override
                public void onFailure(@NonNull Call call, @NonNull Throwable t) {
                    // Unlike onResponse, this callback does not dismiss the dialog itself; it
                    // passes the dialog to Utils.showErrorMessage together with the error.
                    isSwipe = false;
                    if (type.equalsIgnoreCase("load_more")) offset = offset - 30;
                    disableProgressBar();
                    if (srlSwipe.isRefreshing()) {
                        srlSwipe.setRefreshing(false);
                    }
                    if (!isAdded()) return;
                    Utils.showErrorMessage(getActivity(),t,pdialog);
                }
            });
        }
    }

    /**
     * Both helpers act only once an adapter exists. Clearing the loading state here lets the
     * scroll listener request the next page again.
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

    /**
     * Pull-to-refresh restarts from offset 0 as a first load. isSwipe keeps the progress dialog
     * away, and the list and adapter are handed to Utils.clearData before the fetch.
     */
    @Override
    public void onRefresh() {
        isSwipe = true;
        offset = 0;
        Utils.clearData(circularList, adapter);
        checkNetwork("first_time");
    }

    /**
     * A request may still be pending with the dialog shown, so the dialog is handed to
     * Utils.dismissProgressdialog when the view goes away.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Utils.dismissProgressdialog(pdialog);
    }
}
