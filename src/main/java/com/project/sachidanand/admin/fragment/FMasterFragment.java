/*
 * Shows the admin's fee master list in a swipe-to-refresh recycler view, which shows an
 * empty-state layout when it has nothing to show. The fetch can start from onViewCreated or
 * setUserVisibleHint, whichever finds the fragment both visible and laid out. A pull-to-refresh
 * always starts a new fetch. checkNetwork first checks the admin's user name and token, read from
 * the local database, and the network. It then posts the request to the main thread. The Retrofit
 * callbacks stop the progress indicators, then fill a new FMasterAdapter or show a toast.
 */
package com.project.sachidanand.admin.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.project.sachidanand.R;
import com.project.sachidanand.admin.adapter.FMasterAdapter;
import com.project.sachidanand.client.RetrofitClient;
import com.project.sachidanand.client.RetrofitInterface;
import com.project.sachidanand.db.DBAdminMethods;
import com.project.sachidanand.jsonModels.JsonFeeMaster;
import com.project.sachidanand.models.Admin;
import com.project.sachidanand.models.FeeMaster;
import com.project.sachidanand.utils.NoDataRecyclerView;
import com.project.sachidanand.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FMasterFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created and shown only for loads that are not pull-to-refresh; it is dismissed in onResponse
     * and onDestroyView, and handed to Utils.showErrorMessage on failure.
     */
    private ProgressDialog pdialog;
    private FMasterAdapter adapter = null;
    private NoDataRecyclerView noDataRecyclerView;
    private String aUsName = null, token = null;
    /**
     * isSwipe marks a pull-to-refresh so no dialog is shown. isDataLoaded turns true only on a
     * "success" status, so every later visible event retries until one succeeds. isVisibleToUser
     * is kept from setUserVisibleHint for onViewCreated to read.
     */
    private boolean isSwipe = false, isVisibleToUser, isLoaded = false, isDataLoaded = false;
    private Handler mainHandler;
    private List<FeeMaster> feeMasterList = new ArrayList<>();
    private SwipeRefreshLayout srlSwipe;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.a_frg_feemaster, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        srlSwipe = view.findViewById(R.id.noDataSrlSwipe);
        srlSwipe.setOnRefreshListener(this);
        LinearLayout llNodata = view.findViewById(R.id.llNodata);
        noDataRecyclerView = view.findViewById(R.id.noDataRecycler);
        noDataRecyclerView.setEmptyView(llNodata);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        noDataRecyclerView.setLayoutManager(llm);

        // Both values stay null unless a stored active admin has them, and checkNetwork then takes
        // the logout path instead of making a request.
        Admin admin = new DBAdminMethods(getActivity()).getAdminInfoFromDB();
        if (admin != null) {
            if (Utils.isDefined(admin.getaUsName()))
                aUsName = admin.getaUsName();
            if (Utils.isDefined(admin.getaToken()))
                token = admin.getaToken();
        }

        // setUserVisibleHint may run before the view exists, when its isAdded check can block the
        // load; this catches that case once the views are bound.
        if (isVisibleToUser && !isLoaded) {
            if (!isDataLoaded)
                checkNetwork();
            isLoaded = true;
        }
    }

    private void checkNetwork() {
        // Posting to the main looper defers the credential check and request until the current
        // lifecycle callback has returned. Where no request goes, the swipe spinner stops.
        postRunnable(() -> {
            if (Utils.isDefined(aUsName) && Utils.isDefined(token)) {
                if (Utils.checkInternet(getActivity()))
                    feeStrucutureNwCalls();
                else {
                    if (srlSwipe.isRefreshing()) srlSwipe.setRefreshing(false);
                    isSwipe = false;
                }
            } else {
                if (srlSwipe.isRefreshing()) srlSwipe.setRefreshing(false);
                isSwipe = false;
                // Reached when either the user name or the token is undefined, so the user is
                // asked to log in again.
                Utils.logoutDialog(getActivity(), "admin", getResources().getString(R.string.loginAgain), getResources().getString(R.string.tokenNull));
            }
        });
    }

    private void feeStrucutureNwCalls() {
        // The token travels in a header, while the user name, the type and the financial year
        // saved in preferences go as query parameters.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("APP-PRIVATE-TOKEN", token);
        Map<String, String> params = new Hashtable<>();
        params.put("finyear", Utils.getFromPrefs(getActivity(), "finyear"));
        params.put("aUsName", aUsName);
        params.put("type", "admin");
        Call<JsonFeeMaster> nwCall = RetrofitClient.getRetrofit().create(RetrofitInterface.class)
                .getFeeMaster(headers, params);
        // A pull-to-refresh already shows the swipe spinner, so the blocking dialog is only for
        // the other loads.
        if (!isSwipe) {
            pdialog = Utils.showProgressDialog(getActivity(), getResources().getString(R.string.dWait));
            pdialog.show();
        }
        if (nwCall != null) {
            nwCall.enqueue(new Callback<JsonFeeMaster>() {
                @Override
                public void onResponse(Call<JsonFeeMaster> call, Response<JsonFeeMaster> result) {
                    Utils.dismissProgressdialog(pdialog);
                    isSwipe = false;
                    if (srlSwipe.isRefreshing()) srlSwipe.setRefreshing(false);
                    // The dialog and spinner are reset before this check, so they stop even when
                    // the fragment has been detached; only the result handling is skipped.
                    if (!isAdded()) return;
                    if (result.isSuccessful()) {
                        if (result.body() != null) {
                            if (Utils.isDefined(result.body().getStatus())
                                    && result.body().getStatus().equalsIgnoreCase("success")) {
                                // Set before the list check, so a successful but empty answer also
                                // counts as loaded and is not fetched again on the next visible
                                // event, only on a swipe.
                                isDataLoaded = true;
                                if (Utils.isListNotEmpty(result.body().getFeeMasterList())) {
                                    // Both the list reference and the adapter are replaced;
                                    // onRefresh later clears these same objects through
                                    // Utils.clearData.
                                    feeMasterList = result.body().getFeeMasterList();
                                    adapter = new FMasterAdapter(feeMasterList);
                                    noDataRecyclerView.setAdapter(adapter);
                                } else {
                                    Utils.showToast(getActivity(), getResources().getString(R.string.nodata));
                                }
                            } else if (Utils.isDefined(result.body().getMessage())) {
                                Utils.showToast(getActivity(), result.body().getMessage());
                            }
                        } else Utils.showToast(getActivity(), getResources().getString(R.string.nullResp));
                    } else {
                        // Non-2xx HTTP codes go to Utils.showRCodeMessage with the "admin" role.
                        Utils.showRCodeMessage(getActivity(), "admin", result);
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    isSwipe = false;
                    if (srlSwipe.isRefreshing()) srlSwipe.setRefreshing(false);
                    if (!isAdded()) return;
                    // The dialog is not dismissed here directly; it goes to Utils.showErrorMessage
                    // with the throwable.
                    Utils.showErrorMessage(getActivity(), t, pdialog);
                }
            });
        }
    }

    /**
     * The Handler is built once on the activity's main looper and reused for later posts.
     */
    private void postRunnable(Runnable runnable) {
        if (mainHandler == null && getActivity() != null)
            mainHandler = new Handler(getActivity().getMainLooper());
        mainHandler.post(runnable);
    }

    @Override
    public void onRefresh() {
        // Set before checkNetwork so the request skips the progress dialog; the old rows are
        // cleared first so the list is empty while the reload runs.
        isSwipe = true;
        Utils.clearData(feeMasterList, adapter);
        checkNetwork();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // The isAdded guard stops a load before attachment; onViewCreated then starts it from the
        // stored flag.
        if (isVisibleToUser && isAdded()) {
            if (!isDataLoaded)
                checkNetwork();
            isLoaded = true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses any dialog still showing when the view goes away, as a response may not have
        // arrived yet.
        Utils.dismissProgressdialog(pdialog);
    }
}
