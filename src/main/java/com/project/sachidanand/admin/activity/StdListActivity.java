/*
 * Shows the school standards for the logged-in admin and opens DivListActivity for a tapped
 * standard. onCreate loads the admin user name and token from the local database, and the list is
 * fetched once at creation and again on each swipe. checkNetwork posts the request to the main
 * handler; stdDivNwCalls sends the user name, the "admin" type and the financial year from
 * preferences. A successful response replaces stdList and the adapter as a whole. The blocking
 * progress dialog is skipped when the fetch comes from a swipe.
 */
package com.project.sachidanand.admin.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.project.sachidanand.R;
import com.project.sachidanand.admin.adapter.StdsAdapter;
import com.project.sachidanand.client.RetrofitClient;
import com.project.sachidanand.client.RetrofitInterface;
import com.project.sachidanand.db.DBAdminMethods;
import com.project.sachidanand.jsonModels.JsonSchool;
import com.project.sachidanand.models.Admin;
import com.project.sachidanand.models.Std;
import com.project.sachidanand.utils.NoDataRecyclerView;
import com.project.sachidanand.utils.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.project.sachidanand.utils.Utils.checkInternet;
import static com.project.sachidanand.utils.Utils.clearData;
import static com.project.sachidanand.utils.Utils.dismissProgressdialog;
import static com.project.sachidanand.utils.Utils.getFromPrefs;
import static com.project.sachidanand.utils.Utils.isDefined;
import static com.project.sachidanand.utils.Utils.isListNotEmpty;
import static com.project.sachidanand.utils.Utils.logoutDialog;
import static com.project.sachidanand.utils.Utils.showErrorMessage;
import static com.project.sachidanand.utils.Utils.showProgressDialog;
import static com.project.sachidanand.utils.Utils.showRCodeMessage;
import static com.project.sachidanand.utils.Utils.showToast;

public class StdListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private ProgressDialog pdialog;
    private Handler mainHandler;

    private SwipeRefreshLayout srlSwipe;
    /**
     * Shows the llNodata view whenever it holds no rows.
     */
    private NoDataRecyclerView noDataRecycler;
    private StdsAdapter adapter = null;

    // String Values
    private String aUsName = null, token = null;

    //List and Booleans
    private boolean isSwipe = false;
    /**
     * The item click handler reads from this list by position, so it has to be the same list the
     * current adapter shows.
     */
    private List<Std> stdList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_act_stddiv);

        /*
         * Setting toolbar
         * */
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Standards");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        /*
         * Refresh and Swipe
         * */
        srlSwipe = findViewById(R.id.noDataSrlSwipe);
        srlSwipe.setOnRefreshListener(this);

        // RecyclerView
        LinearLayout llNodata = findViewById(R.id.llNodata);
        noDataRecycler = findViewById(R.id.noDataRecycler);
        noDataRecycler.setEmptyView(llNodata);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        noDataRecycler.setLayoutManager(llm);

        // When the database has no admin row or value, the matching field stays null and
        // checkNetwork shows the logout dialog.
        DBAdminMethods adb = new DBAdminMethods(this);
        Admin admin = adb.getAdminInfoFromDB();
        if (admin != null) {
            if (isDefined(admin.getaUsName())) {
                aUsName = admin.getaUsName();
            }
            if (isDefined(admin.getaToken())) {
                token = admin.getaToken();
            }
        }

        // The list is fetched once at creation, and again only through a swipe.
        checkNetwork();

        noDataRecycler.addOnItemTouchListener(new RecyclerItemClickListener(this,
                noDataRecycler, new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // The tap is used only when the list has rows and both ids of the standard at that
                // position are defined; otherwise nothing happens.
                if (isListNotEmpty(stdList) && isDefined(stdList.get(position).getStId())
                        && isDefined(stdList.get(position).getStscFk())) {
                    Intent intent = new Intent(StdListActivity.this,
                            DivListActivity.class);
                    // DivListActivity receives the school key as "scFk" and the standard id as
                    // "stFk".
                    intent.putExtra("scFk", stdList.get(position).getStscFk());
                    intent.putExtra("stFk", stdList.get(position).getStId());
                    startActivity(intent);
                }
            }

            @Override
            public void onItemLongPress(View view, int position) {
            }
        }));
    }

    /**
     * Missing credentials lead to the logout dialog. When checkInternet returns false, no request
     * is made here. Either way the swipe spinner stops.
     */
    private void checkNetwork() {
        // Runs on the main handler, after the current event has finished.
        postRunnable(() -> {
            if (isDefined(aUsName) && isDefined(token)) {
                if (checkInternet(this)) {
                    stdDivNwCalls();
                } else {
                    if (srlSwipe.isRefreshing()) srlSwipe.setRefreshing(false);
                    isSwipe = false;
                }
            } else {
                if (srlSwipe.isRefreshing()) srlSwipe.setRefreshing(false);
                isSwipe = false;
                logoutDialog(this, "admin",
                        getResources().getString(R.string.loginAgain),
                        getResources().getString(R.string.tokenNull));
            }
        });
    }

    /**
     * Sends one request for the whole standard list; this screen has no paging.
     */
    private void stdDivNwCalls() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("APP-PRIVATE-TOKEN", token);

        // Hashtable rejects null values, so aUsName and the finyear preference must both be
        // present when this runs.
        Map<String, String> params = new Hashtable<>();
        params.put("aUsName", aUsName);
        params.put("type", "admin");
        params.put("finyear", getFromPrefs(this, "finyear"));

        Call<JsonSchool> nwCall = RetrofitClient.getRetrofit()
                .create(RetrofitInterface.class)
                .getStdInfo(headers, params);

        // A swipe already shows its own spinner, so the blocking dialog appears only for the first
        // load.
        if (!isSwipe) {
            pdialog = showProgressDialog(this,
                    getResources().getString(R.string.dWait));
            pdialog.show();
        }

        nwCall.enqueue(new Callback<JsonSchool>() {
            @Override
            public void onResponse(@NonNull Call<JsonSchool> call,
                                   @NonNull Response<JsonSchool> result) {
                // Indicators and the swipe flag are cleared first, so every response path ends
                // them.
                dismissProgressdialog(pdialog);
                isSwipe = false;
                if (srlSwipe.isRefreshing()) {
                    srlSwipe.setRefreshing(false);
                }
                if (result.isSuccessful()) {
                    if (result.body() != null) {
                        if (isDefined(result.body().getStatus()) &&
                                result.body().getStatus().equalsIgnoreCase("success")) {
                            // The old rows are cleared on any success, so an empty result leaves
                            // the empty view showing along with the no-data toast.
                            clearData(stdList, adapter);
                            if (isListNotEmpty(result.body().getStdList())) {
                                // The field now points at the response's list, and a new adapter
                                // is built around it so item clicks and rows stay in step.
                                stdList = result.body().getStdList();
                                adapter = new StdsAdapter(stdList);
                                noDataRecycler.setAdapter(adapter);
                            } else {
                                showToast(StdListActivity.this,
                                        getResources().getString(R.string.nodata));
                            }
                        } else {
                            if (isDefined(result.body().getMessage())) {
                                showToast(StdListActivity.this,
                                        result.body().getMessage());
                            }
                        }
                    } else {
                        showToast(StdListActivity.this,
                                getResources().getString(R.string.nullResp));
                    }
                } else {
                    showRCodeMessage(StdListActivity.this, "admin", result);
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonSchool> call, @NonNull Throwable t) {
                // The dialog is not dismissed here; it is passed to showErrorMessage with the
                // error.
                isSwipe = false;
                if (srlSwipe.isRefreshing()) {
                    srlSwipe.setRefreshing(false);
                }
                showErrorMessage(StdListActivity.this, t, pdialog);
            }
        });
    }

    /**
     * The handler is created on the main looper the first time a request is posted, then reused.
     */
    private void postRunnable(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(getMainLooper());
        }
        mainHandler.post(runnable);
    }

    @Override
    public void onRefresh() {
        // The rows are cleared before the request, so the empty view shows until the response
        // arrives.
        isSwipe = true;
        clearData(stdList, adapter);
        checkNetwork();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog here keeps it from outliving the activity when a request is still
        // running.
        dismissProgressdialog(pdialog);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the up arrow is handled, and it behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
