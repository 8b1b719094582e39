/*
 * Shows one student's results for a single exam term. onCreate wires two list views with their
 * empty views, hides both info panels and the floating button, then calls loadData. loadData reads
 * the term and session values from the launching intent, fills the header text views and chains
 * into checkNetwork. checkNetwork checks the user name, token and term id before resultsNwCalls
 * posts the request. Its callback replaces the exam-table and result lists and adapters, and shows
 * each panel only when its list arrives. The fields carry the state these steps share.
 */
package com.project.sachidanand.student.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.project.sachidanand.R;
import com.project.sachidanand.client.RetrofitClient;
import com.project.sachidanand.client.RetrofitInterface;
import com.project.sachidanand.jsonModels.JsonResults;
import com.project.sachidanand.models.ExamsTable;
import com.project.sachidanand.models.ExamsTerm;
import com.project.sachidanand.models.Results;
import com.project.sachidanand.teacher.adapter.ExTableAdapter;
import com.project.sachidanand.teacher.adapter.ResultAdapter;
import com.project.sachidanand.utils.NoDataRecyclerView;
import com.project.sachidanand.utils.Regular;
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

public class ResultActivity extends AppCompatActivity {

    /**
     * Kept as a field so the response callback, onFailure and onDestroy all reach the same dialog
     * instance.
     */
    private ProgressDialog pdialog;
    private AlertDialog alertDialog = null;
    private Regular tvEDiv, tvEStd, tvEPMark, tvETMark, tvETerm;
    private ResultAdapter adapter = null;
    private ExTableAdapter etAdapter = null;
    /**
     * Filled from intent extras in loadData; eTermId can later be overwritten by the id inside the
     * parcelable term.
     */
    private String usName = null, stFk = null, token = null, eTermId = null;
    /**
     * Both lists start empty so Utils.clearData has a list to work on before the first response;
     * each successful response replaces them whole.
     */
    private List<Results> resultsList = new ArrayList<>();
    private List<ExamsTable> examsTableList = new ArrayList<>();
    private NoDataRecyclerView noDataRecycler, resRecycler;
    private LinearLayout llEtableInfo;
    private CardView cvRtableInfo;
    /**
     * Without this parcelable, loadData never reaches checkNetwork, so no request is sent even
     * when an etId extra is present.
     */
    private ExamsTerm eTerm;
    /**
     * Created on first use in postRunnable and bound to the main looper.
     */
    private Handler mainHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_act_exam_dtil);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Result");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        LinearLayout llNodata = findViewById(R.id.llNodata);
        LinearLayout llNoResData = findViewById(R.id.llNoResData);
        noDataRecycler = findViewById(R.id.noDataRecycler);
        // llNodata is the empty view for the exam-table list and llNoResData for the results list,
        // each attached to its own recycler.
        noDataRecycler.setEmptyView(llNodata);
        final LinearLayoutManager llm = new LinearLayoutManager(this);
        noDataRecycler.setLayoutManager(llm);

        resRecycler = findViewById(R.id.resRecycler);
        final LinearLayoutManager llm2 = new LinearLayoutManager(this);
        resRecycler.setLayoutManager(llm2);
        resRecycler.setEmptyView(llNoResData);

        llEtableInfo = findViewById(R.id.llEtableInfo);
        // Both panels start hidden and are only made visible in the response callback once their
        // data arrives.
        llEtableInfo.setVisibility(View.GONE);

        cvRtableInfo = findViewById(R.id.cvRtableInfo);
        cvRtableInfo.setVisibility(View.GONE);

        FloatingActionButton etableFab = findViewById(R.id.etableFab);
        // The layout's floating button is hidden here, and nothing in this class shows it again.
        etableFab.hide();
        tvETerm = findViewById(R.id.tvETerm);
        tvEPMark = findViewById(R.id.tvEPMark);
        tvETMark = findViewById(R.id.tvETMark);
        tvEStd = findViewById(R.id.tvEStd);
        tvEDiv = findViewById(R.id.tvEDiv);

        // Runs after every view is found, because the posted task writes into the header text
        // views.
        loadData();
    }

    private void loadData() {
        // Posted to the main looper, so this runs after onCreate has returned.
        postRunnable(() -> {
            if(getIntent()!=null){
                if(getIntent().hasExtra("examterm")){
                    eTerm = Objects.requireNonNull(getIntent().getExtras()).getParcelable("examterm");
                }
                if(getIntent().hasExtra("etId")){
                    eTermId = Objects.requireNonNull(getIntent().getExtras()).getString("etId");
                }
                if(getIntent().hasExtra("stFk")){
                    stFk = Objects.requireNonNull(getIntent().getExtras()).getString("stFk");
                }
                if(getIntent().hasExtra("usName")){
                    usName = Objects.requireNonNull(getIntent().getExtras()).getString("usName");
                }
                if(getIntent().hasExtra("token")){
                    token = Objects.requireNonNull(getIntent().getExtras()).getString("token");
                }
            }
            // The header fields and the network check are all skipped when no term parcelable was
            // passed.
            if(eTerm!=null) {
                if(Utils.isDefined(eTerm.getEtId())){
                    // This runs after the extras are read, so a defined id inside the parcelable
                    // wins over a separate etId extra.
                    eTermId = eTerm.getEtId();
                }
                if(Utils.isDefined(eTerm.getEtTerm())){
                    tvETerm.setText(eTerm.getEtTerm());
                }
                if(Utils.isDefined(eTerm.getEtPMark())){
                    tvEPMark.setText(eTerm.getEtPMark());
                }
                if(Utils.isDefined(eTerm.getEtTMark())){
                    tvETMark.setText(eTerm.getEtTMark());
                }
                if(Utils.isDefined(eTerm.getStStd())){
                    tvEStd.setText(eTerm.getStStd());
                }
                if(Utils.isDefined(eTerm.getEtdvFk())){
                    tvEDiv.setText(eTerm.getEtdvFk());
                }

                // The request path starts only from here, so it needs a non-null eTerm.
                checkNetwork();
            }
        });
    }

    private void checkNetwork() {
        postRunnable(() -> {
            // A missing user name or token ends the session through the logout dialog instead of
            // sending a request.
            if (Utils.isDefined(usName) && Utils.isDefined(token)) {
                if(Utils.isDefined(eTermId)) {
                    // When checkInternet returns false, no request is made and this method shows
                    // nothing itself.
                    if (Utils.checkInternet(ResultActivity.this)) {
                        resultsNwCalls();
                    }
                }else{
                    Utils.showToast(ResultActivity.this, "Unable to get exam term info");
                }
            } else {
                Utils.logoutDialog(ResultActivity.this, "student",
                        getResources().getString(R.string.loginAgain),
                        getResources().getString(R.string.tokenNull));
            }
        });
    }

    /**
     * The user name is sent as both sFk and sAdmNo, alongside the student key, term id and the
     * finyear value stored in preferences. The token goes in the header.
     */
    private void resultsNwCalls() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("APP-PRIVATE-TOKEN", token);
        Map<String, String> params = new Hashtable<>();
        params.put("type", "student");
        params.put("sFk", usName);
        params.put("sAdmNo", usName);
        params.put("stFk", stFk);
        params.put("etId", eTermId);
        params.put("finyear", Utils.getFromPrefs(this, "finyear"));
        final Call<JsonResults> nwCall = RetrofitClient.getRetrofit().create(RetrofitInterface.class).getStudentResult(headers, params);
        // The dialog is shown just before enqueue, and every path out of the callback dismisses
        // it.
        pdialog = Utils.showProgressDialog(this, getResources().getString(R.string.dWait));
        pdialog.show();
        nwCall.enqueue(new Callback<JsonResults>() {
            @Override
            public void onResponse(@NonNull Call<JsonResults> call, @NonNull Response<JsonResults> result) {
                // Dismissing first means no branch below can leave the dialog on screen.
                Utils.dismissProgressdialog(pdialog);
                if (result.isSuccessful()) {
                    if (result.body() != null) {
                        if (Utils.isDefined(result.body().getStatus())
                                && result.body().getStatus().equalsIgnoreCase("success")) {
                            // Both lists are cleared before refilling, so rows from an earlier
                            // response do not survive a response that lacks them.
                            Utils.clearData(resultsList,adapter);
                            Utils.clearData(examsTableList,etAdapter);
                            // Results are read only inside this branch. Take a response with 3
                            // exam-table rows and 0 results: the exam panel appears and the
                            // results card keeps its earlier visibility. With 0 exam-table rows,
                            // the results are ignored and only the no-data toast appears.
                            if(Utils.isListNotEmpty(result.body().getExamsTableList())){
                                // Visibility is only ever set to VISIBLE in this callback, never
                                // back to GONE.
                                llEtableInfo.setVisibility(View.VISIBLE);
                                examsTableList = result.body().getExamsTableList();
                                etAdapter = new ExTableAdapter(examsTableList);
                                noDataRecycler.setAdapter(etAdapter);

                                if(Utils.isListNotEmpty(result.body().getResultsList())){
                                    cvRtableInfo.setVisibility(View.VISIBLE);
                                    resultsList = result.body().getResultsList();
                                    adapter = new ResultAdapter(resultsList);
                                    resRecycler.setAdapter(adapter);
                                }
                            }else{
                                Utils.showToast(ResultActivity.this, getResources().getString(R.string.nodata));
                            }
                        } else {
                            // When the status is not success and no message is given, the user
                            // sees nothing.
                            if (Utils.isDefined(result.body().getMessage())) {
                                Utils.showToast(ResultActivity.this, result.body().getMessage());
                            }
                        }
                    }else{
                        Utils.showToast(ResultActivity.this, getResources().getString(R.string.nullResp));
                    }
                } else {
                    // Non-2xx responses go to Utils with the student role.
                    Utils.showRCodeMessage(ResultActivity.this, "student", result);
                }
            }
            @Override
            public void onFailure(@NonNull Call nwCall, @NonNull Throwable t) {
                // The dialog is passed along because the dismiss at the top of onResponse does not
                // run on this path.
                Utils.showErrorMessage(ResultActivity.this, t, pdialog);
            }
        });
    }

    /**
     * Each runnable is queued behind the message currently being handled on the main thread,
     * rather than run inline.
     */
    private void postRunnable(Runnable runnable) {
        if (mainHandler == null) mainHandler = new Handler(getMainLooper());
        mainHandler.post(runnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers the activity closing while a request is still outstanding.
        Utils.dismissProgressdialog(pdialog);

        if(alertDialog!=null && alertDialog.isShowing()){
            alertDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow takes the same path as the back button.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
