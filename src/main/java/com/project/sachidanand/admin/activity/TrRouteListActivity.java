/*
 * Shows the transport routes for the route number passed as the "rNum" intent extra, for the
 * logged-in administrator. Credentials come synchronously from the local database in onCreate.
 * checkNetwork then posts the request to a main-thread Handler, so it runs after onCreate returns.
 * transportsNwCalls calls getTRoutesByRNo and, on success, swaps in routesList and a new
 * TRoutesAdapter. A swipe clears the rows, sets isSwipe to skip the progress dialog, and reloads
 * through the same path.
 */
package com.project.sachidanand.admin.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.project.sachidanand.R;
import com.project.sachidanand.admin.adapter.TRoutesAdapter;
import com.project.sachidanand.client.RetrofitClient;
import com.project.sachidanand.client.RetrofitInterface;
import com.project.sachidanand.db.DBAdminMethods;
import com.project.sachidanand.jsonModels.JsonRoutes;
import com.project.sachidanand.models.Admin;
import com.project.sachidanand.models.TRoutes;
import com.project.sachidanand.utils.NoDataRecyclerView;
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
import retrofit2.Retrofit;

public class TrRouteListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout srlSwipe;
    /**
     * Null until the first non-empty response; replaced, not updated, for each new list.
     */
    private TRoutesAdapter adapter = null;
    private NoDataRecyclerView noDataRecycler;
    /**
     * Always the list the current adapter shows; it is replaced by the response's own list on
     * success.
     */
    private List<TRoutes> routesList = new ArrayList<>();
    private ProgressDialog pdialog;
    /**
     * Sent back under the same "rNum" key; stays null when the extra is absent.
     */
    private String rNo;
    private Handler mainHandler;
    private String aUsName = null;
    private String token = null;
    /**
     * True only during a swipe-triggered load, so the SwipeRefreshLayout spinner is used instead
     * of the progress dialog.
     */
    private boolean isSwipe = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_act_driver);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Routes");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);
        // hasExtra is checked first, so requireNonNull on getExtras runs only when the extra
        // exists.
        if (getIntent().hasExtra("rNum")) {
            rNo = Objects.requireNonNull(getIntent().getExtras()).getString("rNum");
        }

        srlSwipe = findViewById(R.id.noDataSrlSwipe);
        srlSwipe.setOnRefreshListener(this);
        LinearLayout llNoData = findViewById(R.id.llNodata);
        noDataRecycler = findViewById(R.id.noDataRecycler);
        noDataRecycler.setEmptyView(llNoData);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        noDataRecycler.setLayoutManager(llm);

        // aUsName and token stay null when the admin record is missing or a value is undefined,
        // which routes checkNetwork to the logout dialog.
        DBAdminMethods dbAdminMethods = new DBAdminMethods(this);
        Admin admin = dbAdminMethods.getAdminInfoFromDB();
        if (admin != null) {
            if (Utils.isDefined(admin.getaUsName())) {
                aUsName = admin.getaUsName();
            }
            if (Utils.isDefined(admin.getaToken())) {
                token = admin.getaToken();
            }
        }
        // Posted, so the request begins only after onCreate has finished.
        checkNetwork();
    }

    /**
     * Creates one Handler on the main looper on first use and queues the runnable after pending
     * messages.
     */
    private void postRunnable(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(this.getMainLooper());
        }
        mainHandler.post(runnable);
    }

    /**
     * Sends aUsName, rNum and the "finyear" preference value with the token header. Hashtable
     * requires every value, rNo included, to be non-null.
     */
    private void transportsNwCalls() {
        Map<String, String> body = new Hashtable<>();
        body.put("aUsName", aUsName);
        body.put("rNum", rNo);
        body.put("finyear", Utils.getFromPrefs(this, "finyear"));

        Retrofit retrofit = RetrofitClient.getRetrofit();
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);

        HashMap<String, String> headers = new HashMap<>();
        headers.put("APP-PRIVATE-TOKEN", token);
        Call<JsonRoutes> nwCall = retrofitInterface.getTRoutesByRNo(headers, body);
        // The dialog is skipped on a swipe because the refresh spinner is already visible.
        if (!isSwipe) {
            pdialog = Utils.showProgressDialog(this, getResources().getString(R.string.dWait));
            pdialog.show();
        }
        nwCall.enqueue(new Callback<JsonRoutes>() {
            @Override
            public void onResponse(@NonNull Call<JsonRoutes> call, @NonNull Response<JsonRoutes> result) {
                // The flag and both indicators are reset before the result is inspected, so they
                // clear on every response.
                isSwipe = false;
                Utils.dismissProgressdialog(pdialog);
                if (srlSwipe.isRefreshing()) {
                    srlSwipe.setRefreshing(false);
                }
                if (result.isSuccessful()) {
                    if (result.body() != null) {
                        if (Utils.isDefined(result.body().getStatus()) && result.body().getStatus().equalsIgnoreCase("success")) {

                            // Old rows are cleared only on a success status. An empty route list
                            // leaves them cleared and shows the nodata toast.
                            Utils.clearData(routesList, adapter);

                            if (Utils.isListNotEmpty(result.body().getRoutesList())) {
                                routesList = result.body().getRoutesList();
                                adapter = new TRoutesAdapter(routesList);
                                noDataRecycler.setAdapter(adapter);
                            } else {
                                Utils.showToast(TrRouteListActivity.this, getResources().getString(R.string.nodata));
                            }
                        } else if (Utils.isDefined(result.body().getMessage())) {
                            Utils.showToast(TrRouteListActivity.this, result.body().getMessage());
                        }
                    } else {
                        Utils.showToast(TrRouteListActivity.this, getResources().getString(R.string.nullResp));
                    }
                } else {
                    // Responses outside the 2xx range go to showRCodeMessage with the "admin"
                    // role.
                    Utils.showRCodeMessage(TrRouteListActivity.this, "admin", result);
                }
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull Throwable t) {
                // Failure resets the swipe state and spinner too, then passes pdialog to the error
                // helper.
                isSwipe = false;
                if (srlSwipe.isRefreshing()) {
                    srlSwipe.setRefreshing(false);
                }
                Utils.showErrorMessage(TrRouteListActivity.this, t, pdialog);
            }
        });
    }

    /**
     * Offline, it only stops the spinner and resets isSwipe, so rows cleared by onRefresh stay
     * empty. Without credentials, it also shows the logout dialog.
     */
    private void checkNetwork() {
        postRunnable(() -> {
            if (Utils.isDefined(aUsName) && Utils.isDefined(token)) {
                if (Utils.checkInternet(TrRouteListActivity.this)) {
                    transportsNwCalls();
                } else {
                    if (srlSwipe.isRefreshing()) srlSwipe.setRefreshing(false);
                    isSwipe = false;
                }
            } else {
                if (srlSwipe.isRefreshing()) srlSwipe.setRefreshing(false);
                isSwipe = false;
                Utils.logoutDialog(TrRouteListActivity.this, "admin", getResources().getString(R.string.loginAgain), getResources().getString(R.string.tokenNull));
            }
        });
    }

    @Override
    public void onRefresh() {
        isSwipe = true;
        Utils.clearData(routesList, adapter);
        checkNetwork();
    }

    @Override
    protected void onDestroy() {
        // Dismisses any open progress dialog while the activity is destroyed.
        super.onDestroy();
        Utils.dismissProgressdialog(pdialog);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow is handled like Back, and the superclass result is returned for
        // every item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
