/*
 * Shows a teacher's student activities as a paged list and lets the teacher add or edit one
 * through a dialog that can upload a document. onCreate reads the teacher's user name and token
 * from the local database. checkNetwork posts the work to the main thread, and sActNwCalls sends
 * the Retrofit request. Pages of 30 are appended as the user scrolls to the end, and a swipe
 * reloads from offset 0. The add button, or Update on a row, fetches the teacher's
 * standard/division assignments once, caches them and fills the dialog's two spinners from them.
 * Shared fields carry the dialog's choices and the picked file into the add or update call, after
 * which the list reloads from its first page.
 */
package com.project.sachidanand.teacher.activity;

import android.Manifest;
import android.annotation.SuppressLint;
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
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.project.sachidanand.R;
import com.project.sachidanand.client.RetrofitClient;
import com.project.sachidanand.client.RetrofitInterface;
import com.project.sachidanand.db.DBTeacherMethods;
import com.project.sachidanand.jsonModels.JsonSbTeacher;
import com.project.sachidanand.jsonModels.JsonStdntActivities;
import com.project.sachidanand.models.AssignTeacher;
import com.project.sachidanand.models.Div;
import com.project.sachidanand.models.Std;
import com.project.sachidanand.models.StudentActivity;
import com.project.sachidanand.models.Teacher;
import com.project.sachidanand.spadapter.PromptAdapter;
import com.project.sachidanand.spadapter.SpDivAdapter;
import com.project.sachidanand.spadapter.SpStdAdapter;
import com.project.sachidanand.teacher.adapter.SActivityAdapter;
import com.project.sachidanand.utils.GetSbTeachAsn;
import com.project.sachidanand.utils.NoDataScrollRecycler;
import com.project.sachidanand.utils.RecyclerItemClickListener;
import com.project.sachidanand.utils.Utils;
import com.project.sachidanand.utils.imagepicker.factory.IPickFilesFactory;
import com.project.sachidanand.utils.imagepicker.factory.PickFilesFactory;
import com.project.sachidanand.utils.imagepicker.interactions.PickFilesStatusCallback;
import com.project.sachidanand.utils.imagepicker.models.ErrorModel;
import com.project.sachidanand.utils.imagepicker.models.FileData;
import com.project.sachidanand.utils.imagepicker.models.FileTypes;
import com.project.sachidanand.utils.imagepicker.models.SelectionMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentActListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private NoDataScrollRecycler ndsRecycler;
    private RecyclerView.LayoutManager layoutManager = null;
    private AlertDialog alertDialog = null;
    private SActivityAdapter adapter = null;
    private SwipeRefreshLayout srlSwipe;
    private SpDivAdapter divAdapter = null;
    private PromptAdapter divPAdapter;
    private ProgressDialog pdialog;
    private Handler mainHandler;
    /**
     * Cached assignment data. When it holds a non-empty assignment list, later dialog openings
     * reuse it instead of fetching again.
     */
    private JsonSbTeacher jsonSbTeacher = null;
    private List<StudentActivity> activityList = new ArrayList<>();
    private List<Std> stdList = new ArrayList<>();
    private List<Div> divList = new ArrayList<>();
    private String tUsName = null;
    /**
     * Sent as the APP-PRIVATE-TOKEN header. When it or tUsName is undefined, checkNetwork shows
     * the logout dialog instead of calling the server.
     */
    private String token = null;
    /**
     * scFk, saId, stFk and dvFk carry the dialog's current values between the spinners, the submit
     * button and sActNwCalls. addOrUpdateSAct resets all four each time the dialog opens.
     */
    private String scFk = null;
    private String saId = null;
    private String stFk = null;
    private String dvFk = null;
    private String strDoc = null;
    private String strDesc = null;
    private String strTitle = null;
    private boolean isClicked = false;
    /**
     * True only while a pull-to-refresh load runs. It keeps the blocking progress dialog from
     * showing over the swipe indicator, and each response path sets it back to false.
     */
    private boolean isSwipe = false;
    /**
     * Set by each get response: true when fewer than 30 items came back, false when exactly 30.
     * While it is true, scrolling to the end asks for no further page.
     */
    private boolean allitemloaded = false;
    /**
     * False while the dialog is being set up. The listener sets it to true after its first call,
     * so only later selections rebuild the division spinner.
     */
    private boolean spStdTouch = false;
    /**
     * Position of the last visible row. It is refreshed on every scroll and compared with the item
     * count when scrolling stops.
     */
    private int lastVisible = 0;
    private int visibleItemCount;
    private int totalItemCount;
    private int currentScrolState = 0;
    /**
     * Start index of the next page. It moves in steps of 30, matching the limit sent to the
     * server, and is stepped back by 30 whenever a load_more request is not sent or fails.
     */
    private int offset = 0;
/**
 * Document field of the dialog that is currently open. It is kept in a field so that the picker
 * callback and clearData can write to it.
 */
private TextInputEditText edtSaDoc;
private GetSbTeachAsn getSbTeach;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_act_stdnt_act);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Student Activity");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);


        srlSwipe = findViewById(R.id.srlSwipe);
        srlSwipe.setOnRefreshListener(this);


        LinearLayout llNodata = findViewById(R.id.llNodata);

        ndsRecycler = findViewById(R.id.myRecycler);
        ndsRecycler.setEmptyView(llNodata);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        ndsRecycler.setLayoutManager(llm);
        FloatingActionButton stdntActFab = findViewById(R.id.stdntActFab);

        // Credentials must be read before the first checkNetwork, which logs the teacher out when
        // either value is missing.
        Teacher teacher = new DBTeacherMethods(StudentActListActivity.this).
                getTeacherInfoFromDB();

        if (teacher != null) {
            if (Utils.isDefined(teacher.gettUsName())) {
                tUsName = teacher.gettUsName();
            }
            if (Utils.isDefined(teacher.gettToken())) {
                token = teacher.gettToken();
            }
        }
        // first_time with isSwipe false shows the blocking progress dialog and replaces the list
        // with the result.
        checkNetwork("get", "first_time");

        // Null tells the dialog to add a new activity rather than update one.
        stdntActFab.setOnClickListener(v -> getTAssignDetails(null));


        ndsRecycler.addOnItemTouchListener(new RecyclerItemClickListener
                (StudentActListActivity.this,
                        ndsRecycler, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View childView, int position) {
                // Taps are ignored while the list is empty, for example right after a refresh has
                // cleared it.
                if (Utils.isListNotEmpty(activityList)) {
                    chooseDialog(activityList.get(position));
                }
            }

            @Override
            public void onItemLongPress(View childView, int position) {


            }
        }));

        ndsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Skipped while a page is loading, so stopping again at the list end does not
                // request another page before the first one returns.
                if (!ndsRecycler.getLoading()) {
                    currentScrolState = newState;
                    layoutManager = recyclerView.getLayoutManager();
                    visibleItemCount = layoutManager != null ? layoutManager.getChildCount() : 0;
                    totalItemCount = layoutManager != null ? layoutManager.getItemCount() : 0;

                    // With no rows on screen there is nothing to page after, so an empty list
                    // never triggers load_more.
                    if (visibleItemCount > 0) {

                        // Fires when scrolling has stopped on the last row. With 30 items at
                        // positions 0 to 29, lastVisible 29 meets 29 >= 30 - 1, and offset goes
                        // from 0 to 30 for the next page.
                        if (currentScrolState == RecyclerView.SCROLL_STATE_IDLE &&
                                lastVisible >= totalItemCount - 1) {
                            if (!allitemloaded) {
                                offset = offset + 30;
                                enableProgressBar();
                                // load_more shows only the list's own loading row, never the
                                // blocking progress dialog.
                                isSwipe = false;
                                checkNetwork("get", "load_more");

                            }
                        }
                    }
                }
            }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                layoutManager = recyclerView.getLayoutManager();
                // The cast holds because onCreate installs a LinearLayoutManager on this list.
                lastVisible = layoutManager != null
                        ? ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition()
                        : 0;
            }
        });
    }



    /**
     * Offers two choices. View opens the detail screen with the activity id, token, role and
     * teacher user name. Update opens the edit dialog prefilled from this activity.
     */
    private void chooseDialog(StudentActivity studentActivity) {
        final String[] colors = {"View", "Update"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Select");
        builder.setItems(colors, (dialog1, which) -> {
            if (which == 0) {
                Intent i = new Intent(StudentActListActivity.this, SActivityDetailActivity.class);
                i.putExtra("saId", studentActivity.getSaId());
                i.putExtra("token", token);
                i.putExtra("type", "teacher");
                i.putExtra("usName", tUsName);
                startActivity(i);
            } else {

                getTAssignDetails(studentActivity);
            }
        });

        builder.show();
    }



    /**
     * Queues work on the main looper and creates the handler on first use. Posted runnables run
     * after the current callback returns, so the chained posts of getTAssignDetails, prepareList
     * and prepareDivList run in the order they were posted.
     */
    private void postRunnable(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(getMainLooper());
        }
        mainHandler.post(runnable);
    }





    /**
     * A cached non-empty assignment list goes straight to prepareList. Otherwise GetSbTeachAsn
     * fetches the assignments, and any non-null result is cached. A cached result with an empty
     * list causes another fetch on the next call.
     */
    private void getTAssignDetails(StudentActivity studentActivity) {
        postRunnable(() -> {

            if (jsonSbTeacher != null && Utils.isListNotEmpty(jsonSbTeacher.getAssignTeacherList())) {
                prepareList(jsonSbTeacher, studentActivity);
            } else {
                getSbTeach = new GetSbTeachAsn(StudentActListActivity.this);

                getSbTeach.getSbTeach(tUsName, token, objects -> {
                    if (objects != null) {
                        jsonSbTeacher = objects;
                        if (Utils.isListNotEmpty(objects.getAssignTeacherList())) {
                            prepareList(jsonSbTeacher, studentActivity);
                        } else {
                            Utils.showToast(StudentActListActivity.this, getResources().getString(R.string.nodata));
                        }
                    } else {
                        Utils.showToast(StudentActListActivity.this, getResources().getString(R.string.nodata));

                    }
                });



            }
        });
    }


    /**
     * Builds one Std per assignment, so a teacher with three divisions of one standard first gets
     * three entries for it. The HashSet pass then collapses entries that Std's equals and hashCode
     * treat as the same.
     */
    private void prepareList(JsonSbTeacher sbTeacher, StudentActivity studentActivity) {
        postRunnable(() -> {
            if (stdList != null) stdList.clear();

            for (AssignTeacher at : sbTeacher.getAssignTeacherList()) {
                Std std = new Std();
                std.setStStd(at.getStStd());
                std.setStId(at.getAtstFk());
                stdList.add(std);
            }


            if (stdList != null) {

                // HashSet keeps no order, so the spinner lists the standards in whatever order the
                // set yields them.
                Set<Std> stdHashSet = new HashSet<>(stdList);
                stdList.clear();
                stdList.addAll(stdHashSet);
            }


            // The dialog opens only when at least one standard is available.
            if (Utils.isListNotEmpty(stdList)) {
                addOrUpdateSAct(jsonSbTeacher, studentActivity);
            }


        });
    }


    /**
     * Builds and shows the edit dialog. A null studentActivity starts an empty form. Otherwise the
     * form gets its title, description and document path, its standard is preselected, and its
     * divisions are loaded with its division preselected.
     */
    private void addOrUpdateSAct(JsonSbTeacher sbTeacher, StudentActivity studentActivity) {
        // Runs before edtSaDoc points at the new view, so it clears the previous dialog's document
        // field and any file picked for it.
        clearData();
        LayoutInflater layoutInflater = LayoutInflater.from(StudentActListActivity.this);
        @SuppressLint("InflateParams") View popupView = layoutInflater.inflate(R.layout.t_dlg_stdnt_act, null, false);

        Spinner spSaStd = popupView.findViewById(R.id.spSaStd);
        Spinner spSaDiv = popupView.findViewById(R.id.spSaDiv);
        TextInputEditText edtSaTitle = popupView.findViewById(R.id.edtSaTitle);
         edtSaDoc = popupView.findViewById(R.id.edtSaDoc);
        TextInputEditText edtSaDesc = popupView.findViewById(R.id.edtSaDesc);
        Button btnTCan = popupView.findViewById(R.id.btnSaCan);
        Button btnTSubmit = popupView.findViewById(R.id.btnSaSubmit);

        // Cleared so that values from an earlier dialog never reach this dialog's request.
        stFk = null;
        dvFk = null;
        scFk = null;
        saId = null;

        if (Utils.isListNotEmpty(stdList)) {

            SpStdAdapter stdAdapter = new SpStdAdapter(
                    StudentActListActivity.this, stdList);
            PromptAdapter stdPAdapter = new PromptAdapter
                    (stdAdapter,
                            R.layout.promptstd, StudentActListActivity.this);
            spSaStd.setAdapter(stdPAdapter);
        }
        divAdapter = null;
        divPAdapter = null;
        // The division spinner stays empty until a standard is known, either from the activity
        // being edited or from the user's choice.
        spSaDiv.setAdapter(null);

        spStdTouch = false;

        if (studentActivity != null) {
            if (Utils.isDefined(studentActivity.getSaDesc())) {
                edtSaDesc.setText(studentActivity.getSaDesc());
            }
            if (Utils.isDefined(studentActivity.getSaDoc())) {
                edtSaDoc.setText(studentActivity.getSaDoc());
            }
            if (Utils.isDefined(studentActivity.getSaTitle())) {
                edtSaTitle.setText(studentActivity.getSaTitle());

            }

            // Preselection happens only when the activity has both a standard and a division.
            if (Utils.isDefined(studentActivity.getSastFk())
                    && Utils.isDefined(studentActivity.getSadvFk())) {
                stFk = studentActivity.getSastFk();

                dvFk = studentActivity.getSadvFk();

                spStdTouch = false;

                if (Utils.isDefined(stFk)) {
                    // stFk must be numeric text, because it is parsed to find the spinner index.
                    spSaStd.setSelection(Utils.getStdIndex(stdList, Integer.parseInt(stFk)));
                    // prepareDivList reads dvFk, set just above, to preselect the saved division.
                    prepareDivList(sbTeacher, stFk, spSaDiv);
                }
            }

            if (Utils.isDefined(studentActivity.getSascFk())) {
                scFk = studentActivity.getSascFk();
            }
            if (Utils.isDefined(studentActivity.getSaId())) {
                saId = studentActivity.getSaId();
            }
        }


        spSaStd.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int position, long id) {

                // The first selection event comes from the initial setup, not from the user
                if (spStdTouch) {
                    // Changing the standard empties the division spinner and rebuilds it for that
                    // standard. dvFk is kept only when the same standard is chosen again, so
                    // prepareDivList can reselect it.
                    postRunnable(() -> {

                        if (divList != null) divList.clear();

                        divAdapter = null;
                        divPAdapter = null;

                        spSaDiv.setAdapter(null);
                        if (parent.getItemAtPosition(position) != null) {
                            // The division of another standard no longer fits.
                            if (!((Std) parent.getItemAtPosition(position)).getStId().equals(stFk)) dvFk = null;
                            stFk = ((Std) parent.getItemAtPosition(position)).getStId();
                        }

                        if (Utils.isDefined(stFk)) {
                            prepareDivList(sbTeacher, stFk, spSaDiv);
                        }

                    });
                }

                spStdTouch = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });





        // Tapping the document field, or moving focus into it, opens the file picker. isClicked
        // lets openFilePicker go ahead.
        edtSaDoc.setOnClickListener(v -> {
            isClicked = true;
            openFilePicker();

        });
        edtSaDoc.setOnFocusChangeListener((v, hasFocus) -> {

            if (hasFocus) {
                isClicked = true;
                openFilePicker();
            }

        });



        // Cancel ends the swipe indicator if a refresh is still running, then closes the dialog
        // without sending anything.
        btnTCan.setOnClickListener(v -> {

            if (isSwipe && srlSwipe.isRefreshing()) {
                srlSwipe.setRefreshing(false);
            }

            if (alertDialog != null)
                alertDialog.dismiss();

        });


        // Submit copies the form into the shared fields that sActNwCalls reads. The spinners'
        // current selections take precedence over the ids set when the dialog opened.
        btnTSubmit.setOnClickListener(v -> {

            strTitle = Objects.requireNonNull(edtSaTitle.getText()).toString();
           strDoc = Objects.requireNonNull(edtSaDoc.getText()).toString();
            strDesc = Objects.requireNonNull(edtSaDesc.getText()).toString();

            if (spSaStd.getSelectedItem() != null) {
                stFk = ((Std) spSaStd.getSelectedItem()).getStId();
            }

            if (spSaDiv.getSelectedItem() != null) {
                dvFk = ((Div) spSaDiv.getSelectedItem()).getdId();
            }


            // Both ids are needed, and then Utils.notEmptyEDT checks the title and description.
            // Only when all checks pass is the dialog closed and the request sent. The document is
            // optional: file stays null when nothing was picked.
            if (Utils.isDefined(stFk) && Utils.isDefined(dvFk)) {

                if (Utils.notEmptyEDT(edtSaTitle, strTitle) && Utils.notEmptyEDT(edtSaDesc, strDesc)) {

                    if (isSwipe && srlSwipe.isRefreshing()) {
                        srlSwipe.setRefreshing(false);
                    }

                    if (alertDialog != null)
                        alertDialog.dismiss();

                    if (studentActivity == null) {
                        // A new activity sends scFk "1". An update keeps the scFk and saId read
                        // from the activity.
                        scFk = "1";
                        checkNetwork("add", null);
                    } else {
                        checkNetwork("update", null);
                    }

                }
            } else {
                // Reports the first missing choice, checking the standard before the division.
                if (!Utils.isDefined(stFk)) {
                    Utils.showToast(StudentActListActivity.this, getResources().getString(R.string.selStd));

                } else if (!Utils.isDefined(dvFk)) {
                    Utils.showToast(StudentActListActivity.this, getResources().getString(R.string.selDiv));

                } else {
                    Utils.showToast(StudentActListActivity.this,
                            getResources().getString(R.string.selStdDiv));
                }
            }
        });


        // setCancelable(false) means only the two buttons close the dialog. The window is sized to
        // its content over a transparent background.
        AlertDialog.Builder builder = new AlertDialog.Builder(StudentActListActivity.this);
        builder.setView(popupView);
        alertDialog = builder.create();
        alertDialog.setCancelable(false);

        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(StudentActListActivity.this, R.color.transparent)));
        }
        alertDialog.show();

    }

    /**
     * Keeps the assignments whose standard id equals stFk as integers, so "05" and "5" match; both
     * values must parse as numbers. Divisions are deduplicated and then sorted ascending by
     * division value. When dvFk is set, it selects the matching entry.
     */
    private void prepareDivList(JsonSbTeacher sbTeacher, String stFk, Spinner spSaDiv) {
        postRunnable(() -> {

            if (divList != null) divList.clear();

            for (AssignTeacher at : sbTeacher.getAssignTeacherList()) {
                if (Integer.parseInt(at.getAtstFk()) == Integer.parseInt(stFk)) {
                    Div div = new Div();
                    div.setStStd(at.getStStd());
                    div.setdId(at.getAtdvFk());
                    div.setDstFk(at.getAtstFk());
                    div.setdDiv(at.getdDiv());
                    divList.add(div);
                }
            }


            if (divList != null) {

                // Removes entries that Div's equals and hashCode treat as duplicates. The sort
                // after it gives the spinner a fixed order again.
                Set<Div> divHashSet = new HashSet<>(divList);
                divList.clear();
                divList.addAll(divHashSet);
                Collections.sort(divList, (o1, o2) -> o1.getdDiv().compareTo(o2.getdDiv()));

            }


            if (Utils.isListNotEmpty(divList)) {

                divAdapter = new SpDivAdapter(StudentActListActivity.this,
                        divList);

                divPAdapter = new PromptAdapter(divAdapter,
                        R.layout.promptdiv, StudentActListActivity.this);


                spSaDiv.setAdapter(divPAdapter);

                if (Utils.isDefined(dvFk)) {
                    spSaDiv.setSelection(Utils.getDivIndex(divList, dvFk));
                }
            }

        });
    }

    /**
     * Created only after storage permissions are granted. onActivityResult forwards picker results
     * to it.
     */
    IPickFilesFactory pickFilesFactory;

    /**
     * Clears any earlier pick, then asks Dexter for read and write storage permission. Once both
     * are granted, it launches a single-file picker limited to the extensions in Utils.getExtList.
     */
    private void openFilePicker() {
        clearData();
        if (isClicked) {

            postRunnable(() -> Dexter.withContext(StudentActListActivity.this)
                    .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(new MultiplePermissionsListener() {

                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                            if (multiplePermissionsReport.areAllPermissionsGranted()) {
                                pickFilesFactory = new PickFilesFactory(StudentActListActivity.this,
                                        1004, false, null, SelectionMode.SINGLE).getInstance(FileTypes.PICK_FILES);
                                pickFilesFactory.pickFiles(Utils.getExtList());
                            } else if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied()) {

                                Utils.promptSettings(StudentActListActivity.this,
                                        getResources().getString(R.string.permStorageTtl),
                                        getResources().getString(R.string.permStorageMsg));
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                            // Continues the request so the system permission dialog appears again,
                            // with no custom rationale.
                            permissionToken.continuePermissionRequest();
                        }
                    }).check());
        }
    }



    /**
     * Forgets the picked document by resetting the field text, strDoc and file, so a later submit
     * sends no saDoc part.
     */
    private void clearData() {
        if (edtSaDoc != null)
            edtSaDoc.setText("");
        strDoc = "";

        file = null;

    }

    private File file = null;
    private String imagename;
    /**
     * Receives the picker's outcomes. Each path starts with clearData, so a cancel or an error
     * also drops a file chosen earlier.
     */
    private final PickFilesStatusCallback pickFilesCallback = new PickFilesStatusCallback() {

        @Override
        public void onPickFileCanceled() {
            clearData();
            Utils.showToast(StudentActListActivity.this, getResources().getString(R.string.filePickCancel));
        }


        @Override
        public void onFilePicked(FileData fileData) {

            clearData();
            // Data corresponding to picked file
            if (fileData.getFile() != null && fileData.getUri() != null) {


                // The field shows the file's path, while sActNwCalls uploads the file object
                // itself.
                strDoc = fileData.getFile().getPath();
                file = fileData.getFile();
                if (edtSaDoc != null) {
                    edtSaDoc.setText(strDoc);
                }
                // Takes the text after the last slash as the upload name, so
                // "/storage/docs/plan.pdf" becomes "plan.pdf".
                imagename = file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf("/") + 1);
            }

        }



        @Override
        public void onPickFileError(ErrorModel errorModel) {
            clearData();
            // Pick, file and data errors show the picker's own message. Any other status shows a
            // generic text.
            switch (errorModel.getErrorStatus()) {
                case PICK_ERROR:
                case FILE_ERROR:
                case DATA_ERROR: {
                    Utils.showToastMessage(StudentActListActivity.this, errorModel.getErrorMessage());
                    break;
                }
                default: {
                    Utils.showToast(StudentActListActivity.this, getResources().getString(R.string.file_picker_data_error));
                }
            }
        }
    };


    /**
     * Every request passes through here. It runs on the main thread, needs both credentials and
     * checks connectivity before calling sActNwCalls. Without credentials the refresh stops and
     * the logout dialog appears.
     */
    private void checkNetwork(String type, String loadType) {

        postRunnable(() -> {
            if (Utils.isDefined(tUsName) && Utils.isDefined(token)) {
                if (Utils.checkInternet(StudentActListActivity.this)) {
                    sActNwCalls(type, loadType);
                } else {
                    // Nothing is sent: the swipe ends, and the page that a scroll asked for is
                    // asked for again by the next one.
                    if (srlSwipe.isRefreshing()) srlSwipe.setRefreshing(false);
                    isSwipe = false;
                    if (Utils.isDefined(loadType) && loadType.equalsIgnoreCase("load_more")) {
                        offset = offset - 30;
                        disableProgressBar();
                    }
                }
            } else {
                if (srlSwipe.isRefreshing()) srlSwipe.setRefreshing(false);
                isSwipe = false;
                Utils.logoutDialog(StudentActListActivity.this, "teacher",
                        getResources().getString(R.string.loginAgain)
                        , getResources().getString(R.string.tokenNull));

            }
        });
    }

    /**
     * Builds the multipart fields and sends either the paged list request ("get") or the
     * add/update request. Retrofit on Android delivers the callbacks below on the main thread.
     */
    private void sActNwCalls(String type, String loadType) {


        HashMap<String, String> headers = new HashMap<>();
        headers.put("APP-PRIVATE-TOKEN", token);
        Map<String, RequestBody> values = new Hashtable<>();
        values.put("tUsName", Utils.toRequestBody(tUsName));

        // finyear comes from shared preferences and is sent with every request.
        values.put("finyear", Utils.toRequestBody(Utils.getFromPrefs(
                StudentActListActivity.this, "finyear")));
        Call<JsonStdntActivities> nwCall = null;

        if (type.equalsIgnoreCase("get")) {
            values.put("type", Utils.toRequestBody("teacher"));
            values.put("offset", Utils.toRequestBody(String.valueOf(offset)));
            // The limit of 30 matches offset's step and the page-size checks made on the response.
            values.put("limit", Utils.toRequestBody(String.valueOf(30)));

            nwCall = RetrofitClient.getRetrofit().create(RetrofitInterface.class).
                    getTSActivity(headers, values, null);


        } else {
            values.put("scFk", Utils.toRequestBody(scFk));
            values.put("stFk", Utils.toRequestBody(stFk));
            values.put("dvFk", Utils.toRequestBody(dvFk));
            values.put("satFk", Utils.toRequestBody(tUsName));
            values.put("type", Utils.toRequestBody(type));

            values.put("saTitle", Utils.toRequestBody(strTitle));
            values.put("saDesc", Utils.toRequestBody(strDesc));

            // saId is sent only for updates, where it names the activity to change.
            if (type.equalsIgnoreCase("update") && Utils.isDefined(saId)) {
                values.put("saId", Utils.toRequestBody(saId));
            }

            MultipartBody.Part body = null;

            // The document part is attached only when a file was picked in this dialog. Its whole
            // content is read into memory, and requireNonNull throws if Utils.getByteArrayFromFile
            // returns null.
            if (file != null) {

                MediaType mediaType = MediaType.parse("*/*");

                RequestBody reqFile = RequestBody.
                        create(mediaType, Objects.requireNonNull(Utils.getByteArrayFromFile(file)));
                body = MultipartBody.Part.createFormData("saDoc", imagename, reqFile);
            }

            nwCall = RetrofitClient.getRetrofit().create(RetrofitInterface.class).
                    addSActivity(headers, values, body);


        }

        // A blocking dialog shows for the first load unless a swipe is running, and for every add
        // or update, whose loadType is null. load_more relies on the list's loading row instead.
        if (Utils.isDefined(loadType) && loadType.equalsIgnoreCase("first_time")
                && !isSwipe) {
            pdialog = Utils.showProgressDialog(StudentActListActivity.this,
                    getResources().getString(R.string.dWait));
            pdialog.show();

        } else if (!Utils.isDefined(loadType)) {
            pdialog = Utils.showProgressDialog(StudentActListActivity.this,
                    getResources().getString(R.string.dWait));
            pdialog.show();
        }

        if (nwCall != null) {
            nwCall.enqueue(new Callback<JsonStdntActivities>() {
                @Override
                public void onResponse(@NonNull Call<JsonStdntActivities> call, @NonNull Response<JsonStdntActivities> result) {
                    Utils.dismissProgressdialog(pdialog);
                    isSwipe = false;

                    if (srlSwipe.isRefreshing())
                        srlSwipe.setRefreshing(false);

                    if (result.isSuccessful()) {
                        if (result.body() != null) {
                            if (Utils.isDefined(result.body().getStatus())
                                    && result.body().getStatus().equalsIgnoreCase("success")) {

                                if (type.equalsIgnoreCase("get")) {

                                    // Page size decides whether more pages may follow. 0 or 12
                                    // items set allitemloaded to true, exactly 30 sets it to
                                    // false, and a larger count leaves it unchanged.
                                    if (result.body().getActivityList().size() == 0) {
                                        allitemloaded = true;
                                    } else if (result.body().getActivityList().size() <= 30) {
                                        if (result.body().getActivityList().size() < 30) {
                                            allitemloaded = true;
                                        } else if (result.body().
                                                getActivityList().size() == 30) {
                                            allitemloaded = false;
                                        }
                                    }

                                    if (Utils.isListNotEmpty(result.body().getActivityList())) {
                                        // A first_time page replaces the list and installs a new
                                        // adapter. A load_more page is appended, and the existing
                                        // adapter is notified.
                                        if (loadType.equalsIgnoreCase("first_time") && activityList != null) {
                                            activityList.clear();
                                        }

                                        Objects.requireNonNull(activityList)
                                                .addAll(result.body().getActivityList());

                                        if (loadType.equalsIgnoreCase("first_time")) {
                                            adapter = new SActivityAdapter(activityList);
                                            ndsRecycler.setAdapter(adapter);
                                        } else {
                                            adapter.notifyDataSetChanged();
                                        }

                                        disableProgressBar();
                                    } else {
                                        Utils.showToast(StudentActListActivity.this,
                                                getResources().getString(R.string.nodata));
                                    }
                                    // Repeated here so that an empty page also hides the loading
                                    // row.
                                    disableProgressBar();
                                } else {

                                    // After a successful add or update, the list is cleared and
                                    // reloaded from its first page.
                                    offset = 0;
                                    disableProgressBar();
                                    Utils.clearData(activityList, adapter);
                                    // A screen closed or rotated meanwhile shows nothing more.
                                    if (!isDestroyed()) checkNetwork("get", "first_time");

                                }
                            } else {
                                disableProgressBar();
                                // A page that did not come is asked for again by the next scroll.
                                if (Utils.isDefined(loadType) && loadType.equalsIgnoreCase("load_more")) offset = offset - 30;
                                if (Utils.isDefined(result.body().getMessage())) {
                                    Utils.showToast(StudentActListActivity.this, result.body().getMessage());
                                }
                            }
                        } else {

                            // A successful HTTP status with no body is treated as a failed page,
                            // with the same offset rollback.
                            disableProgressBar();
                            if (Utils.isDefined(loadType) && loadType.equalsIgnoreCase("load_more")) offset = offset - 30;
                            Utils.showToast(StudentActListActivity.this,
                                    getResources().getString(R.string.nullResp));
                        }
                    } else {
                        disableProgressBar();
                        if (Utils.isDefined(loadType) && loadType.equalsIgnoreCase("load_more")) offset = offset - 30;
                        Utils.showRCodeMessage(StudentActListActivity.this, "teacher",
                                result);

                    }
                }

                @Override
                public void onFailure(@NonNull Call call, @NonNull Throwable t) {
                    // On a network failure the swipe flag is cleared and a failed load_more is
                    // rolled back, as in the other failure paths. The error is then reported along
                    // with pdialog.
                    isSwipe = false;
                    disableProgressBar();
                    if (Utils.isDefined(loadType) && loadType.equalsIgnoreCase("load_more")) offset = offset - 30;

                    if (srlSwipe.isRefreshing())
                        srlSwipe.setRefreshing(false);

                    Utils.showErrorMessage(StudentActListActivity.this, t, pdialog);

                }
            });
        }
    }


    /**
     * Acts only once an adapter exists, that is after the first page has been shown. Before then,
     * both this method and enableProgressBar do nothing.
     */
    private void disableProgressBar() {
        if (adapter != null) {
            ndsRecycler.setLoading(false);
            ndsRecycler.setLoadingEnabled(false);
        }

    }

    private void enableProgressBar() {
        if (adapter != null) {
            ndsRecycler.setLoading(true);
            ndsRecycler.setLoadingEnabled(true);
        }

    }

    /**
     * isSwipe makes the first_time load skip the blocking dialog. offset returns to 0, and the
     * current rows are cleared before the request.
     */
    @Override
    public void onRefresh() {
        isSwipe = true;
        offset = 0;
        Utils.clearData(activityList, adapter);
        checkNetwork("get", "first_time");
    }



    /**
     * Dismisses the progress dialog and the edit dialog so that neither window outlives the
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Utils.dismissProgressdialog(pdialog);
        if (alertDialog != null && alertDialog.isShowing())
            alertDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();

    }

    /**
     * The toolbar's up arrow behaves like back and finishes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);

    }

    /**
     * Request code 3 runs openFilePicker again, including its permission check. Every other result
     * goes to the picker factory, which reports through pickFilesCallback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 3) {
            openFilePicker();
        } else {
            pickFilesFactory.handleActivityResult(requestCode, resultCode, data, pickFilesCallback);
        }
    }
}
