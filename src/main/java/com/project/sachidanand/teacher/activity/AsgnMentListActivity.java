/*
 * Shows a teacher's assignments in a list that is loaded from the server 30 rows at a time, with
 * swipe-to-refresh and loading of the next page when the list is scrolled to its end. Tapping a
 * row offers a detail screen or an edit dialog, and the add button opens the same dialog empty.
 * The dialog's standard, division and subject spinners are filled from the teacher's subject
 * assignments, which are fetched once through GetSbTeachAsn and then kept in jsonSbTeacher. Every
 * network call goes through checkNetwork, which checks the stored credentials and connectivity on
 * the main handler and then calls assignMentNwCalls. After a successful add or update, the list is
 * reloaded from offset 0.
 */
package com.project.sachidanand.teacher.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.karumi.dexter.Dexter;
import com.project.sachidanand.R;
import com.project.sachidanand.client.RetrofitClient;
import com.project.sachidanand.client.RetrofitInterface;
import com.project.sachidanand.db.DBTeacherMethods;
import com.project.sachidanand.jsonModels.JsonAssignments;
import com.project.sachidanand.jsonModels.JsonSbTeacher;
import com.project.sachidanand.models.AssignTeacher;
import com.project.sachidanand.models.Assignment;
import com.project.sachidanand.models.Div;
import com.project.sachidanand.models.Std;
import com.project.sachidanand.models.Subject;
import com.project.sachidanand.models.Teacher;
import com.project.sachidanand.spadapter.PromptAdapter;
import com.project.sachidanand.spadapter.SpDivAdapter;
import com.project.sachidanand.spadapter.SpStdAdapter;
import com.project.sachidanand.spadapter.SpSubAdapter;
import com.project.sachidanand.teacher.adapter.AsmtAdapter;
import com.project.sachidanand.utils.GetSbTeachAsn;
import com.project.sachidanand.utils.NoDataScrollRecycler;
import com.project.sachidanand.utils.RecyclerItemClickListener;
import com.project.sachidanand.utils.Utils;
import com.project.sachidanand.utils.imagepicker.factory.IPickFilesFactory;
import com.project.sachidanand.utils.imagepicker.interactions.PickFilesStatusCallback;
import com.project.sachidanand.utils.imagepicker.models.ErrorModel;
import com.project.sachidanand.utils.imagepicker.models.FileData;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers itself as the swipe layout's refresh listener in onCreate, so pulling the list down
 * calls onRefresh.
 */
public class AsgnMentListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Holds the add/update dialog so that Cancel, Submit and onDestroy can dismiss it.
     */
    private AlertDialog alertDialog = null;
    private AsmtAdapter adapter = null;
    private SpDivAdapter divAdapter = null;
    /**
     * Cache of the teacher's standard/division/subject rows; once it has a non-empty list, later
     * add or update taps reuse it instead of fetching again.
     */
    private JsonSbTeacher jsonSbTeacher = null;
    /**
     * Backs the AsmtAdapter: a first_time load replaces its contents and a load_more load appends
     * to it.
     */
    private final List<Assignment> assignmentList=new ArrayList<>();
    /**
     * Distinct standards for the dialog, rebuilt by prepareList each time a dialog is opened.
     */
    private final List<Std> stdList=new ArrayList<>();
    /**
     * Divisions and subjects of the currently chosen standard, rebuilt by prepareDivSbList and
     * shown by the two dependent spinners.
     */
    private final List<Div> divList=new ArrayList<>();
    private final List<Subject> subjectList=new ArrayList<>();
    /**
     * The picked document; when it is null, the add/update request goes out without an asDoc part.
     */
    private File file;
    /**
     * Package-private so that StoragePermissionListener can set it after the permissions are
     * granted; onActivityResult hands picker results to it.
     */
    IPickFilesFactory pickFilesFactory;
    private String tUsName = null;
    private String token=null;
    /**
     * Keys posted by add/update; addOrUpdateAsgnMent resets them to null each time a dialog opens,
     * so values from an earlier dialog are not sent.
     */
    private String scFk=null;
    private String asId=null;
    private String stFk = null;
    private String dvFk=null;
    private String sbFk=null;
    private String strDoc = null;
    private String strDesc=null;
    private GetSbTeachAsn getSbTeach;
    private ProgressDialog pdialog;
    /**
     * Set by the document field's listeners; openFilePicker asks for permissions only when it is
     * true.
     */
    private boolean isClicked =false;
    /**
     * True while a refresh comes from the swipe gesture; it suppresses the progress dialog for
     * that load and lets Cancel/Submit stop the swipe indicator.
     */
    private boolean isSwipe=false;
    /**
     * Set once a page returns fewer than 30 rows; it stops scroll-triggered loads until a full
     * page is seen again.
     */
    private boolean allitemloaded = false;
    /**
     * Stays false until the standard spinner's first onItemSelected call, so that call does not
     * wipe the division and subject chosen for a prefill.
     */
    private boolean spStdTouch = false;
    private TextInputEditText edtAsDoc;
    private PromptAdapter divPAdapter;
    private PromptAdapter sbPAdapter;
    private Handler mainHandler;
    private SpSubAdapter subAdapter;
    private String imagename;
    private RecyclerView.LayoutManager layoutManager;
    private NoDataScrollRecycler ndsRecycler;
    private SwipeRefreshLayout srlSwipe;
    /**
     * Position of the last visible row, kept current by onScrolled and read by
     * onScrollStateChanged.
     */
    private int lastVisible=0;
    private int totalItemCount,visibleItemCount;
    private int currentScrolState = 0;
    /**
     * Row offset of the next page request; it is raised by 30 before a load_more and lowered by 30
     * when that load fails.
     */
    private int offset = 0;

    @Override
    /** Called when the activity is first created. */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_act_assignment);

        Toolbar toolbar=findViewById(R.id.toolbar);
        toolbar.setTitle("Assignments");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);

        srlSwipe=findViewById(R.id.srlSwipe);
        srlSwipe.setOnRefreshListener(this);

        //in case of no data show NoData layout
        LinearLayout llNodata=findViewById(R.id.llNodata);
        ndsRecycler = findViewById(R.id.myRecycler);
        ndsRecycler.setEmptyView(llNodata);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        ndsRecycler.setLayoutManager(llm);

        FloatingActionButton asmtFab=findViewById(R.id.asmtFab);

        // Credentials come from the local database; if either is missing, the fields stay null and
        // checkNetwork shows the login-again dialog instead of calling the server.
        DBTeacherMethods dbTMethods = new DBTeacherMethods(this);
        Teacher teacher = dbTMethods.getTeacherInfoFromDB();
        if (teacher != null) {
            if(Utils.isDefined(teacher.gettUsName()))
                tUsName = teacher.gettUsName();
            if(Utils.isDefined(teacher.gettToken()))
                token = teacher.gettToken();
        }

        checkNetwork("get","first_time");

        // Passing null opens the dialog in add mode.
        asmtFab.setOnClickListener(v -> getTAssignDetails(null));

        ndsRecycler.addOnItemTouchListener(new RecyclerItemClickListener(this, ndsRecycler, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Ignores taps that arrive while the list is empty, such as when a refresh has
                // just cleared it.
                if(Utils.isListNotEmpty(assignmentList))
                    chooseDialog(assignmentList.get(position));
            }

            @Override
            public void onItemLongPress(View view, int position) {}

        }));

        ndsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Skips the check while a page is already loading, so one scroll cannot start a
                // second request for the same offset.
                if(!ndsRecycler.getLoading()) {
                    currentScrolState = newState;
                    layoutManager = recyclerView.getLayoutManager();
                    visibleItemCount = layoutManager != null?layoutManager.getChildCount():0;
                    totalItemCount = layoutManager != null?layoutManager.getItemCount():0;
                    // Example: 30 rows loaded, row 29 visible and scrolling stopped, so 29 >= 30 -
                    // 1 holds; offset goes from 0 to 30 and the next request asks for rows 30 to
                    // 59.
                    if ((visibleItemCount > 0 && currentScrolState == RecyclerView.SCROLL_STATE_IDLE
                            && (lastVisible >= totalItemCount - 1) && !allitemloaded)) {
                        offset = offset+30;
                        enableProgressBar();
                        isSwipe = false;
                        checkNetwork("get", "load_more");
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                layoutManager = recyclerView.getLayoutManager();
                // The cast holds because onCreate sets a LinearLayoutManager on this recycler.
                lastVisible = layoutManager != null? ((LinearLayoutManager)layoutManager).findLastVisibleItemPosition():0;
            }
        });

    }

    /**
     * Offers two choices for a tapped row: index 0 opens the detail screen with the assignment id,
     * the token and the user name; any other index opens the dialog prefilled with this
     * assignment.
     */
    private void chooseDialog(Assignment assignment) {
        String[] colors = {"View", "Update"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select");
        builder.setItems(colors, (dialog, which) -> {
            if(which == 0)
            {
                Intent i = new Intent(AsgnMentListActivity.this, AsmtDetailActivity.class);
                i.putExtra("asId", assignment.getAsId());
                i.putExtra("token",token);
                i.putExtra("type","teacher");
                i.putExtra("usName",tUsName);
                startActivity(i);
            }
            else
            {
                getTAssignDetails(assignment);
            }
        });
        builder.show();
    }

    /**
     * Creates the main-looper Handler on first use and queues the work, so it runs after the
     * current callback returns instead of inline.
     */
    private void postRunnable(Runnable runnable) {
        if(mainHandler == null)
            mainHandler = new Handler(getMainLooper());
        mainHandler.post(runnable);
    }

    /**
     * Uses the cached subject-teacher data when it has rows; otherwise it fetches the data and
     * caches any non-null reply. A null or empty reply shows a no-data toast and no dialog.
     */
    private void getTAssignDetails(Assignment assignment) {
        postRunnable(() -> {
            if(jsonSbTeacher != null && Utils.isListNotEmpty(jsonSbTeacher.getAssignTeacherList()))
            {
                prepareList(jsonSbTeacher,assignment);
            } else {
                getSbTeach = new GetSbTeachAsn(AsgnMentListActivity.this);
                getSbTeach.getSbTeach(tUsName,token,objects -> {
                    if(objects != null)
                    {
                        jsonSbTeacher = objects;
                        if (Utils.isListNotEmpty(objects.getAssignTeacherList()))
                            prepareList(jsonSbTeacher,assignment);
                        else
                            Utils.showToast(AsgnMentListActivity.this,getResources().getString(R.string.nodata));
                    }
                    else
                        Utils.showToast(AsgnMentListActivity.this,getResources().getString(R.string.nodata));
                });
            }
        });
    }

    /**
     * Builds and shows the add/update dialog. A null assignment means add; otherwise the fields
     * and spinners are prefilled, and Submit sends an update for that assignment's id.
     */
    private void addOrUpdateAsgnMent(JsonSbTeacher sbTeacher, Assignment assignment) {
        // Drops any file picked in an earlier dialog, so it is not uploaded with this one.
        clearData();
        View popupView = LayoutInflater.from(this).inflate(R.layout.t_dlg_assignment,null,false);
        Spinner spAsStd = popupView.findViewById(R.id.sAsStd);
        Spinner spAsDiv = popupView.findViewById(R.id.sAsDiv);
        Spinner spAsSub = popupView.findViewById(R.id.sAsSub);
        TextInputEditText edtAsDesc = popupView.findViewById(R.id.edtAsDesc);
        edtAsDoc = popupView.findViewById(R.id.edtAsDoc);
        Button btnTCan = popupView.findViewById(R.id.btnASCan);
        Button btnTSubmit = popupView.findViewById(R.id.btnASSubmit);

        // Detaches the dependent spinners' adapters; they are filled again only once a standard is
        // known.
        divAdapter = null;
        divPAdapter = null;
        spAsDiv.setAdapter(null);
        sbPAdapter = null;
        subAdapter = null;
        spAsSub.setAdapter(null);

        stFk = null;
        sbFk = null;
        dvFk=null;
        scFk=null;
        asId=null;
        spStdTouch = false;

        if(Utils.isListNotEmpty(stdList))
        {
            SpStdAdapter stdAdapter = new SpStdAdapter(this,stdList);
            spAsStd.setAdapter(new PromptAdapter(stdAdapter, R.layout.promptstd,this));
        }

        if(assignment != null)
        {
            if(Utils.isDefined(assignment.getAsDesc()))
                edtAsDesc.setText(assignment.getAsDesc());
            if(Utils.isDefined(assignment.getAsDoc()))
                edtAsDoc.setText(assignment.getAsDoc());
            // Spinners are preselected only when the standard, division and subject keys are all
            // present. Example: getAsstFk() "5" selects the standard whose id is 5 and loads its
            // divisions and subjects.
            if(Utils.isDefined(assignment.getAsstFk()) &&
                    Utils.isDefined(assignment.getAsdvFk()) && Utils.isDefined(assignment.getAssubFk())) {
                stFk = assignment.getAsstFk();
                dvFk = assignment.getAsdvFk();
                sbFk = assignment.getAssubFk();
                spStdTouch = false;
                if (Utils.isDefined(stFk)) {
                    // Integer.parseInt throws NumberFormatException if the stored standard key is
                    // not numeric.
                    spAsStd.setSelection(Utils.getStdIndex(stdList,Integer.parseInt(stFk)));
                    prepareDivSbList(sbTeacher,stFk,spAsSub,spAsDiv);
                }
            }
            if(Utils.isDefined(assignment.getAsscFk()))
                scFk = assignment.getAsscFk();
            if(Utils.isDefined(assignment.getAsId()))
                asId = assignment.getAsId();
        }

        spAsStd.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first call is the spinner reporting its initial selection, so the prefill is
                // kept. Every later call is a real change of standard and rebuilds the dependent
                // spinners.
                if(spStdTouch)
                {
                    // Clears both dependent spinners before rebuilding them, so divisions or
                    // subjects of the previous standard cannot stay selectable.
                    Runnable r = () -> {
                        if(divList != null)
                            divList.clear();
                        divAdapter = null;
                        divPAdapter = null;
                        spAsDiv.setAdapter(null);
                        sbPAdapter = null;
                        subAdapter = null;
                        spAsSub.setAdapter(null);

                        // A null item leaves stFk as it was, and the lists are rebuilt for that
                        // previous standard.
                        if (parent.getItemAtPosition(position) != null) {
                            // The division and subject of another standard no longer fit.
                            if (!((Std) parent.getItemAtPosition(position)).getStId().equals(stFk)) dvFk = sbFk = null;
                            stFk = ((Std) parent.getItemAtPosition(position)).getStId();
                        }
                        if (Utils.isDefined(stFk))
                            prepareDivSbList(sbTeacher, stFk, spAsSub, spAsDiv);
                    };
                    postRunnable(r);
                }
                spStdTouch = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // Both a click and gaining focus open the picker; isClicked is set first because
        // openFilePicker does nothing without it.
        edtAsDoc.setOnClickListener(v -> {
            isClicked = true;
            openFilePicker();
        });

        edtAsDoc.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                isClicked = true;
                openFilePicker();
            }
        });

        // Closes the dialog without sending anything; a running swipe indicator is also stopped.
        btnTCan.setOnClickListener(v -> {
            if(isSwipe && srlSwipe.isRefreshing())
                srlSwipe.setRefreshing(false);
            if(alertDialog != null)
                alertDialog.dismiss();
        });
        // Submit reads the current spinner items. Where a spinner has no selected item, the key
        // kept from the prefill or an earlier selection is sent instead, unless another standard
        // has dropped it.
        btnTSubmit.setOnClickListener(v-> {

            // requireNonNull throws if either field returns null text.
            strDesc = Objects.requireNonNull(edtAsDesc.getText()).toString();
            strDoc = Objects.requireNonNull(edtAsDoc.getText()).toString();
            if (spAsStd.getSelectedItem() != null)
                stFk = ((Std) spAsStd.getSelectedItem()).getStId();
            if (spAsDiv.getSelectedItem() != null)
                dvFk = ((Div) spAsDiv.getSelectedItem()).getdId();
            if (spAsSub.getSelectedItem() != null)
                sbFk = ((Subject) spAsSub.getSelectedItem()).getSbId();
            // All three keys are required before the description is checked; Utils.notEmptyEDT
            // decides whether the description counts as filled.
            if (Utils.isDefined(stFk) && Utils.isDefined(dvFk) && Utils.isDefined(sbFk))
            {
                if(Utils.notEmptyEDT(edtAsDesc, strDesc))
                {
                    if(isSwipe && srlSwipe.isRefreshing())
                        srlSwipe.setRefreshing(false);
                    if(alertDialog != null)
                        alertDialog.dismiss();
                    // A new assignment is sent with scFk "1"; an update sends the scFk and asId
                    // taken from the edited assignment.
                    if (assignment == null) {
                        scFk="1";
                        checkNetwork("add", null);
                    } else
                        checkNetwork("update", null);
                }
            }
            else {
                // Names only the first missing key, in the order standard, division, subject.
                if (!Utils.isDefined(stFk))
                    Utils.showToast(AsgnMentListActivity.this, getResources().getString(R.string.selStd));
                else if (!Utils.isDefined(dvFk))
                    Utils.showToast(AsgnMentListActivity.this, getResources().getString(R.string.selDiv));
                else if (!Utils.isDefined(sbFk))
                    Utils.showToast(AsgnMentListActivity.this, getResources().getString(R.string.selSub));
                else
                    Utils.showToast(AsgnMentListActivity.this, getResources().getString(R.string.selStdDivSub));
            }

        });

        // The dialog cannot be cancelled by a back press or an outside touch, so only Cancel or
        // Submit closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(AsgnMentListActivity.this);
        builder.setView(popupView);
        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.transparent)));
        }
        alertDialog.show();

    }

    /**
     * Rebuilds stdList from the teacher's rows, one Std per row, and then keeps only the distinct
     * ones before opening the dialog.
     */
    private void prepareList(JsonSbTeacher sbTeacher, Assignment assignment) {
        Runnable runnable = () -> {

            if(stdList != null)
                stdList.clear();
            Std std;
            for (AssignTeacher at : sbTeacher.getAssignTeacherList()) {
                std = new Std();
                std.setStStd(at.getStStd());
                std.setStId(at.getAtstFk());
                stdList.add(std);
            }
            // Removes duplicate standards as far as Std's equals and hashCode treat them as equal;
            // after this, the order of the list is the set's iteration order.
            HashSet<Std> stdHashSet = new HashSet<>(stdList);
            stdList.clear();
            stdList.addAll(stdHashSet);


            // The dialog opens only when at least one standard exists.
            if(Utils.isListNotEmpty(stdList))
                addOrUpdateAsgnMent(jsonSbTeacher,assignment);
        };

        postRunnable(runnable);
    }

    /**
     * Each row for the chosen standard adds one Div and one Subject. Example: rows (5,A,Math),
     * (5,B,Math) and (6,A,Science) with stFk "5" give divisions A and B, and Math twice, which the
     * set then reduces to one entry as far as Subject equality allows.
     */
    private void prepareDivSbList(JsonSbTeacher sbTeacher, String stFk, Spinner spAsSub, Spinner spAsDiv) {
        postRunnable(() -> {
            if(divList != null)
                divList.clear();
            if(subjectList != null)
                subjectList.clear();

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

                    Subject subject = new Subject();
                    subject.setStStd(at.getStStd());
                    subject.setSbstFk(at.getAtstFk());
                    subject.setSbId(at.getAtsuFk());
                    subject.setSbName(at.getSbName());
                    subjectList.add(subject);
                }
            }

            HashSet<Div> divHashSet = new HashSet<>(divList);
            divList.clear();
            divList.addAll(divHashSet);
            // Only divisions are sorted, by their name; subjects keep the set's order.
            Collections.sort(divList,(o1, o2) -> o1.getdDiv().compareTo(o2.getdDiv()));

            HashSet<Subject> subHashSet = new HashSet<>(subjectList);
            subjectList.clear();
            subjectList.addAll(subHashSet);

            if(Utils.isListNotEmpty(subjectList))
            {
                subAdapter = new SpSubAdapter(this, subjectList);
                sbPAdapter = new PromptAdapter(subAdapter, R.layout.promptsub,this);
                spAsSub.setAdapter(sbPAdapter);
                // Restores a kept subject key, either from the prefill or from an earlier choice
                // under the same standard.
                if(Utils.isDefined(sbFk))
                    spAsSub.setSelection(Utils.getSubIndex(subjectList,Integer.parseInt(sbFk)));
            }

            if(Utils.isListNotEmpty(divList))
            {
                divAdapter = new SpDivAdapter(this, divList);
                divPAdapter = new PromptAdapter(divAdapter, R.layout.promptdiv,this);
                spAsDiv.setAdapter(divPAdapter);
                if(Utils.isDefined(dvFk))
                    spAsDiv.setSelection(Utils.getDivIndex(divList,dvFk));
            }
        });
    }

    /**
     * Discards any previously picked file, then requests both storage permissions through Dexter;
     * StoragePermissionListener either opens the picker or points the user to settings.
     */
    private void openFilePicker() {
        clearData();

        if(isClicked) {
            postRunnable(() -> Dexter.withContext(AsgnMentListActivity.this)
                    .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(new StoragePermissionListener(this))
                    .check());
        }
    }

    /**
     * With file null, the add/update request is sent without the asDoc file part.
     */
    private void clearData() {
        // edtAsDoc is null until the first dialog has been built.
        if(edtAsDoc != null)
            edtAsDoc.setText("");
        strDoc = "";
        file = null;
    }

    /**
     * Runs on the main handler. A call reaches the server only when both credentials are present
     * and Utils.checkInternet reports a connection; missing credentials show the login-again
     * dialog instead.
     */
    private void checkNetwork(String type, String loadType) {
        postRunnable(() -> {
            if (Utils.isDefined(tUsName) && Utils.isDefined(token)) {
                if(Utils.checkInternet(this))
                    assignMentNwCalls(type,loadType);
                else {
                    // Nothing is sent: the swipe ends, and the page that a scroll asked for is
                    // asked for again by the next one.
                    if (srlSwipe.isRefreshing()) srlSwipe.setRefreshing(false);
                    isSwipe = false;
                    if(Utils.isDefined(loadType) && loadType.equalsIgnoreCase("load_more")) {
                        // Example: a load_more had raised offset from 30 to 60; without a
                        // connection it goes back to 30.
                        offset = offset - 30;
                        disableProgressBar();
                    }
                }
            } else {
                if (srlSwipe.isRefreshing()) srlSwipe.setRefreshing(false);
                isSwipe = false;
                Utils.logoutDialog(this, "teacher",
                        getResources().getString(R.string.loginAgain),getResources().getString(R.string.tokenNull));
            }
        });
    }

    /**
     * Sends the token as a header and the fields as multipart parts. "get" asks for up to 30 rows
     * starting at offset; any other type goes to addAssignment, with the type itself telling the
     * server whether to add or update.
     */
    private void assignMentNwCalls(String type, String loadType) {

        RequestBody reqFile;
        Call<JsonAssignments> nwCall;
        //header part
        HashMap<String, String> headers = new HashMap<>();
        headers.put("APP-PRIVATE-TOKEN", token);
        //body part
        Map<String, RequestBody> values = new Hashtable<>();
        values.put("tUsName", Utils.toRequestBody(tUsName));
        // The financial year is read from the shared preferences.
        values.put("finyear", Utils.toRequestBody(Utils.getFromPrefs(this,"finyear")));
        if(type.equalsIgnoreCase("get")) {
            values.put("offset", Utils.toRequestBody(String.valueOf(offset)));
            values.put("limit", Utils.toRequestBody(String.valueOf(30)));
            nwCall = RetrofitClient.getRetrofit().create(RetrofitInterface.class).getTAssignment(headers, values,null);
        } else {
            MultipartBody.Part body = null;
            values.put("scFk", Utils.toRequestBody(scFk));
            values.put("stFk", Utils.toRequestBody(stFk));
            values.put("dvFk", Utils.toRequestBody(dvFk));
            values.put("sbFk", Utils.toRequestBody(sbFk));
            values.put("type", Utils.toRequestBody(type));
            values.put("asDesc",Utils.toRequestBody(strDesc));
            // asId is sent only for an update.
            if(type.equalsIgnoreCase("update") && Utils.isDefined(asId))
                values.put("asId", Utils.toRequestBody(asId));
            // The whole file is read into memory and sent as the asDoc part under the last picked
            // file's name.
            if(file != null) {
                reqFile = RequestBody.create(MediaType.parse("*/*"), Utils.getByteArrayFromFile(file));
                body = MultipartBody.Part.createFormData("asDoc", imagename, reqFile);
            }
            nwCall = RetrofitClient.getRetrofit().create(RetrofitInterface.class).addAssignment(headers, values,body);
        }

        // A blocking progress dialog is shown for the first load unless a swipe started it, and
        // for add/update (loadType null); load_more relies on the recycler's loading row instead.
        if(Utils.isDefined(loadType) && loadType.equalsIgnoreCase("first_time") && !isSwipe) {
            pdialog = Utils.showProgressDialog(this, getResources().getString(R.string.dWait));
            pdialog.show();
        } else if(!Utils.isDefined(loadType)){
            pdialog = Utils.showProgressDialog(this, getResources().getString(R.string.dWait));
            pdialog.show();
        }

        if(nwCall != null) {
            nwCall.enqueue(new Callback<JsonAssignments>() {
                @Override
                public void onResponse(Call<JsonAssignments> call, Response<JsonAssignments> response) {

                    Utils.dismissProgressdialog(pdialog);
                    isSwipe = false;
                    if(srlSwipe.isRefreshing())
                        srlSwipe.setRefreshing(false);

                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            // A reply counts as success only when its status equals "success",
                            // ignoring case; any other status reverts a load_more offset and shows
                            // the server's message, if there is one.
                            if (Utils.isDefined(response.body().getStatus()) && response.body().getStatus().equalsIgnoreCase("success")) {
                                if(type.equalsIgnoreCase("get")) {
                                    //if number of items is less than limit that means no more data to be loaded so disable progress bar
                                    if(response.body().getAssignmentList().size() == 0)
                                        allitemloaded = true;
                                    else if(response.body().getAssignmentList().size() > 0 && response.body().getAssignmentList().size() <= 30)
                                    {
                                        if(response.body().getAssignmentList().size() < 30)
                                            allitemloaded = true;
                                        else if(response.body().getAssignmentList().size() == 30)
                                            allitemloaded = false;
                                    }

                                    //check response data is empty or not
                                    if(Utils.isListNotEmpty(response.body().getAssignmentList())) {
                                        // A first load replaces the list and installs a new
                                        // adapter; a load_more appends and only notifies the
                                        // existing adapter.
                                        if(loadType.equalsIgnoreCase("first_time") && assignmentList != null)
                                            assignmentList.clear();
                                        Objects.requireNonNull(assignmentList).addAll(response.body().getAssignmentList());
                                        if (loadType.equalsIgnoreCase("first_time")) {
                                            adapter = new AsmtAdapter(assignmentList);
                                            ndsRecycler.setAdapter(adapter);
                                        }
                                        else
                                            adapter.notifyDataSetChanged();
                                        disableProgressBar();
                                    }
                                    else
                                        Utils.showToast(AsgnMentListActivity.this, getResources().getString(R.string.nodata));

                                    disableProgressBar();
                                } else {//add or update assignment
                                    // After a successful add or update, the list is emptied and
                                    // reloaded from the first page, so the change appears in the
                                    // order the server returns.
                                    offset = 0;
                                    disableProgressBar();
                                    Utils.clearData(assignmentList, adapter);
                                    // A screen closed or rotated meanwhile shows nothing more.
                                    if (!isDestroyed()) checkNetwork("get", "first_time");
                                }
                            }
                            else {
                                disableProgressBar();
                                // A page that did not come is asked for again by the next scroll.
                                if(Utils.isDefined(loadType) && loadType.equalsIgnoreCase("load_more")) offset = offset - 30;
                                if (Utils.isDefined(response.body().getMessage()))
                                    Utils.showToast(AsgnMentListActivity.this, response.body().getMessage());
                            }
                        }
                        else {
                            disableProgressBar();
                            if(Utils.isDefined(loadType) && loadType.equalsIgnoreCase("load_more")) offset = offset - 30;
                            Utils.showToast(AsgnMentListActivity.this, getResources().getString(R.string.nullResp));
                        }
                    }
                    else {
                        disableProgressBar();
                        if(Utils.isDefined(loadType) && loadType.equalsIgnoreCase("load_more")) offset = offset - 30;
                        // Non-2xx replies are handed to Utils.showRCodeMessage with the teacher
                        // role.
                        Utils.showRCodeMessage(AsgnMentListActivity.this, "teacher", response);
                    }

                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    isSwipe = false;
                    disableProgressBar();
                    if(Utils.isDefined(loadType) && loadType.equalsIgnoreCase("load_more")) offset = offset - 30;
                    if(srlSwipe.isRefreshing())
                        srlSwipe.setRefreshing(false);
                    Utils.showErrorMessage(AsgnMentListActivity.this, t, pdialog);
                }
            });
        }
    }

    /**
     * Does nothing before the first page has installed an adapter, so there is no loading row to
     * hide yet.
     */
    private void disableProgressBar() {
        if(adapter != null){
            ndsRecycler.setLoading(false);
            ndsRecycler.setLoadingEnabled(false);
        }
    }

    private void enableProgressBar() {
        if(adapter != null){
            ndsRecycler.setLoading(true);
            ndsRecycler.setLoadingEnabled(true);
        }
    }

    /**
     * A swipe restarts paging at offset 0 with an empty list; isSwipe keeps the progress dialog
     * from appearing on top of the swipe indicator.
     */
    @Override
    public void onRefresh() {
        isSwipe=true;
        offset = 0;
        Utils.clearData(assignmentList,adapter);
        checkNetwork("get","first_time");
    }

    /**
     * Dismisses any open progress or add/update dialog, so neither stays attached to a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Utils.dismissProgressdialog(pdialog);
        if(alertDialog != null && alertDialog.isShowing())
            alertDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each outcome first clears any previous file, so a cancelled or failed pick leaves no
     * document to upload.
     */
    private final PickFilesStatusCallback pickFilesCallback = new PickFilesStatusCallback() {
        @Override
        public void onPickFileCanceled() {
            clearData();
            Utils.showToast(AsgnMentListActivity.this, getResources().getString(R.string.filePickCancel));
        }

        @Override
        public void onPickFileError(ErrorModel errorModel) {
            clearData();
            switch (errorModel.getErrorStatus()) {
                case FILE_ERROR:
                case PICK_ERROR:
                case DATA_ERROR:
                    Utils.showToastMessage(AsgnMentListActivity.this, errorModel.getErrorMessage());
                    break;
                default:
                    Utils.showToast(AsgnMentListActivity.this, getResources().getString(R.string.file_picker_data_error));
                    break;
            }
        }

        @Override
        public void onFilePicked(FileData fileData) {
            clearData();
            // A file is taken only when both the file and its Uri are present. The upload name is
            // the last path segment; for example, /storage/docs/notes.pdf gives notes.pdf.
            if (fileData.getFile() != null && fileData.getUri() != null) {
                strDoc = fileData.getFile().getPath();
                file = fileData.getFile();

                if(edtAsDoc != null)
                    edtAsDoc.setText(strDoc);
                imagename = file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf("/") + 1);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // request code 3: returning from the app settings screen
        if (requestCode == 3) {
            openFilePicker();
        } else
            pickFilesFactory.handleActivityResult(requestCode, resultCode, data, pickFilesCallback);
    }
}
