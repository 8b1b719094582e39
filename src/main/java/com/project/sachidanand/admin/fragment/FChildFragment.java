/*
 * Shows the admin's fee structures as a paged list of 30 rows per page, with pull-to-refresh and
 * loading more at the end of the scroll. checkNetwork runs on the main looper, checks the stored
 * user name, token and connection, and then feeStrucutureNwCalls sends the request with the
 * current offset and limit. A "first_time" reply replaces the list contents and sets a new
 * adapter, while a "load_more" reply appends rows and notifies the existing adapter. The scroll
 * listener, onRefresh and the response handlers all share offset, allitemloaded and isSwipe: any
 * load-more that is not completed gives its 30 rows of offset back. The first load waits until the
 * fragment is both visible and has its view.
 */
package com.project.sachidanand.admin.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.project.sachidanand.R;
import com.project.sachidanand.admin.adapter.FStructureAdapter;
import com.project.sachidanand.client.RetrofitClient;
import com.project.sachidanand.client.RetrofitInterface;
import com.project.sachidanand.db.DBAdminMethods;
import com.project.sachidanand.jsonModels.JsonFeeStructure;
import com.project.sachidanand.models.Admin;
import com.project.sachidanand.models.FeeStructure;
import com.project.sachidanand.utils.NoDataScrollRecycler;
import com.project.sachidanand.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnRefreshListener so that srlSwipe calls onRefresh when the user pulls down.
 */
public class FChildFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * These are refreshed by the scroll listener and read only inside it.
     */
    private RecyclerView.LayoutManager layoutManager;
    private NoDataScrollRecycler noDataScrollRecycler;
    private FStructureAdapter adapter = null;
    /**
     * allitemloaded stops further load-more once a page comes back with fewer than 30 rows.
     * isSwipe is true during a pull-to-refresh, so no wait dialog is shown then. The other three
     * flags control the one-time first load, as driven by the visibility hint.
     */
    private boolean allitemloaded = false, isSwipe = false, isVisibleToUser, isLoaded = false, isDataLoaded = false;
    private SwipeRefreshLayout srlSwipe;
    /**
     * offset is the index of the first row of the next page. It grows by 30 for each load-more,
     * goes back by 30 when that load-more fails or is not sent, and is reset to 0 by a refresh.
     * For example, the third page is requested with offset 60 and limit 30.
     */
    private int lastVisible = 0, visibleItemCount, totalItemCount, currentScrolState = 0, offset = 0;
    private Handler mainHandler;
    private ProgressDialog pdialog;
    /**
     * This is the single list the adapter is built on. Refreshes clear it in place and load-more
     * appends to it, so the adapter always reads the current rows.
     */
    private List<FeeStructure> feeStructureList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.a_act_fees, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        srlSwipe = view.findViewById(R.id.srlSwipe);
        srlSwipe.setOnRefreshListener(this);

        LinearLayout llNodata = view.findViewById(R.id.llNodata);
        noDataScrollRecycler = view.findViewById(R.id.myRecycler);
        // The recycler shows llNodata in place of the list whenever it has no rows.
        noDataScrollRecycler.setEmptyView(llNodata);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        noDataScrollRecycler.setLayoutManager(llm);

        // The credentials are read synchronously here, before the first checkNetwork call below
        // can need them.
        Admin admin = new DBAdminMethods(getActivity()).getAdminInfoFromDB();
        if (admin != null) {
            if (Utils.isDefined(admin.getaUsName())) aUsName = admin.getaUsName();
            if (Utils.isDefined(admin.getaToken())) token = admin.getaToken();
        }

        // Covers a page that was already visible when its view was created. setUserVisibleHint
        // covers pages that become visible later.
        if (isVisibleToUser && !isLoaded) {
            if (!isDataLoaded) checkNetwork("first_time");
            isLoaded = true;
        }

        noDataScrollRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Scroll events are ignored while the recycler reports a load in progress, so a
                // single scroll to the end cannot send two load-more requests.
                if (!noDataScrollRecycler.getLoading()) {
                    currentScrolState = newState;
                    layoutManager = recyclerView.getLayoutManager();
                    visibleItemCount = layoutManager != null ? layoutManager.getChildCount() : 0;
                    totalItemCount = layoutManager != null ? layoutManager.getItemCount() : 0;

                    // Load the next page once scrolling stops at the end of the list
                    if(visibleItemCount > 0){
                        // Worked example: with 30 rows loaded, scrolling stops with lastVisible
                        // 29, and 29 >= 30 - 1 holds, so offset goes from 0 to 30 and rows 30 to
                        // 59 are requested.
                        if (currentScrolState == RecyclerView.SCROLL_STATE_IDLE && lastVisible >= totalItemCount - 1 && !allitemloaded) {
                            offset = offset + 30;
                            // The loading indicator only turns on once an adapter exists. isSwipe
                            // is cleared so this request is not treated as a refresh.
                            enableProgressBar();
                            isSwipe = false;
                            checkNetwork("load_more");
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                layoutManager = recyclerView.getLayoutManager();
                // lastVisible is updated on every scroll movement and read when the scroll state
                // becomes idle.
                lastVisible = layoutManager != null ? ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() : 0;
            }
        });
    }

    /**
     * Filled from the local database in onViewCreated. If either value is undefined, checkNetwork
     * shows the logout dialog instead of loading.
     */
    private String aUsName = null, token = null;
    /**
     * loadType is "first_time" for the first load or a refresh, and "load_more" for the next page.
     * The value is passed on to feeStrucutureNwCalls unchanged.
     */
    private void checkNetwork(final String loadType){
        Runnable runnable = () -> {
            if (Utils.isDefined(aUsName) && Utils.isDefined(token)) {
                // A request goes out only when checkInternet returns true. Else the swipe spinner
                // stops, and a load-more gives back its page so that scrolling asks for it again.
                if (Utils.checkInternet(getActivity())) feeStrucutureNwCalls(loadType);
                else {
                    if (srlSwipe.isRefreshing()) srlSwipe.setRefreshing(false);
                    isSwipe = false;
                    // Example: a load-more that raised offset to 60 sets it back to 30 here, so
                    // the next scroll to the end asks for 60 again.
                    if (loadType.equalsIgnoreCase("load_more")) {
                        offset = offset - 30;
                        disableProgressBar();
                    }
                }
            } else {
                // Missing credentials stop the refresh spinner before the logout dialog opens, so
                // the spinner does not keep turning behind the dialog.
                if (srlSwipe.isRefreshing()) srlSwipe.setRefreshing(false);
                isSwipe = false;
                Utils.logoutDialog(getActivity(), "admin", getResources().getString(R.string.loginAgain), getResources().getString(R.string.tokenNull));
            }
        };
        postRunnable(runnable);
    }

    /**
     * The token goes in a header and the paging values in the body. The limit is fixed at 30, the
     * same step used for offset everywhere else.
     */
    private void feeStrucutureNwCalls(String loadType) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("APP-PRIVATE-TOKEN", token);

        Map<String, String> params = new Hashtable<>();
        params.put("finyear", Utils.getFromPrefs(getActivity(), "finyear"));
        params.put("aUsName", aUsName);
        params.put("type", "admin");
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(30));

        Call<JsonFeeStructure> nwCall = RetrofitClient.getRetrofit().create(RetrofitInterface.class).getFeeStructure(headers, params);

        // The wait dialog appears only for a first load not started by a swipe, or when loadType
        // is undefined. Load-more uses the recycler's own indicator, and a refresh uses the swipe
        // spinner.
        if(Utils.isDefined(loadType) && loadType.equalsIgnoreCase("first_time") && !isSwipe) {
            pdialog = Utils.showProgressDialog(getActivity(), getResources().getString(R.string.dWait));
            pdialog.show();
        } else if(!Utils.isDefined(loadType)){
            pdialog = Utils.showProgressDialog(getActivity(), getResources().getString(R.string.dWait));
            pdialog.show();
        }
        nwCall.enqueue(new Callback<JsonFeeStructure>() {
            @Override
            public void onResponse(@NonNull Call<JsonFeeStructure> call, @NonNull Response<JsonFeeStructure> result) {

                // The dialog, swipe flag and spinner are reset before the isAdded check, so they
                // are cleared even if the fragment has been detached.
                Utils.dismissProgressdialog(pdialog);
                isSwipe = false;
                if(srlSwipe.isRefreshing()) srlSwipe.setRefreshing(false);
                if (!isAdded()) return;

                if (result.isSuccessful()) {
                    if(result.body() != null){
                        if(Utils.isDefined(result.body().getStatus()) && result.body().getStatus().equalsIgnoreCase("success")){
                            isDataLoaded = true;

                            // Page size decides whether more rows exist: 0 or fewer than 30 rows
                            // set allitemloaded, and exactly 30 clears it. Example: pages of 30,
                            // 30 and 12 rows stop paging after the third page.
                            if(result.body().getFeeStructures().size() == 0) {
                                allitemloaded = true;
                            } else if(result.body().getFeeStructures().size() <= 30) {
                                if(result.body().getFeeStructures().size() < 30) allitemloaded = true;
                                else if(result.body().getFeeStructures().size() == 30) allitemloaded = false;
                            }

                            // A "first_time" reply clears the shared list before adding rows and
                            // builds a new adapter on it. A "load_more" reply adds rows and
                            // notifies the existing adapter.
                            if(Utils.isListNotEmpty(result.body().getFeeStructures())) {
                                if (loadType.equalsIgnoreCase("first_time") && feeStructureList != null)
                                    feeStructureList.clear();
                                feeStructureList.addAll(result.body().getFeeStructures());

                                if (loadType.equalsIgnoreCase("first_time")) {
                                    adapter = new FStructureAdapter(feeStructureList);
                                    noDataScrollRecycler.setAdapter(adapter);
                                } else adapter.notifyDataSetChanged();
                                disableProgressBar();

                            } else Utils.showToast(getActivity(), getResources().getString(R.string.nodata));
                            disableProgressBar();

                        } else {
                            // A reply whose status is not "success" returns the load-more offset,
                            // so the same page is asked for again on the next scroll.
                            if (loadType.equalsIgnoreCase("load_more")) offset = offset - 30;
                            disableProgressBar();
                            if(Utils.isDefined(result.body().getMessage()))
                                Utils.showToast(getActivity(), result.body().getMessage());
                        }
                    } else {
                        if (loadType.equalsIgnoreCase("load_more")) offset = offset - 30;
                        disableProgressBar();
                        Utils.showToast(getActivity(), getResources().getString(R.string.nullResp));
                    }
                } else {
                    if (loadType.equalsIgnoreCase("load_more")) offset = offset - 30;
                    disableProgressBar();
                    Utils.showRCodeMessage(getActivity(), "admin", result);
                }
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull Throwable t) {
                isSwipe = false;
                // The offset is restored before the isAdded check, so the paging state stays
                // consistent even after the fragment has been detached.
                if (loadType.equalsIgnoreCase("load_more")) offset = offset - 30;
                disableProgressBar();
                if(srlSwipe.isRefreshing()) srlSwipe.setRefreshing(false);
                if (!isAdded()) return;
                Utils.showErrorMessage(getActivity(), t, pdialog);
            }
        });
    }

    /**
     * Both helpers do nothing until an adapter exists, so no loading row is shown over an empty
     * list.
     */
    private void disableProgressBar() {
        if(adapter != null) {
            noDataScrollRecycler.setLoading(false);
            noDataScrollRecycler.setLoadingEnabled(false);
        }
    }

    private void enableProgressBar(){
        if(adapter != null) {
            noDataScrollRecycler.setLoading(true);
            noDataScrollRecycler.setLoadingEnabled(true);
        }
    }

    /**
     * The Handler is created lazily on the activity's main looper and needs an attached activity
     * at the time of its first use.
     */
    private void postRunnable(Runnable runnable) {
        if(mainHandler == null && getActivity() != null) mainHandler = new Handler(getActivity().getMainLooper());
        mainHandler.post(runnable);
    }

    /**
     * Restarts paging at offset 0 and empties the list through clearData. allitemloaded is set
     * again by the size of the first page in the reply.
     */
    @Override
    public void onRefresh() {
        isSwipe = true;
        offset = 0;
        Utils.clearData(feeStructureList, adapter);
        checkNetwork("first_time");
    }

    /**
     * Starts the first load when the pager shows this page after it is added, unless an earlier
     * reply already succeeded.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if(isVisibleToUser && isAdded()) {
            if(!isDataLoaded) checkNetwork("first_time");
            isLoaded = true;
        }
    }

    /**
     * Closes a wait dialog still open for a pending first load, so it does not outlive the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Utils.dismissProgressdialog(pdialog);
    }
}
