/*
 * Fetches the logged-in teacher's events 30 at a time into eventsList, using the same layout as
 * the circular screen with its toolbar, pull-to-refresh and empty-view recycler. The user name and
 * token come from the stored teacher record in onViewCreated. Every fetch goes through
 * checkNetwork, which posts to the main thread and calls eventsNwCalls when both credentials and a
 * connection are present. The callback replaces eventsList for a "first_time" page and appends for
 * "load_more". The offset field is shared state: scrolling to the end moves it forward by 30,
 * refresh and visibility reset it to 0, and any "load_more" page that is not obtained takes the 30
 * back.
 */
package com.project.sachidanand.teacher.fragment;

import android.app.ProgressDialog;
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
import com.project.sachidanand.client.RetrofitClient;
import com.project.sachidanand.client.RetrofitInterface;
import com.project.sachidanand.db.DBTeacherMethods;
import com.project.sachidanand.jsonModels.JsonEvents;
import com.project.sachidanand.models.Events;
import com.project.sachidanand.models.Teacher;
import com.project.sachidanand.utils.NoDataScrollRecycler;
import com.project.sachidanand.utils.Utils;

import java.io.IOException;
import java.net.SocketTimeoutException;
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

public class TEventFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Holds the fetched events; a first page with items replaces the contents, and later pages
     * append.
     */
    private List<Events> eventsList = new ArrayList<>();
    /**
     * Read once from the stored teacher record; if either stays null, every fetch ends at the
     * logout dialog instead of a request.
     */
    private String tUsName = null, token = null;
    private ProgressDialog pdialog;
    /**
     * True while a pull-to-refresh fetch is pending, so no blocking progress dialog is shown; the
     * callbacks and the offline path reset it.
     */
    private boolean isSwipe = false;
    private NoDataScrollRecycler ndsRecycler;
    private SwipeRefreshLayout srlSwipe;
    /**
     * Set when a page returns fewer than 30 events and cleared when a page returns exactly 30;
     * while it is true, reaching the end asks for nothing more.
     */
    private boolean allitemloaded = false;
    private int visibleItemCount, totalItemCount;
    /**
     * onScrolled updates lastVisible, and onScrollStateChanged compares it with the item count.
     */
    private int lastVisible = 0, currentScrolState = 0;
    /**
     * Start index of the next page request, changed in steps of 30 to match the limit sent.
     */
    private int offset = 0;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Last visibility hint received, so onViewCreated can start the first load if the hint came
     * before the view.
     */
    private boolean isVisibleToUser;
    private boolean isLoaded = false;
    /**
     * Created lazily in postRunnable on the activity's main looper and reused afterwards.
     */
    private Handler mainHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates c_act_circular, the same layout TCircularFragment uses, so the view ids looked
        // up below match it.
        return inflater.inflate(R.layout.c_act_circular, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //Initialize the toolbar....
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle("Events");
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
        // A page is requested when scrolling comes to rest with the last item visible, but only
        // while the recycler is not in its loading state and more events may exist.
        ndsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!ndsRecycler.getLoading()) {
                    currentScrolState = newState;
                    layoutManager = recyclerView.getLayoutManager();
                    visibleItemCount = layoutManager != null ? layoutManager.getChildCount() : 0;
                    totalItemCount = layoutManager != null ? layoutManager.getItemCount() : 0;
                    // Example: if the layout manager reports 30 items and item 29 is last visible
                    // at rest, offset becomes 30 and a "load_more" page is requested.
                    if (visibleItemCount > 0 && currentScrolState == RecyclerView.SCROLL_STATE_IDLE && lastVisible >= totalItemCount - 1 && !allitemloaded) {
                        // The offset moves forward before the request, and every path that does
                        // not obtain the page subtracts 30 again.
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
        // Starts the first load when the fragment was already visible before its view existed;
        // isLoaded prevents a second start from this path.
        if (isVisibleToUser && !isLoaded) {
            isLoaded = true;
            checkNetwork("first_time");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // Each time the fragment becomes visible while added, the list is refetched as
        // "first_time" from the first page. isLoaded is not consulted here.
        if (isVisibleToUser && isAdded()) {
            isLoaded = true;
            offset = 0;
            checkNetwork("first_time");
        }
    }

    private void postRunnable(Runnable runnable) {
        // The handler is built the first time an activity is available, so every later check runs
        // on the UI thread.
        if (mainHandler == null && getActivity() != null){
            mainHandler = new Handler(getActivity().getMainLooper());
        }
        mainHandler.post(runnable);
    }

    private void checkNetwork(String type) {
        // The check runs posted to the main thread. Missing credentials open the logout dialog,
        // and no connection means no request: the swipe's spinner stops, and a page to load more
        // goes back.
        postRunnable(() -> {
            if (!Utils.isDefined(tUsName) || !Utils.isDefined(token)) {
                Utils.logoutDialog(getActivity(), "teacher", getResources().getString(R.string.loginAgain), getResources().getString(R.string.tokenNull));
            } else if (Utils.checkInternet(getActivity())) {
                eventsNwCalls(type);
                return;
            }
            if (srlSwipe.isRefreshing()) srlSwipe.setRefreshing(false);
            isSwipe = false;
            if (type.equalsIgnoreCase("load_more")) {
                // Example: a load-more at offset 30 without a connection puts offset back to 0, so
                // the next scroll to the end asks for 30 again.
                offset = offset - 30;
                disableProgressBar();
            }
        });
    }

    /**
     * Builds a multipart request for one page. The token travels in the APP-PRIVATE-TOKEN header,
     * and the body carries the user name, the fixed type "teacher", offset and a limit of 30.
     */
    private void eventsNwCalls(String type) {
        Retrofit retrofit = RetrofitClient.getRetrofit();
        RetrofitInterface apiService = retrofit.create(RetrofitInterface.class);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("APP-PRIVATE-TOKEN", token);
        Map<String, RequestBody> values = new Hashtable<>();
        values.put("tUsName", Utils.toRequestBody(tUsName));
        values.put("type", Utils.toRequestBody("teacher"));
        values.put("offset", Utils.toRequestBody(String.valueOf(offset)));
        values.put("limit", Utils.toRequestBody(String.valueOf(30)));
        Call<JsonEvents> nwCall = apiService.getAEvents(headers, values, null);
        // A blocking progress dialog appears only for a first load that did not come from a swipe,
        // or when no type is given.
        if (Utils.isDefined(type) && type.equalsIgnoreCase("first_time") && !isSwipe) {
            pdialog = Utils.showProgressDialog(getActivity(), getResources().getString(R.string.dWait));
            pdialog.show();
        } else if (!Utils.isDefined(type)) {
            pdialog = Utils.showProgressDialog(getActivity(), getResources().getString(R.string.dWait));
            pdialog.show();
        }
        if (nwCall != null) {
            nwCall.enqueue(new Callback<JsonEvents>() {
                @Override
                public void onResponse(@NonNull Call<JsonEvents> call, @NonNull Response<JsonEvents> result) {
                    // The dialog, swipe flag and spinner are reset before the isAdded check, so
                    // this cleanup happens even after detachment.
                    Utils.dismissProgressdialog(pdialog);
                    isSwipe = false;
                    if (srlSwipe.isRefreshing()) {
                        srlSwipe.setRefreshing(false);
                    }
                    // Nothing else runs after detachment, because getResources throws once the
                    // fragment is no longer attached.
                    if (!isAdded()) return;
                    if (result.isSuccessful()) {
                        if (result.body() != null) {
                            if (Utils.isDefined(result.body().getStatus()) && result.body().getStatus().equalsIgnoreCase("success")) {
                                // Exactly 30 events means more may follow, and 0 to 29 means this
                                // was the last page; a larger size leaves the flag unchanged.
                                if (result.body().getEventsList().size() == 0) {
                                    allitemloaded = true;
                                } else if (result.body().getEventsList().size() <= 30) {
                                    if (result.body().getEventsList().size() < 30) {
                                        allitemloaded = true;
                                    } else if (result.body().getEventsList().size() == 30) {
                                        allitemloaded = false;
                                    }
                                }
                                if (Utils.isListNotEmpty(result.body().getEventsList())) {
                                    // eventsList is cleared only inside this non-empty branch, so
                                    // an empty first page keeps the old events and shows the
                                    // no-data toast.
                                    if (type.equalsIgnoreCase("first_time")) {
                                        if (eventsList != null) {
                                            eventsList.clear();
                                        }
                                    }
                                    eventsList.addAll(result.body().getEventsList());
                                    disableProgressBar();
                                } else {
                                    Utils.showToast(getActivity(), getResources().getString(R.string.nodata));
                                }
                                disableProgressBar();
                            } else {
                                // A page that failed to load more is asked for again on the next scroll.
                                if (type.equalsIgnoreCase("load_more")) offset = offset - 30;
                                disableProgressBar();
                                if (Utils.isDefined(result.body().getMessage())) {
                                    Utils.showToast(getActivity(), result.body().getMessage());
                                }
                            }
                        } else {
                            // A successful HTTP reply with no body counts as a failed page: the
                            // offset goes back and a null-response message is shown.
                            if (type.equalsIgnoreCase("load_more")) offset = offset - 30;
                            disableProgressBar();
                            Utils.showToast(getActivity(), getResources().getString(R.string.nullResp));
                        }
                    } else {
                        if (type.equalsIgnoreCase("load_more")) offset = offset - 30;
                        disableProgressBar();
                        // 401 means the token was rejected and leads to the logout dialog; 404 and
                        // 500 get their own messages, and any other code gets a generic one.
                        switch (result.code()) {
                            case 401:
                                Utils.logoutDialog(getActivity(), "teacher", getResources().getString(R.string.loginAgainTTl), getResources().getString(R.string.tokenInvalid));
                                break;
                            case 404:
                                Utils.showToast(getActivity(), getResources().getString(R.string.error404));
                                break;
                            case 500:
                                Utils.showToast(getActivity(), getResources().getString(R.string.error500));
                                break;
                            default:
                                Utils.showToast(getActivity(), getResources().getString(R.string.defaultError));
                                break;
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call call, @NonNull Throwable t) {
                    isSwipe = false;
                    // The dialog is dismissed here as well as in onResponse, so a failed first
                    // load does not leave it open.
                    Utils.dismissProgressdialog(pdialog);
                    if (type.equalsIgnoreCase("load_more")) offset = offset - 30;
                    disableProgressBar();
                    if (srlSwipe.isRefreshing()) {
                        srlSwipe.setRefreshing(false);
                    }
                    if (!isAdded()) return;
                    // A SocketTimeoutException is itself an IOException, so it is checked inside
                    // this branch to give timeouts their own message; other I/O errors get the
                    // network message, and any other throwable gets the response-error message.
                    if (t instanceof IOException) {
                        if (t instanceof SocketTimeoutException) {
                            Utils.showToast(getActivity(), getResources().getString(R.string.timeout));
                        } else {
                            Utils.showToast(getActivity(), getResources().getString(R.string.nwError));
                        }
                    } else {
                        Utils.showToast(getActivity(), getResources().getString(R.string.respError));
                    }
                }
            });
        }
    }

    private void disableProgressBar() {
    }

    private void enableProgressBar() {
    }

    /**
     * Pull-to-refresh restarts at offset 0 as a first load, with isSwipe set so no dialog appears;
     * eventsList stays as it is until a first page with items replaces it.
     */
    @Override
    public void onRefresh() {
        isSwipe = true;
        offset = 0;
        checkNetwork("first_time");
    }

    /**
     * A request may still be pending with the dialog shown, so the dialog is handed to
     * Utils.dismissProgressdialog when the view is destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Utils.dismissProgressdialog(pdialog);
    }
}
