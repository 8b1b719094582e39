/*
 * Shows the admin a list of transports fetched from the server and opens a route list when a row
 * is tapped. onCreate reads the stored admin username and token, then queues checkNetwork.
 * checkNetwork either starts transportsNwCalls or ends the refresh state and asks the user to log
 * in again. A successful response replaces both transportList and the adapter. A swipe clears the
 * rows and repeats the same path, and the isSwipe flag decides whether a blocking progress dialog
 * or only the swipe spinner shows while the request is pending.
 */
package com.project.sachidanand.admin.activity;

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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.project.sachidanand.R;
import com.project.sachidanand.admin.adapter.TransportsAdapter;
import com.project.sachidanand.client.RetrofitClient;
import com.project.sachidanand.client.RetrofitInterface;
import com.project.sachidanand.db.DBAdminMethods;
import com.project.sachidanand.jsonModels.JsonTransports;
import com.project.sachidanand.models.Admin;
import com.project.sachidanand.models.Transport;
import com.project.sachidanand.utils.NoDataRecyclerView;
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

public class TransportListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private Handler mainHandler;
    private ProgressDialog pdialog;
    private SwipeRefreshLayout srlSwipe;
    private NoDataRecyclerView noDataRecycler;
    private TransportsAdapter adapter = null;

    private String aUsName = null;
    private String token = null;
    /**
     * True only while a swipe-started load is pending; it hides the progress dialog because the
     * swipe spinner already shows, and every completion path sets it back to false.
     */
    private boolean isSwipe = false;

    /**
     * Each successful load swaps in the response's list object rather than filling this one, so
     * the click listener always indexes the list the current adapter shows.
     */
    private List<Transport> transportList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_act_driver);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Transports");
        setSupportActionBar(toolbar);
        // setSupportActionBar was just called, so requireNonNull only guards against a missing
        // action bar.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        srlSwipe = findViewById(R.id.noDataSrlSwipe);
        srlSwipe.setOnRefreshListener(this);

        LinearLayout llNodata = findViewById(R.id.llNodata);
        noDataRecycler = findViewById(R.id.noDataRecycler);
        noDataRecycler.setEmptyView(llNodata);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        noDataRecycler.setLayoutManager(llm);

        // If no admin row exists or a field is undefined, aUsName or token stays null and
        // checkNetwork shows the log-in-again dialog instead of loading.
        Admin admin = new DBAdminMethods(TransportListActivity.this).getAdminInfoFromDB();
        if(admin != null) {
            if (Utils.isDefined(admin.getaUsName())) aUsName = admin.getaUsName();
            if(Utils.isDefined(admin.getaToken())) {
                token = admin.getaToken();
            }
        }

        // The load is posted to the main looper, so it runs after onCreate returns rather than
        // inside it.
        checkNetwork();
        noDataRecycler.addOnItemTouchListener(new RecyclerItemClickListener(TransportListActivity.this, noDataRecycler, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View childView, int position) {
                // Taps are ignored while the list is empty, for example right after a swipe has
                // cleared it.
                if(Utils.isListNotEmpty(transportList)) {
                    Intent i = new Intent(TransportListActivity.this, TrRouteListActivity.class);
                    i.putExtra("rNum", transportList.get(position).getTrRNo());
                    startActivity(i);
                }
            }

            @Override
            public void onItemLongPress(View childView, int position) {}
        }));
    }

    /**
     * Creates the main-looper handler on first use; every load trigger goes through here so the
     * credential check and the UI updates run on the main thread.
     */
    private void postRunnable(Runnable r) {
        if(mainHandler == null) {
            mainHandler = new Handler(getMainLooper());
        }
        mainHandler.post(r);
    }

    //Network
    private void transportsNwCalls() {

        // Hashtable throws on null values, so this relies on checkNetwork having confirmed that
        // aUsName is defined before calling.
        Map<String, String> params = new Hashtable<>();
        params.put("aUsName", aUsName);
        params.put("scFk", "1");
        params.put("finyear", Utils.getFromPrefs(TransportListActivity.this, "finyear"));

        HashMap<String, String> headers = new HashMap<>();
        headers.put("APP-PRIVATE-TOKEN", token);

        Call<JsonTransports> nwCall = RetrofitClient.getRetrofit().create(RetrofitInterface.class).getTransports(headers, params);

        // Swipe loads already show the refresh spinner, so only other loads get the dialog.
        if(!isSwipe) {
            pdialog = Utils.showProgressDialog(TransportListActivity.this, getResources().getString(R.string.dWait));
            pdialog.show();
        }

        nwCall.enqueue(new Callback<JsonTransports>() {
            @Override
            public void onResponse(Call<JsonTransports> call, Response<JsonTransports> result) {
                // The loading indicators are ended before the result is inspected, so every
                // response branch below leaves the screen idle.
                isSwipe = false;
                Utils.dismissProgressdialog(pdialog);
                if (srlSwipe.isRefreshing()) {
                    srlSwipe.setRefreshing(false);
                }
                if (result.isSuccessful()) {
                    if (result.body() != null) {
                        if (Utils.isDefined(result.body().getStatus()) && result.body().getStatus().equalsIgnoreCase("success")) {
                            // Old rows are cleared first; when the server reports success with an
                            // empty list, the screen stays empty and only the no-data toast
                            // appears.
                            Utils.clearData(transportList, adapter);
                            if (Utils.isListNotEmpty(result.body().getTransportList())) {
                                transportList = result.body().getTransportList();
                                // A new adapter is built around the new list instead of notifying
                                // the old one.
                                adapter = new TransportsAdapter(transportList);
                                noDataRecycler.setAdapter(adapter);
                            } else {
                                Utils.showToast(TransportListActivity.this, getResources().getString(R.string.nodata));
                            }
                        } else {
                            if (Utils.isDefined(result.body().getMessage())) {
                                Utils.showToast(TransportListActivity.this, result.body().getMessage());
                            }
                        }
                    } else {
                        Utils.showToast(TransportListActivity.this, getResources().getString(R.string.nullResp));
                    }
                } else {
                    // Non-2xx HTTP codes are handed to the shared handler with the "admin" role.
                    Utils.showRCodeMessage(TransportListActivity.this, "admin", result);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                isSwipe = false;
                if (srlSwipe.isRefreshing()) {
                    srlSwipe.setRefreshing(false);
                }
                // The pending dialog is passed to the shared error handler along with the failure.
                Utils.showErrorMessage(TransportListActivity.this, t, pdialog);
            }
        });
    }

    private void checkNetwork() {
        postRunnable(() -> {
            // Both credentials are required; when either is missing, the spinner stops and the
            // user is sent to log in again.
            if(Utils.isDefined(aUsName) && Utils.isDefined(token)) {
                if(Utils.checkInternet(TransportListActivity.this)) {
                    transportsNwCalls();
                } else {
                    // With no connection only the refresh state is reset here, and no request is
                    // made.
                    if (srlSwipe.isRefreshing()) srlSwipe.setRefreshing(false);
                    isSwipe = false;
                }
            } else {
                if (srlSwipe.isRefreshing()) srlSwipe.setRefreshing(false);
                isSwipe = false;
                Utils.logoutDialog(TransportListActivity.this, "admin", getResources().getString(R.string.loginAgain),
                        getResources().getString(R.string.tokenNull));
            }
        });
    }

    @Override
    public void onRefresh() {
        // Must be set before checkNetwork, so the request that follows skips the progress dialog.
        isSwipe = true;
        Utils.clearData(transportList, adapter);
        checkNetwork();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any dialog still showing so it does not outlive the activity.
        Utils.dismissProgressdialog(pdialog);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back button.
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
