/*
 * Shows one exam term's timetable for a class and lets the user add rows or edit them. onCreate
 * binds the views and calls loadData, which reads the term and user details from the intent, fills
 * the header labels and requests the rows through checkNetwork and eTableNwCalls. The floating
 * button and row taps go through getSubjectsByStFk, which fetches the subject list and caches it
 * in jsonSubject, then opens the dialog built by addorUpdateETable. That dialog's submit writes
 * sbFk, strEtDate, strEtTime and eTableId into fields that eTableNwCalls reads when it builds the
 * add or update request. Most steps are posted to a main-thread Handler through postRunnable, so
 * they run after the current callback returns.
 */
package com.project.sachidanand.teacher.activity;

import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.project.sachidanand.R;
import com.project.sachidanand.client.RetrofitClient;
import com.project.sachidanand.client.RetrofitInterface;
import com.project.sachidanand.jsonModels.JsonExamsTable;
import com.project.sachidanand.jsonModels.JsonSubject;
import com.project.sachidanand.models.ExamsTable;
import com.project.sachidanand.models.ExamsTerm;
import com.project.sachidanand.models.Subject;
import com.project.sachidanand.spadapter.PromptAdapter;
import com.project.sachidanand.spadapter.SpSubAdapter;
import com.project.sachidanand.teacher.adapter.ExTableAdapter;
import com.project.sachidanand.utils.GetSub;
import com.project.sachidanand.utils.NoDataRecyclerView;
import com.project.sachidanand.utils.RecyclerItemClickListener;
import com.project.sachidanand.utils.Regular;
import com.project.sachidanand.utils.SelectDateFragment;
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

public class ExamTableActivity extends AppCompatActivity {

    /**
     * Shared progress dialog for every request; onResponse dismisses it first, and onDestroy
     * dismisses it again in case a request is still pending.
     */
    private ProgressDialog pdialog;
    private Handler mainHandler;
    /**
     * Holds the dialog most recently opened by addorUpdateETable, so its Cancel and Submit buttons
     * and onDestroy can dismiss it.
     */
    private AlertDialog alertDialog = null;

    private Regular tvETerm, tvEPMark, tvETMark, tvEStd, tvEDiv;
    private LinearLayout llEtableInfo;
    private NoDataRecyclerView noDataRecycler;
    private GetSub getSub = null;
    /**
     * Cached subject response; once it holds a non-empty list, later taps skip the subject
     * request.
     */
    private JsonSubject jsonSubject = null;
    private ExTableAdapter adapter = null;
    private SelectDateFragment newFragment = null;
    private String usName = null;
    private String token = null;
    private String stFk = null;
    private String scFk = null;
    /**
     * Id of the row being edited; addorUpdateETable clears it each time it opens, so an add never
     * carries a previous row's id.
     */
    private String eTableId = null;
    private String eTermId = null;
    private String uType = null;
    /**
     * Values set by the dialog's submit handler and read by eTableNwCalls for add and update
     * requests.
     */
    private String sbFk = null;
    private String strEtDate = null;
    private String strEtTime = null;
    private ExamsTerm eTerm;
    /**
     * Replaced by the list from each successful "get"; row taps index into it by adapter position.
     */
    private List<ExamsTable> examsTableList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_act_exam_dtil);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Exam Timetable");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        FloatingActionButton etableFab = findViewById(R.id.etableFab);
        LinearLayout llNodata = findViewById(R.id.llNodata);
        llEtableInfo = findViewById(R.id.llEtableInfo);
        // Term details stay hidden until a "get" returns at least one row.
        llEtableInfo.setVisibility(View.GONE);

        noDataRecycler = findViewById(R.id.noDataRecycler);
        noDataRecycler.setEmptyView(llNodata);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        noDataRecycler.setLayoutManager(llm);

        tvETerm = findViewById(R.id.tvETerm);
        tvEPMark = findViewById(R.id.tvEPMark);
        tvETMark = findViewById(R.id.tvETMark);
        tvEStd = findViewById(R.id.tvEStd);
        tvEDiv = findViewById(R.id.tvEDiv);
        // loadData posts its work, so the intent is read after onCreate returns, not during it.
        loadData();

        etableFab.setOnClickListener(v -> {
            // Adding needs the standard id from the intent; passing null opens an empty dialog
            // that submits as "add".
            if (Utils.isDefined(stFk))
                getSubjectsByStFk(null);
            else
                Utils.showToast(this, "Standard not found");
        });

        noDataRecycler.addOnItemTouchListener(new RecyclerItemClickListener(this, noDataRecycler, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position comes from the recycler, whose adapter was built from this same
                // list, so the index matches the tapped row.
                if (Utils.isListNotEmpty(examsTableList))
                    getSubjectsByStFk(examsTableList.get(position));
            }

            @Override
            public void onItemLongPress(View view, int position) {
            }
        }));
    }

    private void loadData() {
        postRunnable(() -> {
            // Each extra is read only if present; a missing usName or token leaves the field null
            // and checkNetwork then shows the logout dialog.
            if (getIntent() != null) {
                if (getIntent().hasExtra("examterm"))
                    eTerm = getIntent().getParcelableExtra("examterm");
                if (getIntent().hasExtra("usName"))
                    usName = getIntent().getStringExtra("usName");
                if (getIntent().hasExtra("type"))
                    uType = getIntent().getStringExtra("type");
                if (getIntent().hasExtra("token"))
                    token = getIntent().getStringExtra("token");
                if (getIntent().hasExtra("stFk"))
                    stFk = getIntent().getStringExtra("stFk");
                if (getIntent().hasExtra("scFk"))
                    scFk = getIntent().getStringExtra("scFk");
            }
            // Without an exam term no request is made and the header labels stay blank.
            if (eTerm != null) {
                if (Utils.isDefined(eTerm.getEtId()))
                    eTermId = eTerm.getEtId();
                if (Utils.isDefined(eTerm.getEtTerm()))
                    tvETerm.setText(eTerm.getEtTerm());
                if (Utils.isDefined(eTerm.getEtPMark()))
                    tvEPMark.setText(eTerm.getEtPMark());
                if (Utils.isDefined(eTerm.getEtTMark()))
                    tvETMark.setText(eTerm.getEtTMark());
                if (Utils.isDefined(eTerm.getStStd()))
                    tvEStd.setText(eTerm.getStStd());
                if (Utils.isDefined(eTerm.getEtdvFk()))
                    tvEDiv.setText(eTerm.getEtdvFk());
                checkNetwork("get");
            }
        });
    }

    private void checkNetwork(String type) {
        postRunnable(() -> {
            // Checks run in order: missing credentials open the logout dialog, a missing term id
            // shows a toast, and only then is internet access tested before sending anything.
            if (Utils.isDefined(usName) && Utils.isDefined(token)) {
                if (Utils.isDefined(eTermId)) {
                    if (Utils.checkInternet(this))
                        eTableNwCalls(type);
                } else
                    Utils.showToast(this, "Unable to get exam term info");
            } else
                Utils.logoutDialog(this, uType, getResources().getString(R.string.loginAgain), getResources().getString(R.string.tokenNull));
        });
    }

    private void eTableNwCalls(String type) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("APP-PRIVATE-TOKEN", token);

        // Hashtable throws NullPointerException on a null value, so every value put here must be
        // non-null: uType, scFk and the stored finyear preference, plus the dialog values for add
        // and update.
        Map<String, String> params = new Hashtable<>();
        params.put("type", uType);
        params.put("exscFk", scFk);
        params.put("finyear", Utils.getFromPrefs(this, "finyear"));
        // The user name goes under a key chosen by role: "admin" sends aUsName, "teacher" sends
        // tUsName, and any other type sends sAdmNo.
        if (uType.equalsIgnoreCase("admin"))
            params.put("aUsName", usName);
        else if (uType.equalsIgnoreCase("teacher"))
            params.put("tUsName", usName);
        else
            params.put("sAdmNo", usName);

        Call<JsonExamsTable> nwCall;
        // "get" sends the term id as etId to getExamTables; "add" and "update" send it as exetFk
        // to addExamTables, along with the dialog values and the type string as cType.
        if (type.equalsIgnoreCase("get")) {
            params.put("etId", eTermId);
            RetrofitInterface retrofitInterface = RetrofitClient.getRetrofit().create(RetrofitInterface.class);
            nwCall = retrofitInterface.getExamTables(headers, params);
        } else {
            params.put("exetFk", eTermId);
            params.put("cType", type);
            params.put("exsbFk", sbFk);
            params.put("exstFk", stFk);
            params.put("extDate", strEtDate);
            params.put("extTime", strEtTime);
            // exId is sent only for an update of a row whose id was known, so an add request
            // carries no row id.
            if (Utils.isDefined(eTableId) && type.equalsIgnoreCase("update"))
                params.put("exId", eTableId);
            RetrofitInterface retrofitInterface = RetrofitClient.getRetrofit().create(RetrofitInterface.class);
            nwCall = retrofitInterface.addExamTables(headers, params);
        }

        // The progress dialog is shown before the call is queued; it stays up until onResponse
        // dismisses it or onFailure hands it to showErrorMessage.
        pdialog = Utils.showProgressDialog(this, getResources().getString(R.string.dWait));
        pdialog.show();
        if (nwCall != null)
            nwCall.enqueue(new Callback<JsonExamsTable>() {
                @Override
                public void onResponse(Call<JsonExamsTable> call, Response<JsonExamsTable> result) {
                    Utils.dismissProgressdialog(pdialog);
                    if (result.isSuccessful()) {
                        if (result.body() != null)
                            if (Utils.isDefined(result.body().getStatus()) && result.body().getStatus().equalsIgnoreCase("success")) {
                                // A successful add or update does not touch the list directly. It
                                // triggers a fresh "get", so the rows always mirror the server; a
                                // screen closed or rotated meanwhile asks for nothing more.
                                if (type.equalsIgnoreCase("get")) {
                                    // Old rows are cleared before the new list is checked, so a
                                    // "get" with no rows does not leave earlier rows on screen.
                                    Utils.clearData(examsTableList, adapter);
                                    if (Utils.isListNotEmpty(result.body().getExamsList())) {
                                        llEtableInfo.setVisibility(View.VISIBLE);
                                        // The list and adapter are replaced together, so row-tap
                                        // positions keep pointing into the list the adapter shows.
                                        examsTableList = result.body().getExamsList();
                                        adapter = new ExTableAdapter(examsTableList);
                                        noDataRecycler.setAdapter(adapter);
                                    } else
                                        Utils.showToast(ExamTableActivity.this, getResources().getString(R.string.nodata));
                                } else if (!isDestroyed())
                                    checkNetwork("get");
                            } else if (Utils.isDefined(result.body().getMessage()))
                                Utils.showToast(ExamTableActivity.this, result.body().getMessage());
                            else {
                            }
                        else
                            Utils.showToast(ExamTableActivity.this, getResources().getString(R.string.nullResp));
                    } else
                        Utils.showRCodeMessage(ExamTableActivity.this, uType, result);
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    // pdialog is passed along because the dismissal in onResponse does not run
                    // when the call fails.
                    Utils.showErrorMessage(ExamTableActivity.this, t, pdialog);
                }
            });
    }

    private void getSubjectsByStFk(ExamsTable table) {
        postRunnable(() -> {
            // A cached non-empty subject list goes straight to the dialog; table is null for an
            // add and holds the tapped row for an edit.
            if (jsonSubject != null && Utils.isListNotEmpty(jsonSubject.getSubjectList()))
                addorUpdateETable(table);
            else {
                // The response is cached even when its list is empty, but the check above needs a
                // non-empty list, so in that case the next tap fetches again.
                getSub = new GetSub(this);
                getSub.getSubDetails(usName, uType, token, stFk, objects -> {
                    if (objects != null) {
                        jsonSubject = objects;
                        if (Utils.isListNotEmpty(objects.getSubjectList()))
                            addorUpdateETable(table);
                        else
                            Utils.showToast(this, getResources().getString(R.string.nodata));
                    } else
                        Utils.showToast(this, getResources().getString(R.string.nullResp));
                });
            }
        });
    }

    private void addorUpdateETable(ExamsTable table) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View popupView = layoutInflater.inflate(R.layout.c_dlg_examtable, null);
        Regular regular = popupView.findViewById(R.id.regular);
        Spinner spSub = popupView.findViewById(R.id.spEtSub);
        TextInputEditText edtEtDate = popupView.findViewById(R.id.edtEtDate);
        TextInputEditText edtEtTime = popupView.findViewById(R.id.edtEtTime);
        Button btnTCan = popupView.findViewById(R.id.btnEtCan);
        Button btnTSubmit = popupView.findViewById(R.id.btnEtSubmit);

        // Reset before prefilling, so an add dialog opened after an edit starts with no row id or
        // subject.
        eTableId = null;
        sbFk = null;

        if (Utils.isListNotEmpty(jsonSubject.getSubjectList())) {
            SpSubAdapter subAdapter = new SpSubAdapter(this, jsonSubject.getSubjectList());
            // The subject adapter is wrapped in a PromptAdapter that uses the promptsub layout.
            spSub.setAdapter(new PromptAdapter(subAdapter, R.layout.promptsub, this));
        }

        if (table != null) {
            regular.setText(getResources().getString(R.string.update_exam_term));
            // The stored subject id must be numeric text, because Integer.parseInt turns it into
            // the value used to find the spinner position.
            if (Utils.isDefined(table.getExsbFk())) {
                sbFk = table.getExsbFk();
                if (Utils.isDefined(sbFk))
                    spSub.setSelection(Utils.getSubIndex(jsonSubject.getSubjectList(), Integer.parseInt(sbFk)));
            }
            if (Utils.isDefined(table.getExDate()))
                edtEtDate.setText(table.getExDate());
            if (Utils.isDefined(table.getExId()))
                eTableId = table.getExId();
            if (Utils.isDefined(table.getExTime()))
                edtEtTime.setText(table.getExTime());
        }

        // The picker opens both on focus and on click: the first tap on an unfocused field only
        // gives it focus, and later taps on the focused field only fire the click. The time field
        // has no picker and is typed in.
        edtEtDate.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                newFragment = new SelectDateFragment();
                newFragment.populateSetEt(edtEtDate);
                newFragment.show(getSupportFragmentManager(), "DatePicker");
            }
        });

        edtEtDate.setOnClickListener(v -> {
            newFragment = new SelectDateFragment();
            newFragment.populateSetEt(edtEtDate);
            newFragment.show(getSupportFragmentManager(), "DatePicker");
        });

        btnTCan.setOnClickListener(v -> {
            if (alertDialog != null)
                alertDialog.dismiss();
        });

        btnTSubmit.setOnClickListener(v -> {
            // The spinner's current subject overrides any prefilled sbFk; if nothing is selected,
            // an edit keeps the row's original subject.
            if (spSub.getSelectedItem() != null)
                sbFk = String.valueOf(((Subject) spSub.getSelectedItem()).getSbId());
            strEtDate = Objects.requireNonNull(edtEtDate.getText()).toString();
            strEtTime = Objects.requireNonNull(edtEtTime.getText()).toString();
            if (Utils.isDefined(sbFk)) {
                // The dialog closes and the request is sent only when a subject is set and both
                // date and time are non-empty; otherwise it stays open for correction.
                if (Utils.notEmptyEDT(edtEtDate, strEtDate) && Utils.notEmptyEDT(edtEtTime, strEtTime)) {
                    if (alertDialog != null)
                        alertDialog.dismiss();
                    // The request type follows how the dialog was opened: no row means "add", a
                    // tapped row means "update".
                    if (table == null)
                        checkNetwork("add");
                    else
                        checkNetwork("update");
                }
            } else
                Utils.showToast(this, getResources().getString(R.string.selSub));
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(popupView);
        alertDialog = builder.create();
        // Not cancelable, so outside taps and Back do not close it; only Cancel or a valid submit
        // does.
        alertDialog.setCancelable(false);
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A transparent window background lets the dialog layout's own background show.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.transparent)));
        }
        alertDialog.show();
    }

    /**
     * The handler is created on first use and bound to the main looper, so posted steps run on the
     * UI thread in the order they were posted.
     */
    private void postRunnable(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(getMainLooper());
        }
        mainHandler.post(runnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both dialogs are dismissed here so neither outlives the activity's window.
        Utils.dismissProgressdialog(pdialog);
        if (alertDialog != null && alertDialog.isShowing())
            alertDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == android.R.id.home) {
            // The toolbar's up arrow goes through onBackPressed, so it behaves like the Back key.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
