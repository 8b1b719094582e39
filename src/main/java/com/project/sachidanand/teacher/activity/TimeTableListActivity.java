/*
 * Lets a teacher pick a standard and division, fetch that class's timetable from the server, store
 * it in the local timetable table and show it in six day tabs, and add or update single entries
 * through a dialog. onCreate reads the teacher's user name and token from the local teacher
 * record, then getStdDivs opens the standard/division picker. Its submit sets stFk and dvFk and
 * calls getTTs("get"), which goes through checkNetwork to addOrUpdateTimeTable. The floating
 * button, or callTTDialog with an entry, loads subjects and assigned teachers and opens
 * addOrUpdateTTDialog. That dialog's submit fills the strDay, strLNo, ls, lt, ttId, scFk and
 * upTTYear fields read by addOrUpdateTimeTable for "add" or "update", and a successful write
 * triggers a fresh "get". Most UI work goes through postRunnable, so it runs on the main thread
 * after the current callback returns.
 */
package com.project.sachidanand.teacher.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.project.sachidanand.R;
import com.project.sachidanand.client.RetrofitClient;
import com.project.sachidanand.client.RetrofitInterface;
import com.project.sachidanand.db.DBTTMethods;
import com.project.sachidanand.db.DBTeacherMethods;
import com.project.sachidanand.jsonModels.JsonSbTeacher;
import com.project.sachidanand.jsonModels.JsonSchool;
import com.project.sachidanand.jsonModels.JsonTimeTable;
import com.project.sachidanand.models.AssignTeacher;
import com.project.sachidanand.models.Div;
import com.project.sachidanand.models.Std;
import com.project.sachidanand.models.Subject;
import com.project.sachidanand.models.Teacher;
import com.project.sachidanand.models.TimeTable;
import com.project.sachidanand.spadapter.PromptAdapter;
import com.project.sachidanand.spadapter.SpDivAdapter;
import com.project.sachidanand.spadapter.SpStdAdapter;
import com.project.sachidanand.spadapter.SpSubAdapter;
import com.project.sachidanand.spadapter.SpTeacherAdapter;
import com.project.sachidanand.teacher.adapter.TimetableFragmentAdapter;
import com.project.sachidanand.utils.GetSbTeach;
import com.project.sachidanand.utils.GetScStdDivs;
import com.project.sachidanand.utils.Medium;
import com.project.sachidanand.utils.Regular;
import com.project.sachidanand.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TimeTableListActivity extends AppCompatActivity {
    /**
     * Holds whichever dialog was built last, the standard/division picker or the timetable entry
     * dialog; both Cancel buttons and onDestroy dismiss through it.
     */
    private AlertDialog alertDialog=null;
    private GetScStdDivs getScStdDivs=null;
    /**
     * Cached school data; once it has non-empty standard and division lists, getStdDivs reopens
     * the picker from it without a new request.
     */
    private JsonSchool jsonSchool=null;
    private SpDivAdapter divAdapter = null;
    private ViewPager ttPager;
    private TimetableFragmentAdapter adapter;
    private TabLayout tabLayout;
    private LinearLayout llNoData;
    private LinearLayout llTabPager;

    /**
     * tUsName and token come from the local teacher record and go into every request. If either
     * stays null, checkNetwork shows the logout dialog instead of calling the server.
     */
    private String tUsName=null;
    private String token=null;
    /**
     * Keys of the selected standard and division. Both must be defined before a timetable is
     * fetched or the entry dialog opens, and dvFk is cleared whenever a standard is picked.
     */
    private String stFk=null;
    private String dvFk=null;
    // Time Table dialog vars
    public  boolean spDayTouch=false;
    public  boolean splNoTouch=false;
    public boolean spSubTouch = false;
    /**
     * Divisions of the selected standard only, rebuilt on every standard selection in the picker.
     */
    private List<Div> divList = new ArrayList<>();
    /**
     * Refilled from jsonSbTeacher each time the entry dialog opens.
     */
    private List<Subject> subjectList = new ArrayList<>();
    /**
     * Assignments shown in the teacher spinner: all of them in add mode, or only those for subject
     * ls, deduplicated by makeUniqueList.
     */
    private List<AssignTeacher> teacherList = new ArrayList<>();

    private PromptAdapter divPAdapter;
    private PromptAdapter tPromptAdapter;
    private SpTeacherAdapter teacherAdapter;

    private JsonSbTeacher jsonSbTeacher;
    /**
     * Server id of the entry being edited; addOrUpdateTimeTable sends it only for an "update".
     */
    private String ttId;
    /**
     * School key sent with add and update requests: "1" on add, or the entry's own value on
     * update.
     */
    private String scFk;
    /**
     * ls is the selected subject key and lt the selected teacher key, sent as sbFk and tFk.
     */
    private String ls;
    private String lt;
    /**
     * Day and lecture number as the strings shown in the spinners, sent as ttDay and ttLNo.
     */
    private String strDay;
    private String strLNo;
    /**
     * Year sent as ttYear: the current year on add, or the entry's year on update.
     */
    private String upTTYear;

    /**
     * Created lazily on the main looper by postRunnable and reused for every later post.
     */
    private Handler mainHandler;
    private GetSbTeach getSbTeach;
    /**
     * Kept in a field so onDestroy can dismiss it if a request is still running.
     */
    private ProgressDialog pdialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_act_tmtbl);
        Toolbar toolbar= findViewById(R.id.toolbar);
        toolbar.setTitle("Timetable");
        setSupportActionBar(toolbar);
        // setSupportActionBar has just run, so the action bar exists and requireNonNull passes.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        ttPager=findViewById(R.id.ttPager);
        tabLayout=findViewById(R.id.tab_day);
        llNoData=findViewById(R.id.llNodata);
        llTabPager=findViewById(R.id.llTabPager);
        // Both panels stay hidden until the first "get" response decides which of them to show.
        llNoData.setVisibility(View.GONE);
        llTabPager.setVisibility(View.GONE);
        // set FAB Button for Teacher Time Table
        FloatingActionButton ttFab=findViewById(R.id.ttFab);
        ttFab.setVisibility(View.VISIBLE);

        // If no record is stored, or a field is undefined, the matching field stays null and later
        // requests end at the logout dialog.
        Teacher teacher=new DBTeacherMethods(TimeTableListActivity.this).getTeacherInfoFromDB();
        if(teacher!=null) {
            if (Utils.isDefined(teacher.gettUsName())) {
                tUsName = teacher.gettUsName();
            }
            if (Utils.isDefined(teacher.gettToken())) {
                token = teacher.gettToken();
            }
        }
        // The picker opens straight away, since nothing can be shown before a standard and
        // division are chosen.
        getStdDivs();

        // Set onclick listener to Add/update TimeTable
        ttFab.setOnClickListener(v -> callTTDialog(null));
    }

    // Open the add/update TimeTable dialog once Std and Div are selected
    public void callTTDialog(TimeTable tt) {
        // A non-null tt opens the dialog in update mode, prefilled from that entry; null opens it
        // in add mode.
        if (Utils.isDefined(stFk)&&Utils.isDefined(dvFk)) {
            getSubjectAndTeachers(tt);
        } else if (!Utils.isDefined(stFk)) {
            Utils.showToast(TimeTableListActivity.this, getResources().getString(R.string.selStd));
        } else if (!Utils.isDefined(dvFk)) {
            Utils.showToast(TimeTableListActivity.this, getResources().getString(R.string.selDiv));
        } else {
            Utils.showToast(TimeTableListActivity.this, getResources().getString(R.string.selStdDiv));
        }
    }

    /**
     * Reuses jsonSchool when both of its lists are non-empty; otherwise it fetches the school
     * data, caches a non-null result and opens the picker only if both lists have items. Each
     * missing list gets its own toast. Called from onCreate and from the stdSelect menu item.
     */
    private void getStdDivs() {
        postRunnable(() -> {
            if (jsonSchool != null && Utils.isListNotEmpty(jsonSchool.getStdList()) && Utils.isListNotEmpty(jsonSchool.getDivList())) {
                selectStdDialog();
            } else {
                // The retrieved school replaces the cache only when it is non-null, so a failed
                // fetch leaves the old value in place.
                getScStdDivs = new GetScStdDivs(TimeTableListActivity.this); //get School, Std-Div LiveData
                getScStdDivs.getScStDvDetails(tUsName, "teacher", token, school -> {
                    if (school != null) {
                        jsonSchool = school; //get Std/Div LiveData
                        if (Utils.isListNotEmpty(jsonSchool.getStdList())) {
                            if (Utils.isListNotEmpty(jsonSchool.getDivList())) {
                                selectStdDialog();
                            } else {
                                Utils.showToast(TimeTableListActivity.this, getResources().getString(R.string.respTNoDiv));
                            }
                        } else {
                            Utils.showToast(TimeTableListActivity.this, getResources().getString(R.string.respTNoStd));
                        }
                    } else {
                        Utils.showToast(TimeTableListActivity.this, getResources().getString(R.string.nodata));
                    }
                });
            }
        });
    }
    /**
     * Builds a non-cancelable dialog with standard and division spinners. Picking a standard
     * refills the division spinner with that standard's divisions, and Submit stores both keys and
     * loads the timetable.
     */
    private void selectStdDialog() {
        View popupView = LayoutInflater.from(TimeTableListActivity.this).inflate(R.layout.a_dlg_std_select, null, false);
        Regular regular = popupView.findViewById(R.id.regular);
        regular.setText(getResources().getString(R.string.selStd));
        Spinner slStd = popupView.findViewById(R.id.slStd);
        Spinner spDiv = popupView.findViewById(R.id.slDiv);

        Button btnTCan =  popupView.findViewById(R.id.btnSlCan);
        Button btnTSubmit =  popupView.findViewById(R.id.btnSlSubmit);

        // Callers open this dialog only after checking that the list is non-empty; the standard
        // spinner stays without an adapter otherwise.
        if (Utils.isListNotEmpty(jsonSchool.getStdList())) {
            SpStdAdapter stdAdapter = new SpStdAdapter(TimeTableListActivity.this, jsonSchool.getStdList());
            PromptAdapter pAdapter = new PromptAdapter(stdAdapter, R.layout.promptstd, TimeTableListActivity.this);
            slStd.setAdapter(pAdapter);//set Std Spinner adapter
        }
        //To clear previous adapter if any where
        divAdapter = null;
        // The division spinner starts empty and is filled only when the standard spinner reports a
        // selection.
        divPAdapter = null;
        spDiv.setAdapter(null);
        // Spinner Item click listener for Standard dialog
        slStd.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                // Posted, so the division spinner is rebuilt after the selection callback has
                // returned.
                postRunnable(() -> {
                    if (divList != null) divList.clear();
                    divAdapter = null;
                    divPAdapter = null;
                    spDiv.setAdapter(null);
                    if (parent.getItemAtPosition(position) != null) {
                        Std std = (Std) parent.getItemAtPosition(position); // get selected object
                        stFk = std.getStId(); //std primary key
                        dvFk = null; // the Div of the earlier Std no longer belongs to it
                    }
                    if (Utils.isDefined(stFk) && Utils.isListNotEmpty(jsonSchool.getDivList())) {
                        for (Div div : jsonSchool.getDivList()) {
                            // Keys are compared as integers, so "07" matches "7", and a
                            // non-numeric key throws NumberFormatException. Example: with stFk "3"
                            // and divisions whose dstFk are "3", "4" and "3", two divisions are
                            // kept.
                            if (Integer.parseInt(div.getDstFk()) == Integer.parseInt(stFk)) {
                                divList.add(div); //add Div related to Std
                            }
                        }
                    }
                    // If no division matches, the division spinner keeps no adapter. Submit then
                    // finds no selected division and shows the selDiv toast, because dvFk was
                    // cleared above.
                    if (Utils.isListNotEmpty(divList)) {
                        divAdapter = new SpDivAdapter(TimeTableListActivity.this, divList);
                        divPAdapter = new PromptAdapter(divAdapter, R.layout.promptdiv, TimeTableListActivity.this);
                        spDiv.setAdapter(divPAdapter);
                    }
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Dismiss Std dialog
        btnTCan.setOnClickListener(v -> {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        });

        btnTSubmit.setOnClickListener(v -> {
            // Submit reads the spinners again; getSelectedItem gives null for a spinner without an
            // adapter, so the key keeps its earlier value.
            if (slStd.getSelectedItem() != null) {
                stFk = String.valueOf(((Std) slStd.getSelectedItem()).getStId());
            }
            if (spDiv.getSelectedItem() != null) {
                dvFk = String.valueOf(((Div) spDiv.getSelectedItem()).getdId());
            }

            // Only with both keys defined does the dialog close and the timetable load; otherwise
            // the toast names the missing choice.
            if (Utils.isDefined(stFk)&&Utils.isDefined(dvFk)) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                getTTs("get");
            } else if (!Utils.isDefined(stFk)) {
                Utils.showToast(TimeTableListActivity.this, getResources().getString(R.string.selStd));
            } else if (!Utils.isDefined(dvFk)) {
                Utils.showToast(TimeTableListActivity.this, getResources().getString(R.string.selDiv));
            } else {
                Utils.showToast(TimeTableListActivity.this, getResources().getString(R.string.selStdDiv));
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(TimeTableListActivity.this);
        builder.setView(popupView);
        alertDialog = builder.create();
        // Back press and touches outside do not close the picker; only Cancel, a valid submit or
        // onDestroy does.
        alertDialog.setCancelable(false);
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.
                    getColor(TimeTableListActivity.this, R.color.transparent)));
        }
        alertDialog.show();
    }

    /**
     * The shared entry point for requests. type is "get" to list, or "add" or "update" from the
     * entry dialog, and it is passed through unchanged once both keys are defined.
     */
    public void getTTs(String type) {
        if (Utils.isDefined(stFk)&&Utils.isDefined(dvFk)) {
            checkNetwork(type);
        } else if (!Utils.isDefined(stFk)) {
            Utils.showToast(TimeTableListActivity.this, getResources().getString(R.string.selStd));
        } else if (!Utils.isDefined(dvFk)) {
            Utils.showToast(TimeTableListActivity.this, getResources().getString(R.string.selDiv));
        } else {
            Utils.showToast(TimeTableListActivity.this, getResources().getString(R.string.selStdDiv));
        }
    }

    /**
     * Posted to the main thread. Without a user name and token it shows the logout dialog, and
     * when Utils.checkInternet returns false no request is made.
     */
    private void checkNetwork(String type) {
        postRunnable(() -> {
            if (Utils.isDefined(tUsName) && Utils.isDefined(token)) {
                if (Utils.checkInternet(TimeTableListActivity.this)) {
                    addOrUpdateTimeTable(type);
                }
            } else {
                Utils.logoutDialog(TimeTableListActivity.this, "teacher", getResources().getString(R.string.loginAgain), getResources().getString(R.string.tokenNull));
            }
        });
    }

    // get Std/Div wise TimeTable list, or add/update a TimeTable entry
    private void addOrUpdateTimeTable(String type) {
        // Sends one request for the selected class and updates the panels from the reply. A "get"
        // replaces the local timetable rows and rebuilds the day tabs, while a successful add or
        // update fetches the list again.
        Call<JsonTimeTable> nwCall;
        // Hashtable throws NullPointerException on a null value. getTTs and checkNetwork ensure
        // stFk, dvFk, tUsName and token are defined, and the dialog submit checks strDay, strLNo,
        // ls and lt before an add or update.
        Map<String, String> params = new Hashtable<>();
        params.put("tUsName" , tUsName);
        params.put("type", "teacher");
        params.put("stFk", stFk);
        params.put("dvFk", dvFk);
        params.put("finyear", Utils.getFromPrefs(TimeTableListActivity.this, "finyear"));
        // Entry fields go only into writes; a "get" sends just the user, type, class keys and
        // finyear.
        if (!type.equalsIgnoreCase("get")) {
            // An add carries no ttId, and an update carries it only when the entry had one.
            if (Utils.isDefined(ttId) && type.equalsIgnoreCase("update")) params.put("ttId", ttId);
            params.put("scFk", scFk);
            params.put("sbFk", ls);
            params.put("tFk", lt);
            params.put("ttDay", strDay);
            params.put("ttLNo", strLNo);
            params.put("ttYear", upTTYear);
            params.put("type", "teacher");
            // cType is the write type passed in, "add" or "update".
            params.put("cType", type);
        }
        HashMap<String, String> headers = new HashMap<>();
        // The token goes in a header rather than in the parameters.
        headers.put("APP-PRIVATE-TOKEN", token);

        // Add and update both use addTimeTable and differ only in cType and the presence of ttId.
        if (type.equalsIgnoreCase("get")) {
            nwCall = RetrofitClient.getRetrofit().create(RetrofitInterface.class).getTTimeTable(headers, params);
        } else {
            nwCall = RetrofitClient.getRetrofit().create(RetrofitInterface.class).addTimeTable(headers, params);
        }

        // Shown before enqueue and dismissed in onResponse, or handed to showErrorMessage on
        // failure.
        pdialog = Utils.showProgressDialog(TimeTableListActivity.this, getResources().getString(R.string.dWait));
        pdialog.show();
        if(nwCall != null) {
            nwCall.enqueue(new Callback<JsonTimeTable>() {
                @Override
                public void onResponse(Call<JsonTimeTable> call, Response<JsonTimeTable> result) {
                    Utils.dismissProgressdialog(pdialog);
                    if (result.isSuccessful()) {
                        if (result.body() != null) {
                            // A body counts as a success only when its status equals "success",
                            // compared ignoring case.
                            if (Utils.isDefined(result.body().getStatus()) && result.body().getStatus().equalsIgnoreCase("success")) {
                                if (type.equalsIgnoreCase("get")) {
                                    // An empty or missing list on "get" shows the no-data panel
                                    // instead of the tabs.
                                    if (Utils.isListNotEmpty(result.body().getTimeTables())) {
                                        llNoData.setVisibility(View.GONE);
                                        llTabPager.setVisibility(View.VISIBLE);
                                        // delete tt from db and insert new
                                        new DBTTMethods(TimeTableListActivity.this).cleanTTTable();
                                        // cleanTTTable ran just before this, so after the insert
                                        // the local table holds only the rows of the class fetched
                                        // last.
                                        boolean inserted = new DBTTMethods(TimeTableListActivity.this).insertInTT(result.body().getTimeTables());
                                        if (inserted) {
                                            // A new adapter is built for every successful "get",
                                            // with the current class keys.
                                            adapter = new TimetableFragmentAdapter(getSupportFragmentManager(), stFk, dvFk);
                                            ttPager.setAdapter(adapter);
                                            // With n pages, n-1 are kept offscreen, so every day
                                            // page stays alive. Example: 6 pages give a limit of
                                            // 5, and 1 or 0 pages give 1.
                                            ttPager.setOffscreenPageLimit(adapter.getCount() > 1 ? adapter.getCount() - 1 : 1);
                                            tabLayout.setupWithViewPager(ttPager);
                                            // These six calls rely on the adapter giving at least
                                            // six pages, since getTabAt returns null for an index
                                            // without a tab.
                                            tabLayout.getTabAt(0).setText("MON");
                                            tabLayout.getTabAt(1).setText("TUE");
                                            tabLayout.getTabAt(2).setText("WED");
                                            tabLayout.getTabAt(3).setText("THU");
                                            tabLayout.getTabAt(4).setText("FRI");
                                            tabLayout.getTabAt(5).setText("SAT");
                                        } else {
                                            Utils.showToast(TimeTableListActivity.this, getResources().getString(R.string.nodata));
                                        }
                                    } else {
                                        Utils.showToast(TimeTableListActivity.this, getResources().getString(R.string.nodata));
                                        llNoData.setVisibility(View.VISIBLE);
                                        llTabPager.setVisibility(View.GONE);
                                    }
                                } else { //get time table after add/update
                                    // A successful add or update does not return the list used for
                                    // display. The Std/Div list is fetched again with "get" to
                                    // refresh the tabs, unless the screen was closed or rotated
                                    // meanwhile.
                                    if (!isDestroyed()) getTTs("get");
                                }
                            } else {
                                // A non-success status shows the no-data panel for writes as well
                                // as for "get", and the server's message is shown when defined.
                                llNoData.setVisibility(View.VISIBLE);
                                llTabPager.setVisibility(View.GONE);
                                if (Utils.isDefined(result.body().getMessage()))
                                    Utils.showToast(TimeTableListActivity.this, result.body().getMessage());
                            }
                        } else {
                            llNoData.setVisibility(View.VISIBLE);
                            llTabPager.setVisibility(View.GONE);
                            Utils.showToast(TimeTableListActivity.this, getResources().getString(R.string.nullResp));
                        }
                    } else {
                        // A non-2xx HTTP reply is handed to showRCodeMessage together with the
                        // response.
                        llNoData.setVisibility(View.VISIBLE);
                        llTabPager.setVisibility(View.GONE);
                        Utils.showRCodeMessage(TimeTableListActivity.this, "teacher", result);
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    // Only a failed "get" hides the tabs; a failed add or update leaves the
                    // current timetable on screen.
                    if (type.equalsIgnoreCase("get")) {
                        llNoData.setVisibility(View.VISIBLE);
                        llTabPager.setVisibility(View.GONE);
                    }
                    Utils.showErrorMessage(TimeTableListActivity.this, t, pdialog);
                }
            });
        }
    }

    /**
     * Fetches the subjects and assigned teachers of the selected class on every call, with no
     * cache. The result is kept in jsonSbTeacher for the dialog and setTeacherAdapter, and the
     * dialog opens only when both lists are non-empty.
     */
    private void getSubjectAndTeachers(TimeTable timeTable) {
        postRunnable(() -> {
            // A new helper is made on each request, replacing the one held in getSbTeach.
            getSbTeach = new GetSbTeach(TimeTableListActivity.this); //get Subjects and assigned Teachers
            getSbTeach.getSbTeach(tUsName, "teacher", token, stFk, dvFk, sbTeacher -> {
                // A null result gives the nodata toast; an empty subject list is reported before
                // an empty teacher list.
                if (sbTeacher != null) {
                    jsonSbTeacher = sbTeacher;
                    if (Utils.isListNotEmpty(sbTeacher.getSubjectList())) {
                        if (Utils.isListNotEmpty(jsonSbTeacher.getAssignTeacherList())) {
                            addOrUpdateTTDialog(timeTable);
                        } else {
                            Utils.showToast(TimeTableListActivity.this, getResources().getString(R.string.respNoTeacher));
                        }
                    } else {
                        Utils.showToast(TimeTableListActivity.this, getResources().getString(R.string.respNoSub));
                    }
                } else {
                    Utils.showToast(TimeTableListActivity.this, getResources().getString(R.string.nodata));
                }
            });
        });
    }
    /* Add Teacher TimeTable.
        @Param tt = timetable to update or null
    */
    @SuppressLint("SetTextI18n")
    @SuppressWarnings("ConstantConditions")
    private void addOrUpdateTTDialog(TimeTable tt) {
        // These fields carry an entry between the dialog and the request. They are cleared each
        // time the dialog opens, so an add never sends the ttId, year, day, lecture or keys of an
        // entry added or updated earlier.
        strDay = strLNo = null;
        // ls and lt are reset here too, so add mode starts with no subject or teacher key.
        ls = null;
        lt = null;
        ttId = null;
        upTTYear = null;
        scFk = null;
        // The touch flags start false, so the selection events raised while the spinners are being
        // set up do not reset anything.
        spDayTouch = false;
        splNoTouch = false;
        spSubTouch = false;
        View popupView = LayoutInflater.from(TimeTableListActivity.this).inflate(R.layout.c_dlg_tmtbl_reg, null);
        Medium medium = popupView.findViewById(R.id.medium);
        Spinner daySpinner = popupView.findViewById(R.id.ttDay);
        Spinner ttLNo = popupView.findViewById(R.id.ttLNo);
        Spinner sTTSubject0 = popupView.findViewById(R.id.sTTSubjectO);
        Spinner sTTTchr0 = popupView.findViewById(R.id.sTTTchrO);

        Button btnTCan = popupView.findViewById(R.id.btnTTCan);
        Button btnTSubmit = popupView.findViewById(R.id.btnTTSubmit);

        //set Day and lNo adapters
        ArrayAdapter<String> dayAdapter = new ArrayAdapter<>(TimeTableListActivity.this, android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.days));
        // The day and lecture choices come from the days and lNo string arrays, wrapped with
        // prompt layouts.
        PromptAdapter dayPrompt = new PromptAdapter(dayAdapter, R.layout.promptday, TimeTableListActivity.this);
        daySpinner.setAdapter(dayPrompt);
        ArrayAdapter<String> lNoAdapter = new ArrayAdapter<>(TimeTableListActivity.this, android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.lNo));
        PromptAdapter lNoPrompt = new PromptAdapter(lNoAdapter, R.layout.promptlno, TimeTableListActivity.this);
        ttLNo.setAdapter(lNoPrompt);

        // getSubjectAndTeachers opens this dialog only with a non-empty subject list, so the list
        // is always refilled here.
        if (Utils.isListNotEmpty(jsonSbTeacher.getSubjectList())) {
            if (subjectList != null) subjectList.clear();
            subjectList.addAll(jsonSbTeacher.getSubjectList());
        }
        // Setting the adapter raises an onItemSelected call; with spSubTouch false, that call only
        // sets the flag.
        if (Utils.isListNotEmpty(subjectList)) {
            SpSubAdapter subAdapter = new SpSubAdapter(TimeTableListActivity.this, subjectList);
            spSubTouch = false;
            PromptAdapter promptAdapter = new PromptAdapter(subAdapter, R.layout.promptsub, TimeTableListActivity.this);
            sTTSubject0.setAdapter(promptAdapter);
        }

        /* Update Teacher Time Table for selection Day,lNo
         * Add Teacher Time Table for selection Day,lNo
         */
        if (tt != null) {
            // Update mode is posted, so the spinner selections are applied after this method has
            // attached the listeners and shown the dialog.
            postRunnable(() -> {
                // Update Time Table
                medium.setText(getResources().getString(R.string.up_tm_tbl));
                // Copied from the entry so that submit and the day-change reset can fall back to
                // them, and so that ttId makes the request an update.
                ls = tt.getTtsbFk();
                lt = tt.getTttFk();
                ttId = tt.getTtId();
                upTTYear = tt.getTtYear();
                scFk = tt.getTtscFk();
                if (Utils.isDefined(tt.getTtDay())) {
                    spDayTouch = false;
                    splNoTouch = false;
                    spSubTouch = false;
                    // getTTIndex finds the entry's day in the days array. The flags are cleared
                    // again so the events raised by these setSelection calls are ignored.
                    daySpinner.setSelection(Utils.getTTIndex(getResources().getStringArray(R.array.days), tt.getTtDay())); //Day
                }
                if (Utils.isDefined(tt.getTtLNo())) {
                    splNoTouch = false;
                    spSubTouch = false;
                    ttLNo.setSelection(Utils.getTTIndex(getResources().getStringArray(R.array.lNo), tt.getTtLNo())); //LNo
                }
                if (Utils.isListNotEmpty(subjectList) && Utils.isDefined(ls)) { //get teacher as per subject id
                    spSubTouch = false;
                    // The subject key must be numeric for parseInt. getSubIndex gives the spinner
                    // position of the subject with that id.
                    sTTSubject0.setSelection(Utils.getSubIndex(subjectList, Integer.parseInt(ls)));
                    // restoreSelection true makes the rebuilt teacher spinner select the entry's
                    // teacher lt.
                    setTeacherAdapter(sTTTchr0, true);
                }
            });
        } else {
            // In add mode the teacher spinner first lists every assigned teacher, deduplicated,
            // until a subject choice narrows it.
            if (Utils.isListNotEmpty(jsonSbTeacher.getAssignTeacherList())) {
                // Add Time Table
                postRunnable(() -> {
                    if (teacherList != null) teacherList.clear();
                    teacherList.addAll(jsonSbTeacher.getAssignTeacherList());
                    // Duplicates are collapsed before the adapter is built.
                    makeUniqueList();
                    teacherAdapter = new SpTeacherAdapter(TimeTableListActivity.this, teacherList);
                    tPromptAdapter = new PromptAdapter(teacherAdapter, R.layout.promptteach, TimeTableListActivity.this);
                    sTTTchr0.setAdapter(tPromptAdapter);
                });
            }
        }

        //Spinner Item click listener for Day selection
        daySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int posView, long l) {
                // The first onItemSelected call arrives when the spinner lays out its adapter or a
                // programmatic selection is applied, not from the user. spDayTouch is false for
                // that call, so lecture, subject and teacher are not wiped. Only later day changes
                // reset the dependent spinners to the prompt at position 0. The lecture, subject and
                // teacher picked before go with them; an update falls back to its entry's subject
                // and teacher, as its submit does for spinners left on their prompts.
                if (spDayTouch) postRunnable(() -> {
                    strLNo = null;
                    ls = tt != null ? tt.getTtsbFk() : null;
                    lt = tt != null ? tt.getTttFk() : null;
                    splNoTouch = false;
                    // Each reset puts a spinner back on its prompt at position 0, so the user must
                    // choose lecture, subject and teacher again.
                    ttLNo.setSelection(0, true); //reset lecture no, subject and teacher
                    sTTSubject0.setSelection(0, true);
                    sTTTchr0.setSelection(0, true);
                });

                // Set after every call, so only the first call after the flag was cleared is
                // skipped.
                spDayTouch = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        //Subject spinner on item selected listener to get Teacher based on subject selection
        sTTSubject0.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int posView, long id) {
                // As with the day spinner, the call after setup is skipped and later ones rebuild
                // the teacher list for the chosen subject.
                if (spSubTouch) {
                    postRunnable(() -> {
                        // Example: with ls "4", picking subject "5" clears lt and sets ls to "5";
                        // picking "4" again keeps lt.
                        if (sTTSubject0.getSelectedItem() != null) {
                            // A teacher picked for another subject is dropped with it.
                            if (!((Subject) sTTSubject0.getSelectedItem()).getSbId().equals(ls)) lt = null;
                            ls = ((Subject) sTTSubject0.getSelectedItem()).getSbId();
                        }
                        // restoreSelection false, so the rebuilt teacher spinner does not jump to
                        // any earlier teacher.
                        setTeacherAdapter(sTTTchr0, false);
                    });
                }
                // Set after every call, so later subject choices are handled.
                spSubTouch = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Dismiss Teacher Time Table
        btnTCan.setOnClickListener(v -> {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        });

        // Submit Teacher Time Table Prefs
        btnTSubmit.setOnClickListener(v -> {
            // Posted, so it reads the spinner selections after the click callback has returned.
            postRunnable(() -> {
                // Spinner values overwrite the fields only when a selection exists. Otherwise ls
                // and lt keep what the update path copied from the entry, or what a change of day
                // or subject left in them.
                if (daySpinner.getSelectedItem() != null) {
                    strDay = daySpinner.getSelectedItem().toString(); //Time Table Day
                }
                if (ttLNo.getSelectedItem() != null) {
                    strLNo = ttLNo.getSelectedItem().toString(); //Time Table Lecture No
                }
                if (sTTSubject0.getSelectedItem() != null) {
                    ls = ((Subject) sTTSubject0.getSelectedItem()).getSbId(); //Time Table Subject
                }
                if (sTTTchr0.getSelectedItem() != null) {
                    lt = ((AssignTeacher) sTTTchr0.getSelectedItem()).getAtTFk(); //Time Table Teacher
                }
                // Checks run in the order day, lecture, subject, teacher, and only the first
                // undefined field gets a toast; the dialog stays open until all four are defined.
                if (Utils.isDefined(strDay)) {
                    if (Utils.isDefined(strLNo)) {
                        if (Utils.isDefined(ls)) {
                            if (Utils.isDefined(lt)) {
                                if (alertDialog != null) {
                                    alertDialog.dismiss();
                                }
                                // An add sets scFk to "1" and the year to the current year. An
                                // update sends the scFk and year copied from the entry.
                                if (tt == null) {
                                    scFk = "1";
                                    upTTYear = String.valueOf(Utils.getCurrentYear()); // Update Year
                                    getTTs("add");
                                } else {
                                    getTTs("update");
                                }
                            } else {
                                Utils.showToast(TimeTableListActivity.this, getResources().getString(R.string.selTeacher));
                            }
                        } else {
                            Utils.showToast(TimeTableListActivity.this, getResources().getString(R.string.selSub));
                        }
                    } else {
                        Utils.showToast(TimeTableListActivity.this, getResources().getString(R.string.selLNo));
                    }
                } else {
                    Utils.showToast(TimeTableListActivity.this, getResources().getString(R.string.selTTDay));
                }
            });
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(TimeTableListActivity.this);
        builder.setView(popupView);
        alertDialog = builder.create();
        // Like the picker, this dialog closes only through Cancel, a valid submit or onDestroy.
        alertDialog.setCancelable(false);
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.
                    getColor(TimeTableListActivity.this, R.color.transparent)));
        }
        alertDialog.show();
    }

    /**
     * Rebuilds the teacher spinner with the assignments for subject ls. When restoreSelection is
     * true, it also selects teacher lt.
     */
    private void setTeacherAdapter(Spinner sTTTchr0, boolean restoreSelection) {
        postRunnable(() -> {
            if (teacherList != null) teacherList.clear();
            teacherAdapter = null;
            tPromptAdapter = null;
            sTTTchr0.setAdapter(null);
            // Without assignments or a defined ls, the spinner is left without an adapter, so
            // submit reads no teacher and lt keeps its value.
            if (Utils.isListNotEmpty(jsonSbTeacher.getAssignTeacherList())) {
                if (Utils.isDefined(ls)) {
                    for (AssignTeacher sb : jsonSbTeacher.getAssignTeacherList()) {
                        // Compared as integers. Example: with ls "2" and assignments whose atsuFk
                        // are "2", "3" and "02", the first and third are kept before
                        // deduplication.
                        if (Integer.parseInt(sb.getAtsuFk()) == Integer.parseInt(ls)) {
                            teacherList.add(sb);
                        }
                    }
                    // make only unique data
                    makeUniqueList();
                    // If no assignment matches the subject, no adapter is set.
                    if (Utils.isListNotEmpty(teacherList)) {
                        teacherAdapter = new SpTeacherAdapter(TimeTableListActivity.this, teacherList);
                        tPromptAdapter = new PromptAdapter(teacherAdapter, R.layout.promptteach, TimeTableListActivity.this);
                        sTTTchr0.setAdapter(tPromptAdapter);
                        // getTeacherIndex finds the position of teacher lt in the filtered list;
                        // the add path and subject changes pass false and skip this.
                        if (Utils.isDefined(lt) && restoreSelection) {
                            sTTTchr0.setSelection(Utils.getTeacherIndex(teacherList, lt));
                        }
                    }
                }
            }
        });
    }

    /**
     * Removes duplicates from teacherList in place. Equality is decided by AssignTeacher's equals
     * and hashCode, and the list afterwards follows HashSet iteration order rather than its
     * earlier order.
     */
    private void makeUniqueList() {
        // make only unique data
        if (Utils.isListNotEmpty(teacherList)) {
            // An empty or missing list is left as it is.
            HashSet<AssignTeacher> hashSet = new HashSet<>(teacherList);
            teacherList.clear();
            teacherList.addAll(hashSet);
        }
    }

    /**
     * Posts to the main looper even when already on the main thread, so the runnable always runs
     * after the current callback returns.
     */
    private void postRunnable(final Runnable runnable) {
        // The handler is created on first use, then shared by every later post.
        if (mainHandler == null) mainHandler = new Handler(getMainLooper());
        mainHandler.post(runnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The progress dialog and any open dialog are closed so they are not left on the window of
        // a destroyed activity.
        Utils.dismissProgressdialog(pdialog);
        // dismiss the dialog if it is still shown
        if (alertDialog != null && alertDialog.isShowing()) {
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
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Reopens the standard/division picker, reusing the cached school data when it has both
        // lists.
        if (item.getItemId() == R.id.stdSelect) {
            getStdDivs();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.std_select,menu);
        // The picker item is always shown, so the class can be changed at any time.
        menu.findItem(R.id.stdSelect).setVisible(true);
        return true;
    }
}
