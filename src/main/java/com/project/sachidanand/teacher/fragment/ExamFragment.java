/*
 * Shows a teacher the exam terms of one chosen standard and division and lets them view, add or
 * update a term. Teacher credentials come from the local database. Whenever the page becomes
 * visible and no class is chosen yet, the teacher's assignments are fetched or reused from a cache
 * and turned into a standard/division picker dialog. Submitting the picker sets stFk and dvFk and
 * calls checkNetwork("get"), which posts a Retrofit request and fills the recycler. The add/update
 * dialog stores its inputs in shared fields before calling checkNetwork("add" or "update"), and a
 * successful save triggers another "get". Most steps go through postRunnable, so they run on the
 * main looper in the order they are posted.
 */
package com.project.sachidanand.teacher.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.textfield.TextInputEditText;
import com.project.sachidanand.R;
import com.project.sachidanand.client.RetrofitClient;
import com.project.sachidanand.client.RetrofitInterface;
import com.project.sachidanand.db.DBTeacherMethods;
import com.project.sachidanand.jsonModels.JsonExamsTerms;
import com.project.sachidanand.jsonModels.JsonSbTeacher;
import com.project.sachidanand.models.AssignTeacher;
import com.project.sachidanand.models.Div;
import com.project.sachidanand.models.ExamsTerm;
import com.project.sachidanand.models.Std;
import com.project.sachidanand.models.Teacher;
import com.project.sachidanand.spadapter.PromptAdapter;
import com.project.sachidanand.spadapter.SpDivAdapter;
import com.project.sachidanand.spadapter.SpStdAdapter;
import com.project.sachidanand.teacher.activity.ExamTableActivity;
import com.project.sachidanand.teacher.adapter.ExTermAdapter;
import com.project.sachidanand.utils.GetSbTeachAsn;
import com.project.sachidanand.utils.NoDataRecyclerView;
import com.project.sachidanand.utils.RecyclerItemClickListener;
import com.project.sachidanand.utils.Regular;
import com.project.sachidanand.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Swipe-to-refresh is handled by this fragment itself through onRefresh, which reloads terms for
 * the current selection or reopens the picker.
 */
public class ExamFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout noDataSrlSwipe;
    private NoDataRecyclerView noDataRecyclerView;
    private AlertDialog alertDialog = null;
    private ExTermAdapter adapter = null;
    private FloatingActionMenu examFab;
    private JsonSbTeacher jsonSbTeacher = null;
    private SpDivAdapter divAdapter = null;
    private PromptAdapter divPAdapter;
    /**
     * stFk and dvFk hold the chosen standard and division; scFk, etId and the three str fields are
     * filled by the add/update dialog and read later by addOrUpdateExams, so they must be set
     * before checkNetwork is called.
     */
    private String tUsName = null, token = null, stFk = null, dvFk = null,
            scFk = null, etId = null, strTMark = null, strPMark = null, strETerm = null;
    private ProgressDialog pdialog;
    /**
     * True while a swipe-started load runs; it suppresses the progress dialog and is reset on
     * response, failure or an early exit in checkNetwork.
     */
    private boolean isSwipe = false;
    private GetSbTeachAsn getSbTeach;
    private Handler mainHandler;
    /**
     * isStdDivSelected stops the picker from reopening on later visibility changes once a class is
     * chosen; isLoaded marks that the first visible load has started.
     */
    private boolean isStdDivSelected = false, isVisibleToUser, isLoaded = false;
    private List<ExamsTerm> examsTermList = new ArrayList<>();
    private List<Div> divList = new ArrayList<>();
    private List<Std> stdList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.c_frg_exam, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        noDataSrlSwipe = view.findViewById(R.id.noDataSrlSwipe);
        noDataSrlSwipe.setOnRefreshListener(this);
        examFab = view.findViewById(R.id.examFab);
        FloatingActionButton examAdd = view.findViewById(R.id.fabAdd);
        FloatingActionButton examSelect = view.findViewById(R.id.fabSelect);
        LinearLayout llNodata = view.findViewById(R.id.llNodata);
        noDataRecyclerView = view.findViewById(R.id.noDataRecycler);
        noDataRecyclerView.setEmptyView(llNodata);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        noDataRecyclerView.setLayoutManager(llm);
        // loadData only queues its work, so tUsName and token are set when that runnable runs;
        // getTAssignDetails below also queues, so it runs afterwards and sees the credentials.
        loadData();
        // Handles a visibility hint that arrived before the fragment was added, when
        // setUserVisibleHint could only record the flag.
        if (isVisibleToUser && !isLoaded) {
            isLoaded = true;
            if (!isStdDivSelected) getTAssignDetails();
        }
        examAdd.setOnClickListener(v -> {
            examFab.close(true);
            // Adding needs both keys because the add request sends stFk and dvFk.
            if (Utils.isDefined(stFk) && Utils.isDefined(dvFk)) {
                addOrUpdateETermDialog(null);
            } else {
                if (getActivity() != null) {
                    // The toast names the first missing selection, the standard before the
                    // division.
                    if (!Utils.isDefined(stFk))
                        Utils.showToast(getActivity(), getActivity().getResources().getString(R.string.selStd));
                    else if (!Utils.isDefined(dvFk))
                        Utils.showToast(getActivity(), getActivity().getResources().getString(R.string.selDiv));
                    else
                        Utils.showToast(getActivity(), getActivity().getResources().getString(R.string.selStdDiv));
                }
            }
        });
        examSelect.setOnClickListener(v -> {
            examFab.close(true);
            // The select button always reopens the picker, even after a class was chosen.
            getTAssignDetails();
        });
        noDataRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), noDataRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View childView, int position) {
                if (Utils.isListNotEmpty(examsTermList)) {
                    // The position indexes examsTermList directly, the same list the current
                    // adapter was built from.
                    chooseDialog(examsTermList.get(position));
                }
            }

            @Override
            public void onItemLongPress(View childView, int position) {

            }
        }));
        noDataRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The menu is shown only while idle and is closed and hidden during drag or
                // settle.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    examFab.close(true);
                    examFab.setVisibility(View.VISIBLE);
                } else {
                    examFab.close(true);
                    examFab.setVisibility(View.GONE);
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * Reads the stored teacher on the main looper and keeps only defined values, so a blank name
     * or token leaves the field null and later triggers the logout dialog in checkNetwork.
     */
    private void loadData() {
        postRunnable(() -> {
            Teacher teacher = new DBTeacherMethods(getActivity()).getTeacherInfoFromDB();
            if (teacher != null) {
                if (Utils.isDefined(teacher.gettUsName())) tUsName = teacher.gettUsName();
                if (Utils.isDefined(teacher.gettToken())) token = teacher.gettToken();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // The isAdded check avoids building dialogs before the fragment has an activity; each time
        // the page becomes visible without a chosen class, the picker is shown again.
        if (isVisibleToUser && isAdded()) {
            isLoaded = true;
            if (!isStdDivSelected) getTAssignDetails();
        }

    }

    private void chooseDialog(ExamsTerm examsTerm) {
        if (getActivity() != null) {
            // Item 0 opens the exam table; any other item goes to the update path.
            final String[] colors = {"View", "Update"};
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Select");
            builder.setItems(colors, (dialog1, which) -> {
                if (which == 0) {
                    // The term and its keys go to the exam table; dvFk is added only when the term
                    // has one.
                    Intent i = new Intent(getActivity(), ExamTableActivity.class);
                    i.putExtra("token", token);
                    i.putExtra("type", "teacher");
                    i.putExtra("usName", tUsName);
                    i.putExtra("examterm", examsTerm);
                    i.putExtra("stFk", examsTerm.getEtstFk());
                    i.putExtra("scFk", examsTerm.getEtscFk());
                    if (Utils.isDefined(examsTerm.getEtdvFk())) {
                        i.putExtra("dvFk", examsTerm.getEtdvFk());
                    }
                    startActivity(i);
                } else {
                    // Only the teacher who added the term, matched to tUsName ignoring case, may
                    // edit it; others get a denial toast.
                    if (Utils.isDefined(examsTerm.getEtAddBy()) && examsTerm.getEtAddBy().equalsIgnoreCase(tUsName)) {
                        addOrUpdateETermDialog(examsTerm);
                    } else {
                        Utils.showToast(getActivity(), getResources().getString(R.string.msgUpdateDeny));
                    }
                }
            });
            builder.show();
        }
    }

    private void getTAssignDetails() {
        Runnable runnable = () -> {
            // A cached assignment response with entries is reused; the network is asked only when
            // the cache is null or its list is empty.
            if (jsonSbTeacher != null && Utils.isListNotEmpty(jsonSbTeacher.getAssignTeacherList())) {
                prepareList(jsonSbTeacher);
            } else {
                getSbTeach = new GetSbTeachAsn(getActivity());
                getSbTeach.getSbTeach(tUsName, token, objects -> {
                    // The reply may come after the fragment was detached, when getResources and
                    // dialogs would fail.
                    if (!isAdded()) return;
                    if (objects != null) {
                        jsonSbTeacher = objects;
                        if (Utils.isListNotEmpty(jsonSbTeacher.getAssignTeacherList())) {
                            prepareList(jsonSbTeacher);
                        } else {
                            Utils.showToast(getActivity(), getResources().getString(R.string.respTNoStdDiv));
                        }
                    } else {
                        Utils.showToast(getActivity(), getResources().getString(R.string.nodata));
                    }
                });
            }

        };
        postRunnable(runnable);
    }

    private void prepareList(JsonSbTeacher sbTeacher) {
        Runnable runnable = () -> {
            if (stdList != null) {
                // One Std is built per assignment, so a standard taught in several divisions
                // appears several times until the set below merges them, which depends on Std's
                // equality.
                stdList.clear();
            }
            for (AssignTeacher at : sbTeacher.getAssignTeacherList()) {
                Std std = new Std();
                std.setStStd(at.getStStd());
                std.setStId(at.getAtstFk());
                stdList.add(std);
            }
            // A HashSet has no fixed order, so the standards in the spinner need not follow the
            // assignment order.
            HashSet<Std> stdHashSet = new HashSet<>(stdList);
            stdList.clear();
            stdList.addAll(stdHashSet);
            // The picker is opened only after the list has been rebuilt within the same runnable.
            selectStdDialog();
        };
        postRunnable(runnable);
    }

    private void selectStdDialog() {
        @SuppressLint("InflateParams") View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.a_dlg_std_select, null, false);
        Regular regular = popupView.findViewById(R.id.regular);
        regular.setText(getResources().getString(R.string.selStd));
        Spinner spStd = popupView.findViewById(R.id.slStd);
        Spinner spDiv = popupView.findViewById(R.id.slDiv);
        Button btnTCan = popupView.findViewById(R.id.btnSlCan);
        Button btnTSubmit = popupView.findViewById(R.id.btnSlSubmit);
        // With an empty list the standard spinner gets no adapter, so submit can succeed only if
        // stFk was set by an earlier pick.
        if (Utils.isListNotEmpty(stdList)) {
            SpStdAdapter stdAdapter = new SpStdAdapter(getActivity(), stdList);
            PromptAdapter stdPAdapter = new PromptAdapter(stdAdapter, R.layout.promptstd, getActivity());
            spStd.setAdapter(stdPAdapter);
        }
        // Clearing division state here keeps divisions of an earlier standard out of a newly
        // opened picker.
        if (divList != null) {
            divList.clear();
        }
        divAdapter = null;
        divPAdapter = null;
        spDiv.setAdapter(null);
        spStd.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every standard change rebuilds the division spinner from scratch and drops the
                // earlier division. A null item, such as the prompt row, leaves both at their old
                // values.
                postRunnable(() -> {
                    if (divList != null) {
                        divList.clear();
                    }
                    divAdapter = null;
                    divPAdapter = null;
                    spDiv.setAdapter(null);
                    if (parent.getItemAtPosition(position) != null) {
                        // A new standard clears dvFk, so the teacher must pick a division again
                        // before submit passes.
                        stFk = ((Std) parent.getItemAtPosition(position)).getStId();
                        dvFk = null;
                    }
                    if (Utils.isDefined(stFk)) {
                        // prepareDivList queues another runnable, so the division spinner fills
                        // after this one finishes.
                        prepareDivList(jsonSbTeacher, stFk, spDiv);
                    }
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        btnTCan.setOnClickListener(v -> {
            if (alertDialog != null) alertDialog.dismiss();
        });
        btnTSubmit.setOnClickListener(v -> {
            // Submit reads both spinners again; dvFk takes the selected division's getdDiv value,
            // not its getdId value.
            if (spStd.getSelectedItem() != null)
                stFk = String.valueOf(((Std) spStd.getSelectedItem()).getStId());
            if (spDiv.getSelectedItem() != null)
                dvFk = String.valueOf(((Div) spDiv.getSelectedItem()).getdDiv());
            if (Utils.isDefined(stFk) && Utils.isDefined(dvFk)) {
                if (alertDialog != null) alertDialog.dismiss();
                // From here on, visibility changes no longer reopen the picker; only the select
                // button or a refresh without keys does.
                isStdDivSelected = true;
                checkNetwork("get");
            } else {
                if (!Utils.isDefined(stFk))
                    Utils.showToast(getActivity(), getResources().getString(R.string.selStd));
                else if (!Utils.isDefined(dvFk))
                    Utils.showToast(getActivity(), getResources().getString(R.string.selDiv));
                else
                    Utils.showToast(getActivity(), getResources().getString(R.string.selStdDiv));
            }
        });
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setView(popupView);
            alertDialog = builder.create();
            // Not cancelable, so the dialog closes only through its two buttons.
            alertDialog.setCancelable(false);
            if (alertDialog.getWindow() != null) {
                alertDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.transparent)));
            }
            alertDialog.show();
        }
    }

    private void prepareDivList(JsonSbTeacher sbTeacher, String stFk, Spinner spDiv) {
        postRunnable(() -> {
            for (AssignTeacher at : sbTeacher.getAssignTeacherList()) {
                // Keys are compared as integers, so "05" matches "5"; a non-numeric key throws
                // NumberFormatException.
                if (Integer.parseInt(at.getAtstFk()) == Integer.parseInt(stFk)) {
                    Div div = new Div();
                    div.setStStd(at.getStStd());
                    div.setdDiv(at.getdDiv());
                    div.setdId(at.getAtdvFk());
                    div.setDstFk(at.getAtstFk());
                    divList.add(div);
                }
            }
            // Divisions are merged through a set and then sorted by name as strings, so "B","A"
            // becomes "A","B", and "10" sorts before "9".
            HashSet<Div> divHashSet = new HashSet<>(divList);
            divList.clear();
            divList.addAll(divHashSet);
            Collections.sort(divList, (o1, o2) -> o1.getdDiv().compareTo(o2.getdDiv()));
            // With no matching division the spinner keeps its null adapter and submit shows the
            // select-division toast.
            if (Utils.isListNotEmpty(divList)) {
                divAdapter = new SpDivAdapter(getActivity(), divList);
                divPAdapter = new PromptAdapter(divAdapter, R.layout.promptdiv, getActivity());
                spDiv.setAdapter(divPAdapter);
            }
        });
    }

    /**
     * The handler is created once, on the first call with an attached activity, and reused; posted
     * runnables run after the current main-thread work, in posting order.
     */
    private void postRunnable(Runnable runnable) {
        if (mainHandler == null && getActivity() != null)
            mainHandler = new Handler(getActivity().getMainLooper());
        mainHandler.post(runnable);
    }

    private void checkNetwork(String type) {
        postRunnable(() -> {
            // Missing credentials lead to the logout dialog instead of a request. With no
            // connection, no request is sent. Either way a swipe's spinner stops here.
            if (Utils.isDefined(tUsName) && Utils.isDefined(token)) {
                if (Utils.checkInternet(getActivity())) {
                    addOrUpdateExams(type);
                    return;
                }
            } else {
                Utils.logoutDialog(getActivity(), "teacher", getResources().getString(R.string.loginAgain), getResources().getString(R.string.tokenNull));
            }
            if (noDataSrlSwipe.isRefreshing()) noDataSrlSwipe.setRefreshing(false);
            isSwipe = false;
        });
    }

    private void addOrUpdateExams(String type) {
        // Hashtable.put throws NullPointerException for null values, so every value put here,
        // including the finyear preference and, for saves, the three mark fields and scFk, must be
        // non-null.
        Map<String, String> params = new Hashtable<>();
        params.put("tUsName", tUsName);
        params.put("type", "teacher");
        params.put("stFk", stFk);
        params.put("dvFk", dvFk);
        params.put("finyear", Utils.getFromPrefs(getActivity(), "finyear"));
        HashMap<String, String> headers = new HashMap<>();
        // The stored token is sent as a header on both request kinds.
        headers.put("APP-PRIVATE-TOKEN", token);
        Call<JsonExamsTerms> nwCall;
        // "get" only lists terms; any other type sends the term fields too, with cType carrying
        // "add" or "update".
        if (type.equalsIgnoreCase("get")) {
            nwCall = RetrofitClient.getRetrofit().create(RetrofitInterface.class).getExamTerms(headers, params);
        } else {
            params.put("etTerm", strETerm);
            params.put("etPMark", strPMark);
            params.put("etTMark", strTMark);
            params.put("scFk", scFk);
            params.put("etAddBy", tUsName);
            params.put("cType", type);
            // etId is sent only when updating, so an add never carries the id of an earlier term.
            if (Utils.isDefined(etId) & type.equalsIgnoreCase("update"))
                params.put("etId", etId);
            nwCall = RetrofitClient.getRetrofit().create(RetrofitInterface.class).addExamTerms(headers, params);
        }
        // A swipe already shows its own spinner, so the progress dialog is shown only for other
        // loads.
        if (!isSwipe) {
            pdialog = Utils.showProgressDialog(getActivity(), getResources().getString(R.string.dWait));
            pdialog.show();
        }
        nwCall.enqueue(new Callback<JsonExamsTerms>() {
            @Override
            public void onResponse(Call<JsonExamsTerms> call, Response<JsonExamsTerms> result) {
                // Progress and swipe state are reset before the isAdded check so they stop even
                // when the fragment has left.
                Utils.dismissProgressdialog(pdialog);
                isSwipe = false;
                if (noDataSrlSwipe.isRefreshing()) noDataSrlSwipe.setRefreshing(false);
                if (!isAdded()) return;
                if (result.isSuccessful()) {
                    if (result.body() != null) {
                        if (Utils.isDefined(result.body().getStatus()) && result.body().getStatus().equalsIgnoreCase("success")) {
                            if (type.equalsIgnoreCase("get")) {
                                // The old rows are cleared first, so a success with no terms
                                // leaves an empty list and the empty view.
                                Utils.clearData(examsTermList, adapter);
                                if (Utils.isListNotEmpty(result.body().getExamsTermList())) {
                                    // The field now points at the response list, and a new adapter
                                    // is attached for it.
                                    examsTermList = result.body().getExamsTermList();
                                    if (Utils.isListNotEmpty(examsTermList)) {
                                        adapter = new ExTermAdapter(examsTermList);
                                        noDataRecyclerView.setAdapter(adapter);
                                    } else {
                                        Utils.showToast(getActivity(), getActivity().getResources().getString(R.string.nodata));
                                    }
                                } else {
                                    Utils.showToast(getActivity(), getActivity().getResources().getString(R.string.nodata));
                                }
                            } else {
                                // After a successful add or update the list is reloaded with a
                                // fresh get; isSwipe is false by now, so a progress dialog
                                // appears.
                                checkNetwork("get");
                            }
                        } else {
                            // A failed status shows the server message only when one is present;
                            // otherwise nothing is shown.
                            if (Utils.isDefined(result.body().getMessage()))
                                Utils.showToast(getActivity(), result.body().getMessage());
                        }
                    } else {
                        Utils.showToast(getActivity(), getResources().getString(R.string.nullResp));
                    }
                } else {
                    // Non-2xx responses are passed on whole with the "teacher" role.
                    Utils.showRCodeMessage(getActivity(), "teacher", result);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // Unlike onResponse, the progress dialog is not dismissed here; pdialog is handed
                // to showErrorMessage with the error.
                isSwipe = false;
                if (noDataSrlSwipe.isRefreshing()) noDataSrlSwipe.setRefreshing(false);
                if (!isAdded()) return;
                Utils.showErrorMessage(getActivity(), t, pdialog);
            }
        });
    }

    private void addOrUpdateETermDialog(ExamsTerm examsTerm) {
        @SuppressLint("InflateParams") View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.t_dlg_exam_term, null);
        Regular regular = popupView.findViewById(R.id.regular);
        TextInputEditText edtETerm = popupView.findViewById(R.id.edtETerm);
        TextInputEditText edtEPMark = popupView.findViewById(R.id.edtEPMark);
        TextInputEditText edtETMark = popupView.findViewById(R.id.edtETMark);
        Button btnTCan = popupView.findViewById(R.id.btnEtCan);
        Button btnTSubmit = popupView.findViewById(R.id.btnEtSubmit);
        // Both are reset so an add never reuses the id or scFk of a term opened for update
        // earlier.
        scFk = null;
        etId = null;
        // In update mode the fields are prefilled from the term, and etId and scFk are kept for
        // the request.
        if (examsTerm != null) {
            regular.setText(getActivity().getResources().getString(R.string.update_exam_term));
            if (Utils.isDefined(examsTerm.getEtTerm()))
                edtETerm.setText(examsTerm.getEtTerm());
            if (Utils.isDefined(examsTerm.getEtPMark()))
                edtEPMark.setText(examsTerm.getEtPMark());
            if (Utils.isDefined(examsTerm.getEtTMark()))
                edtETMark.setText(examsTerm.getEtTMark());
            if (Utils.isDefined(examsTerm.getEtId()))
                etId = examsTerm.getEtId();
            if (Utils.isDefined(examsTerm.getEtscFk()))
                scFk = examsTerm.getEtscFk();
        }
        btnTCan.setOnClickListener(v -> {
            if (alertDialog != null) alertDialog.dismiss();
        });
        btnTSubmit.setOnClickListener(v -> {
            // requireNonNull throws if a field returns null text, before any validation.
            strETerm = Objects.requireNonNull(edtETerm.getText()).toString();
            strPMark = Objects.requireNonNull(edtEPMark.getText()).toString();
            strTMark = Objects.requireNonNull(edtETMark.getText()).toString();
            // All three fields must be non-empty; the dialog stays open otherwise.
            if (Utils.notEmptyEDT(edtETerm, strETerm) && Utils.notEmptyEDT(edtEPMark, strPMark) && Utils.notEmptyEDT(edtETMark, strTMark)) {
                if (alertDialog != null) alertDialog.dismiss();
                if (examsTerm == null) {
                    // Adding always sends scFk as "1"; updating keeps the term's own scFk.
                    scFk = "1";
                    checkNetwork("add");
                } else {
                    checkNetwork("update");
                }
            }
        });
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setView(popupView);
            alertDialog = builder.create();
            alertDialog.setCancelable(false);
            if (alertDialog.getWindow() != null) {
                alertDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.transparent)));
            }
            alertDialog.show();
        }
    }

    @Override
    public void onRefresh() {
        // The list is cleared at once; with both keys set, terms reload without a progress dialog,
        // otherwise the picker opens.
        isSwipe = true;
        Utils.clearData(examsTermList, adapter);
        if (Utils.isDefined(stFk) && Utils.isDefined(dvFk)) {
            checkNetwork("get");
        } else {
            getTAssignDetails();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes a progress dialog left open by a request still running when the view is
        // destroyed.
        Utils.dismissProgressdialog(pdialog);
    }
}
