/*
 * Shows a teacher the students of one standard and division for a chosen exam term, and opens each
 * student's result when the row is tapped. Showing the page, a swipe refresh or the select button
 * runs getExams, which fetches assignment and exam data or reuses the cached copy. prepareList
 * then turns it into distinct standards, and selectExmDialog lets the teacher pick a standard,
 * division and term. Submitting stores stFk, dvFk and etId, then checkNetwork and getStudents load
 * the students into the recycler. Most steps are posted through one main-thread Handler, so they
 * run in the order they were posted, after the teacher credentials that loadData reads.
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
import com.project.sachidanand.R;
import com.project.sachidanand.client.RetrofitClient;
import com.project.sachidanand.client.RetrofitInterface;
import com.project.sachidanand.db.DBTeacherMethods;
import com.project.sachidanand.jsonModels.JsonAsnTeacherExam;
import com.project.sachidanand.jsonModels.JsonStudents;
import com.project.sachidanand.models.AssignTeacher;
import com.project.sachidanand.models.Div;
import com.project.sachidanand.models.ExamsTerm;
import com.project.sachidanand.models.Std;
import com.project.sachidanand.models.Students;
import com.project.sachidanand.models.Teacher;
import com.project.sachidanand.spadapter.PromptAdapter;
import com.project.sachidanand.spadapter.SpDivAdapter;
import com.project.sachidanand.spadapter.SpETermAdapter;
import com.project.sachidanand.spadapter.SpStdAdapter;
import com.project.sachidanand.teacher.activity.AddResultActivity;
import com.project.sachidanand.teacher.activity.ResultActivity;
import com.project.sachidanand.teacher.adapter.AtdViewStudentsAdapter;
import com.project.sachidanand.utils.GetAsnTeachEt;
import com.project.sachidanand.utils.NoDataRecyclerView;
import com.project.sachidanand.utils.RecyclerItemClickListener;
import com.project.sachidanand.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResultFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private ProgressDialog pdialog;
    /**
     * Copied from setUserVisibleHint so that onViewCreated can start the first load when the page
     * became visible before its view existed.
     */
    private boolean isVisibleToUser;
    private AlertDialog alertDialog = null;

    private SwipeRefreshLayout noDataSrlSwipe;
    private NoDataRecyclerView noDataRecyclerView;
    private FloatingActionMenu examFab;

    private GetAsnTeachEt examDetails;
    /**
     * Cached response reused by getExams, so later selections or refreshes do not fetch it again
     * once both its lists hold items.
     */
    private JsonAsnTeacherExam asnTeacherExam = null;
    private JsonStudents jsonStudents = null;

    private List<Div> divList;
    private List<Std> stdList;
    private List<ExamsTerm> termList;
    private PromptAdapter divPAdapter, termPAdapter;

    private AtdViewStudentsAdapter adapter = null;
    private SpDivAdapter divAdapter = null;
    private SpETermAdapter exmAdapter = null;
    /**
     * stFk, dvFk and etId hold the current selection; getStudents sends the first two, and a row
     * tap passes stFk and etId to ResultActivity.
     */
    private String tUsName = null, token = null, stFk = null, dvFk = null, etId = null;
    /**
     * isSwipe suppresses the progress dialog while the refresh spinner already shows progress;
     * isStdDivSelected becomes true after a valid submit, and from then on becoming visible no
     * longer reopens the selection dialog.
     */
    private boolean isSwipe = false, isStdDivSelected = false, isClassTeacher = false, isLoaded = false;

    /**
     * Replaced by the response list in getStudents, so row positions from the click listener index
     * straight into it.
     */
    private List<Students> studentsList = new ArrayList<>();

    private ExamsTerm term;
    private Handler mainHandler;

    {
        divList = new ArrayList<>();
        stdList = new ArrayList<>();
        termList = new ArrayList<>();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.c_frg_result, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        noDataSrlSwipe = view.findViewById(R.id.noDataSrlSwipe);
        noDataSrlSwipe.setOnRefreshListener(this);

        examFab = view.findViewById(R.id.resFab);
        FloatingActionButton examAdd = view.findViewById(R.id.resAdd);
        FloatingActionButton examSelect = view.findViewById(R.id.fabSelect);

        LinearLayout llNodata = view.findViewById(R.id.llNodata);

        noDataRecyclerView = view.findViewById(R.id.noDataRecycler);
        noDataRecyclerView.setEmptyView(llNodata);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        noDataRecyclerView.setLayoutManager(llm);

        // The credentials are read in a posted task, and getExams posts its own task after this
        // one, so the fetch sees tUsName and token already set.
        loadData();

        // setUserVisibleHint also sets isLoaded when it fires while the fragment is added, so the
        // first load starts here only if no such call has already started it.
        if (isVisibleToUser && !isLoaded) {
            isLoaded = true;
            if (!isStdDivSelected) {
                getExams();
            }
        }

        // Adding results is offered only to class teachers, meaning the stored teacher record has
        // both a standard and a division key.
        examAdd.setOnClickListener(v -> {
            examFab.close(true);
            if (isClassTeacher) {
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), AddResultActivity.class);
                    getActivity().startActivity(intent);
                }
            } else {
                Utils.showToast(getActivity(), getResources().getString(R.string.respTNoCTeacher));
            }
        });

        // Reopens the selection even after a valid choice, because it calls getExams directly and
        // skips the isStdDivSelected check.
        examSelect.setOnClickListener(v -> {
            examFab.close(true);
            getExams();
        });

        noDataRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), noDataRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View childView, int position) {
                // The list check keeps a stale tap from indexing into a list that a refresh has
                // just cleared.
                if (Utils.isListNotEmpty(studentsList) && getActivity() != null) {
                    Intent intent = new Intent(getActivity(), ResultActivity.class);
                    intent.putExtra("examterm", term);
                    intent.putExtra("etId", etId);
                    intent.putExtra("stFk", stFk);
                    intent.putExtra("token", token);
                    intent.putExtra("type", "teacher");
                    intent.putExtra("usName", tUsName);
                    intent.putExtra("sAdmNo", studentsList.get(position).getsAdmNo());
                    getActivity().startActivity(intent);
                }
            }

            @Override
            public void onItemLongPress(View childView, int position) {

            }
        }));

        // The menu is closed on every scroll state change so it is never left open, and it is
        // hidden during scrolling and shown again once the list is idle.
        noDataRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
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
     * Reads the locally stored teacher record; a field that is missing or undefined stays null,
     * and checkNetwork later turns that into a logout dialog.
     */
    private void loadData() {
        postRunnable(() -> {
            DBTeacherMethods dbTeacherMethods = new DBTeacherMethods(getActivity());
            Teacher teacher = dbTeacherMethods.getTeacherInfoFromDB();
            if (teacher != null) {
                if (Utils.isDefined(teacher.gettUsName())) {
                    tUsName = teacher.gettUsName();
                }

                if (Utils.isDefined(teacher.gettToken())) {
                    token = teacher.gettToken();
                }

                isClassTeacher = Utils.isDefined(teacher.getTstFk()) && Utils.isDefined(teacher.getTdvFk());
            }
        });
    }

    /**
     * Runs only when the fragment is added, because getExams needs an activity to post to and to
     * build the dialog on.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser && isAdded()) {
            isLoaded = true;
            if (!isStdDivSelected)
                getExams();
        }
    }

    /**
     * If the cache holds both exam terms and assignments, it goes straight to prepareList.
     * Otherwise it fetches through GetAsnTeachEt. A null result shows nodata, no assignments shows
     * respTNoStdDiv, and assignments without terms shows respTNoExm. A result that arrives after
     * the fragment is detached is dropped.
     */
    private void getExams() {
        postRunnable(() -> {
            if (asnTeacherExam != null && Utils.isListNotEmpty(asnTeacherExam.getExamsTermList()) && Utils.isListNotEmpty(asnTeacherExam.getAssignTeacherList()) && Utils.isListNotEmpty(asnTeacherExam.getExamsTermList())) {
                prepareList(asnTeacherExam.getAssignTeacherList());
            } else {
                examDetails = new GetAsnTeachEt(getActivity());
                examDetails.getExmDetails(tUsName, token, exams -> {
                    if (!isAdded()) return;
                    if (exams != null) {
                        // Stored even when its lists are empty, but such a copy fails the cache
                        // test above, so the next call fetches again.
                        asnTeacherExam = exams;
                        if (Utils.isListNotEmpty(exams.getAssignTeacherList())) {
                            if (Utils.isListNotEmpty(asnTeacherExam.getExamsTermList())) {
                                prepareList(asnTeacherExam.getAssignTeacherList());
                            } else {
                                Utils.showToast(getActivity(), getResources().getString(R.string.respTNoExm));
                            }

                        } else {
                            Utils.showToast(getActivity(), getResources().getString(R.string.respTNoStdDiv));
                        }
                    } else {
                        Utils.showToast(getActivity(), getResources().getString(R.string.nodata));
                    }
                });
            }
        });
    }


    /**
     * Makes one Std per assignment, then removes duplicates through a HashSet, which also drops
     * the order of the list. For example, assignments in standard 5 with divisions A and B, plus
     * standard 6 with division A, give three entries, and standard 5 collapses to one only if Std
     * equality compares the fields set here.
     */
    private void prepareList(List<AssignTeacher> assignTeacherList) {
        postRunnable(() -> {
            if (stdList != null) {
                stdList.clear();
            }

            for (AssignTeacher at : assignTeacherList) {
                Std std = new Std();
                std.setStStd(at.getStStd());
                std.setStId(at.getAtstFk());
                stdList.add(std);
            }

            Set<Std> stdHashSet = new HashSet<>(stdList);
            stdList.clear();
            stdList.addAll(stdHashSet);
            selectExmDialog();
        });
    }


    /**
     * Builds a dialog that cannot be cancelled by the user. The division and exam spinners start
     * empty and are filled only after a standard is picked, because their contents depend on stFk.
     */
    private void selectExmDialog() {

        @SuppressLint("InflateParams")
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.c_dlg_exm_select, null, false);

        Spinner spExm = popupView.findViewById(R.id.spExm);
        Spinner spStd = popupView.findViewById(R.id.spEtStd);
        spStd.setVisibility(View.VISIBLE);
        Spinner spDiv = popupView.findViewById(R.id.spEtDiv);
        spDiv.setVisibility(View.VISIBLE);

        Button btnTCan = popupView.findViewById(R.id.btnExmCan);
        Button btnTSubmit = popupView.findViewById(R.id.btnExmSubmit);

        if (Utils.isListNotEmpty(stdList)) {
            SpStdAdapter stdAdapter = new SpStdAdapter(getActivity(), stdList);
            PromptAdapter stdPAdapter = new PromptAdapter(stdAdapter, R.layout.promptstd, getActivity());
            spStd.setAdapter(stdPAdapter);
        }

        // Clears adapters left over from an earlier dialog, so the new one cannot show divisions
        // or terms of a previous standard.
        divAdapter = null;
        divPAdapter = null;
        spDiv.setAdapter(null);

        exmAdapter = null;
        termPAdapter = null;
        spExm.setAdapter(null);

        spStd.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A new standard drops the earlier division and exam, which belong to the old one.
                if (parent.getItemAtPosition(position) != null) {
                    stFk = ((Std) parent.getItemAtPosition(position)).getStId();
                    dvFk = null;
                    etId = null;
                }
                // Runs even when the selected item is null, as a prompt row may be, so the two
                // dependent spinners are always rebuilt for whatever stFk now holds.
                setDivAndExamTermAdapters(spDiv, spExm);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Also ends a pending swipe refresh, since a refresh that opened this dialog would
        // otherwise keep its spinner running.
        btnTCan.setOnClickListener(v -> {
            isSwipe = false;
            if (noDataSrlSwipe.isRefreshing()) {
                noDataSrlSwipe.setRefreshing(false);
            }
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        });

        btnTSubmit.setOnClickListener(v -> {
            // A null selection leaves the earlier value of the field in place. Picking a standard
            // clears the division and exam, so only a pick under the same standard passes below.
            if (spExm.getSelectedItem() != null) {
                term = (ExamsTerm) spExm.getSelectedItem();
                etId = String.valueOf(((ExamsTerm) spExm.getSelectedItem()).getEtId());
            }
            if (spStd.getSelectedItem() != null) {
                stFk = String.valueOf(((Std) spStd.getSelectedItem()).getStId());
            }
            if (spDiv.getSelectedItem() != null) {
                dvFk = String.valueOf(((Div) spDiv.getSelectedItem()).getdId());
            }

            // All three keys must be set before loading. When one is missing, the first missing
            // key in the order standard, division, exam decides the message shown.
            if (Utils.isDefined(stFk) && Utils.isDefined(dvFk) && Utils.isDefined(etId)) {
                isSwipe = false;
                if (noDataSrlSwipe.isRefreshing()) {
                    noDataSrlSwipe.setRefreshing(false);
                }
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                // Marks that a selection exists, so later visibility changes load nothing new and
                // do not reopen this dialog.
                isStdDivSelected = true;
                checkNetwork();

            } else if (!Utils.isDefined(stFk)) {
                Utils.showToast(getActivity(), getResources().getString(R.string.selStd));
            } else if (!Utils.isDefined(dvFk)) {
                Utils.showToast(getActivity(), getResources().getString(R.string.selDiv));
            } else if (!Utils.isDefined(etId)) {
                Utils.showToast(getActivity(), getResources().getString(R.string.selExm));
            } else {
                Utils.showToast(getActivity(), getResources().getString(R.string.selStdDibEm));
            }
        });

        // The dialog is only built and shown while the fragment has an activity; without one the
        // spinners and listeners above go unused.
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setView(popupView);
            alertDialog = builder.create();
            alertDialog.setCancelable(false);
            if (alertDialog.getWindow() != null) {
                alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.transparent)));
            }
            alertDialog.show();
        }
    }


    /**
     * Rebuilds the division and exam lists from the cached asnTeacherExam for the current stFk.
     * Keys are compared as integers, so "05" and "5" match, and a key that is not a number makes
     * Integer.parseInt throw. For stFk "5" and matching assignments with divisions B, A and B, the
     * division spinner shows A and B, provided Div equality treats the two B entries as the same.
     */
    private void setDivAndExamTermAdapters(Spinner spDiv, Spinner spExm) {
        postRunnable(() -> {
            if (divList != null) {
                divList.clear();
            }

            if (termList != null) {
                termList.clear();
            }

            divAdapter = null;
            divPAdapter = null;
            spDiv.setAdapter(null);

            exmAdapter = null;
            termPAdapter = null;
            spExm.setAdapter(null);


            // With no standard chosen, both lists stay empty and both spinners are left without
            // adapters.
            if (Utils.isDefined(stFk)) {
                for (AssignTeacher at : asnTeacherExam.getAssignTeacherList()) {
                    if (Integer.parseInt(at.getAtstFk()) == Integer.parseInt(stFk)) {
                        Div div = new Div();
                        div.setStStd(at.getStStd());
                        div.setdDiv(at.getdDiv());
                        div.setdId(at.getAtdvFk());
                        div.setDstFk(at.getAtstFk());
                        divList.add(div);
                    }
                }

                Set<Div> divHashSet = new HashSet<>(divList);
                divList.clear();
                divList.addAll(divHashSet);

                // String.compareTo sorts by character code, so upper-case division names come
                // before lower-case ones.
                Collections.sort(divList, (o1, o2) -> o1.getdDiv().compareTo(o2.getdDiv()));

                if (Utils.isListNotEmpty(asnTeacherExam.getExamsTermList())) {
                    for (ExamsTerm term : asnTeacherExam.getExamsTermList()) {
                        // Exam terms are matched only on their standard key, so every division of
                        // a standard offers the same terms.
                        if (Integer.parseInt(term.getEtstFk()) == Integer.parseInt(stFk)) {
                            termList.add(term);
                        }
                    }
                }
            }

            if (Utils.isListNotEmpty(divList)) {
                divAdapter = new SpDivAdapter(getActivity(), divList);
                divPAdapter = new PromptAdapter(divAdapter, R.layout.promptdiv, getActivity());
                spDiv.setAdapter(divPAdapter);
            }

            if (Utils.isListNotEmpty(termList)) {
                exmAdapter = new SpETermAdapter(getActivity(), termList);
                termPAdapter = new PromptAdapter(exmAdapter, R.layout.promptexm, getActivity());
                spExm.setAdapter(termPAdapter);
            }
        });
    }

    /**
     * Creates the Handler once from the activity's main looper and queues each task on it, so
     * tasks run in post order and never inside the caller's own frame.
     */
    private void postRunnable(Runnable runnable) {
        if (mainHandler == null && getActivity() != null) {
            mainHandler = new Handler(getActivity().getMainLooper());
        }
        mainHandler.post(runnable);
    }


    /**
     * Missing credentials send the teacher to a logout dialog instead of making a request; when
     * Utils.checkInternet reports no connection, no request is made.
     */
    private void checkNetwork() {
        postRunnable(() -> {
            if (!Utils.isDefined(tUsName) || !Utils.isDefined(token)) {
                Utils.logoutDialog(getActivity(), "teacher", getResources().getString(R.string.loginAgain), getResources().getString(R.string.tokenNull));
            } else {
                boolean isOnline = Utils.checkInternet(getActivity());
                if (isOnline) {
                    getStudents();
                }
            }
        });
    }

    /**
     * Sends the teacher name, role, standard, division and the financial year stored in
     * preferences as parameters, with the token in the APP-PRIVATE-TOKEN header.
     */
    private void getStudents() {
        Map<String, String> params = new Hashtable<>();
        params.put("tUsName", tUsName);
        params.put("type", "teacher");
        params.put("stFk", stFk);
        params.put("dvFk", dvFk);
        params.put("finyear", Utils.getFromPrefs(getActivity(), "finyear"));

        HashMap<String, String> headers = new HashMap<>();
        headers.put("APP-PRIVATE-TOKEN", token);

        Call<JsonStudents> nwCall = RetrofitClient.getRetrofit().create(RetrofitInterface.class).getAllStudents(headers, params);

        // A swipe refresh already shows its own spinner, so the progress dialog is only shown for
        // other loads.
        if (!isSwipe) {
            pdialog = Utils.showProgressDialog(getActivity(), getResources().getString(R.string.dWait));
            pdialog.show();
        }
        nwCall.enqueue(new Callback<JsonStudents>() {
            @Override
            public void onResponse(Call<JsonStudents> call, Response<JsonStudents> result) {
                // Progress is stopped before the isAdded check, so the dialog and the refresh
                // spinner are not left running when the fragment has already been detached.
                Utils.dismissProgressdialog(pdialog);
                isSwipe = false;
                if (noDataSrlSwipe.isRefreshing()) {
                    noDataSrlSwipe.setRefreshing(false);
                }
                if (!isAdded()) return;
                if (result.isSuccessful()) {
                    if (result.body() != null) {
                        jsonStudents = null;
                        jsonStudents = result.body();
                        if (Utils.isDefined(jsonStudents.getStatus()) && jsonStudents.getStatus().equalsIgnoreCase("success")) {
                            // The old rows are cleared first, so an empty or failed answer that
                            // passes this branch leaves the empty view instead of the previous
                            // class.
                            Utils.clearData(studentsList, adapter);

                            if (Utils.isListNotEmpty(jsonStudents.getStudentsList())) {
                                // The list field is replaced by the response list and a new
                                // adapter is set, which keeps click positions in step with the
                                // rows on screen.
                                studentsList = jsonStudents.getStudentsList();
                                adapter = new AtdViewStudentsAdapter(getActivity(), studentsList);
                                noDataRecyclerView.setAdapter(adapter);
                            } else {
                                Utils.showToast(getActivity(), getResources().getString(R.string.nodata));
                            }
                        } else if (Utils.isDefined(jsonStudents.getMessage())) {
                            Utils.showToast(getActivity(), jsonStudents.getMessage());
                        }

                    } else {
                        Utils.showToast(getActivity(), getResources().getString(R.string.nullResp));
                    }
                } else {
                    // Non-success HTTP codes are handed to Utils.showRCodeMessage together with
                    // the teacher role.
                    Utils.showRCodeMessage(getActivity(), "teacher", result);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                isSwipe = false;
                if (noDataSrlSwipe.isRefreshing()) {
                    noDataSrlSwipe.setRefreshing(false);
                }
                if (!isAdded()) return;
                Utils.showErrorMessage(getActivity(), t, pdialog);
            }
        });
    }

    /**
     * A refresh clears the rows and goes back through getExams, which reopens the selection dialog
     * rather than reloading the same class directly.
     */
    @Override
    public void onRefresh() {
        isSwipe = true;
        Utils.clearData(studentsList, adapter);
        getExams();
    }

    /**
     * Dismisses any open progress dialog so it does not outlive the view that started it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Utils.dismissProgressdialog(pdialog);
    }
}
