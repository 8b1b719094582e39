/*
 * Lists the divisions for the stFk and scFk keys passed in the intent, loading them from the
 * server when the screen opens and again on every swipe refresh. The admin user name and token are
 * read from the local database. checkNetwork, posted to the main looper, sends the request only
 * when both are present and the device is online, and otherwise stops the refresh spinner.
 * divNwCalls builds the request, and its callback replaces divList and creates a new DivsAdapter
 * or shows a message. isSwipe decides whether the progress dialog or the swipe spinner serves as
 * the loading indicator.
 */
package com.project.sachidanand.admin.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.project.sachidanand.R;
import com.project.sachidanand.admin.adapter.DivsAdapter;
import com.project.sachidanand.client.RetrofitClient;
import com.project.sachidanand.client.RetrofitInterface;
import com.project.sachidanand.db.DBAdminMethods;
import com.project.sachidanand.jsonModels.JsonSchool;
import com.project.sachidanand.models.Admin;
import com.project.sachidanand.models.Div;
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

public class DivListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Null until the first non-empty response; a new instance is created for each successful load.
     */
    private DivsAdapter adapter = null;
    private NoDataRecyclerView noDataRecycler;
    private String aUsName = null, token = null, stFk, scFk;
    private SwipeRefreshLayout srlSwipe;
    /**
     * True while a swipe refresh runs. The swipe spinner then replaces the progress dialog. Both
     * callbacks reset it, and so does checkNetwork where it sends no request.
     */
    private boolean isSwipe = false;
    private ProgressDialog pdialog;
    /**
     * Each non-empty response replaces this list rather than refilling it; clearData empties the
     * old one first.
     */
    private List<Div> divList = new ArrayList<>();
    private Handler mainHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_act_stddiv);

        if (getIntent() != null) {

            if (getIntent().hasExtra("stFk")) {
                stFk = Objects.requireNonNull(getIntent().getExtras()).getString("stFk");
            }

            if (getIntent().hasExtra("scFk")) {
                scFk = Objects.requireNonNull(getIntent().getExtras()).getString("scFk");
            }
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Divisions");
        setSupportActionBar(toolbar);

        (Objects.requireNonNull(getSupportActionBar())).setDisplayHomeAsUpEnabled(true);

        srlSwipe = findViewById(R.id.noDataSrlSwipe);
        srlSwipe.setOnRefreshListener(this);

        LinearLayout llNodata = findViewById(R.id.llNodata);
        noDataRecycler = findViewById(R.id.noDataRecycler);
        // Registered as the empty view of NoDataRecyclerView for when the list has no rows.
        noDataRecycler.setEmptyView(llNodata);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        noDataRecycler.setLayoutManager(llm);

        DBAdminMethods dbAdminMethods = new DBAdminMethods(this);
        Admin admin = dbAdminMethods.getAdminInfoFromDB();
        // If no admin row is stored, both credentials stay null and checkNetwork shows the logout
        // dialog.
        if (admin != null) {
            if (Utils.isDefined(admin.getaUsName()))
                aUsName = admin.getaUsName();
            if (Utils.isDefined(admin.getaToken()))
                token = admin.getaToken();
        }

        checkNetwork();
    }

    private void checkNetwork() {
        postRunnable(() -> {
            if (Utils.isDefined(aUsName) && Utils.isDefined(token)) {
                if (Utils.checkInternet(DivListActivity.this)) {
                    divNwCalls();
                } else {
                    // No request is sent, so no callback will run; the spinner and flag must be
                    // reset here.
                    if (srlSwipe.isRefreshing()) srlSwipe.setRefreshing(false);
                    isSwipe = false;
                }
            } else {
                if (srlSwipe.isRefreshing()) srlSwipe.setRefreshing(false);
                isSwipe = false;
                Utils.logoutDialog(DivListActivity.this, "admin", getResources().getString(R.string.loginAgain),
                        getResources().getString(R.string.tokenNull));
            }
        });
    }

    private void divNwCalls() {
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-PRIVATE-TOKEN", token);
        // Hashtable throws NullPointerException on a null value, so finyear, stFk and scFk must
        // all be non-null; a missing intent extra leaves its key null.
        Map<String, String> params = new Hashtable<>();
        params.put("finyear", Utils.getFromPrefs(this, "finyear"));
        params.put("aUsName", aUsName);
        params.put("type", "admin");
        params.put("stFk", stFk);
        params.put("scFk", scFk);
        Retrofit retrofit = RetrofitClient.getRetrofit();
        RetrofitInterface apiService = retrofit.create(RetrofitInterface.class);
        Call<JsonSchool> nwCall = apiService.getDivInfo(headers, params);
        // During a swipe refresh the SwipeRefreshLayout spinner is already showing, so no dialog
        // is created.
        if (!isSwipe) {
            pdialog = Utils.showProgressDialog(DivListActivity.this, getResources().getString(R.string.dWait));
            pdialog.show();
        }
        nwCall.enqueue(new Callback<JsonSchool>() {
            @Override
            public void onResponse(@NonNull Call<JsonSchool> call, @NonNull Response<JsonSchool> result) {
                // The indicators are reset before the result is examined, so they stop even when
                // the response turns out to be an error.
                Utils.dismissProgressdialog(pdialog);
                isSwipe = false;
                if (srlSwipe.isRefreshing()) {
                    srlSwipe.setRefreshing(false);
                }

                if (result.isSuccessful()) {
                    if (result.body() != null) {
                        if (Utils.isDefined(result.body().getStatus()) && result.body().getStatus().equalsIgnoreCase("success")) {
                            // Old rows are cleared before the new list is checked, so an empty
                            // success leaves no rows and shows the no-data toast.
                            Utils.clearData(divList, adapter);
                            if (Utils.isListNotEmpty(result.body().getDivList())) {
                                divList = result.body().getDivList();
                                adapter = new DivsAdapter(divList);
                                noDataRecycler.setAdapter(adapter);
                            } else {
                                Utils.showToast(DivListActivity.this, getResources().getString(R.string.nodata));
                            }
                        } else {
                            if (Utils.isDefined(result.body().getMessage())) {
                                Utils.showToast(DivListActivity.this, result.body().getMessage());
                            }
                        }
                    } else {
                        Utils.showToast(DivListActivity.this, getResources().getString(R.string.nullResp));
                    }
                } else {
                    Utils.showRCodeMessage(DivListActivity.this, "admin", result);
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonSchool> call, @NonNull Throwable t) {
                // pdialog is passed to the shared error handler instead of being dismissed here.
                isSwipe = false;
                if (srlSwipe.isRefreshing()) {
                    srlSwipe.setRefreshing(false);
                }
                Utils.showErrorMessage(DivListActivity.this, t, pdialog);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Rows are cleared at once, before the request returns, so a refresh that sends no request
        // or fails leaves the list empty.
        isSwipe = true;
        Utils.clearData(divList, adapter);
        checkNetwork();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog still open when the activity is destroyed during a load.
        Utils.dismissProgressdialog(pdialog);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Creates the main-looper handler on first use; posted work runs on the UI thread after the
     * current callback has returned.
     */
    private void postRunnable(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(getMainLooper());
        }
        mainHandler.post(runnable);
    }

}
