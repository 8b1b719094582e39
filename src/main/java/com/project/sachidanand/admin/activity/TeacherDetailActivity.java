/*
 * Shows one teacher's profile and assigned subjects to the logged-in administrator. The teacher
 * username arrives as the "tUsName" intent extra, and the admin username and token are read from
 * the local database. Each step is posted to a main-thread Handler: loadData binds the views and
 * posts the credential read, which posts checkNetwork, which calls getOrUpdateTeacherInfo when
 * online. A successful Retrofit response goes through setData, which fills the text views and,
 * when subjects are present, shows the subject section with a TSubsAdapter. aUsName, token and
 * tUsName are shared fields and must all be set before the request body is built.
 */
package com.project.sachidanand.admin.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.project.sachidanand.R;
import com.project.sachidanand.admin.adapter.TSubsAdapter;
import com.project.sachidanand.client.RetrofitClient;
import com.project.sachidanand.client.RetrofitInterface;
import com.project.sachidanand.db.DBAdminMethods;
import com.project.sachidanand.jsonModels.JsonTeacher;
import com.project.sachidanand.models.Admin;
import com.project.sachidanand.models.Teacher;
import com.project.sachidanand.utils.Medium;
import com.project.sachidanand.utils.NoDataRecyclerView;
import com.project.sachidanand.utils.Regular;
import com.project.sachidanand.utils.Utils;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class TeacherDetailActivity extends AppCompatActivity {

    /**
     * Filled by setData; each view gets an empty string when its teacher value is undefined.
     */
    private Regular tvName, tvTMob, tvEmail, tvAdrs, tvEdu, tvGender, tvDesg, tvClsTchr;
    private Medium tvAsnData;
    /**
     * The subject section and its label are hidden in loadData and shown only when the response
     * carries a non-empty subject list.
     */
    private RelativeLayout asgnView;
    private NoDataRecyclerView noDataRecycler;
    /**
     * Created lazily by postRunnable on the main looper, so every posted step runs on the UI
     * thread in the order it was posted.
     */
    private Handler mainHandler;
    private ProgressDialog pdialog;
    /**
     * Stays null when the intent has no "tUsName" extra, and then the posted step in loadData
     * never calls checkNetwork.
     */
    private String tUsName;
    /**
     * Set only from defined database values; checkNetwork needs both aUsName and token before any
     * request is made.
     */
    private String aUsName;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_act_tchr_dtl);

        // hasExtra is checked first, so requireNonNull on getExtras runs only when the extra
        // exists.
        if (getIntent() != null) {
            if (getIntent().hasExtra("tUsName")) {
                tUsName = Objects.requireNonNull(getIntent().getExtras()).getString("tUsName");
            }

        }

        loadData();
    }

    /**
     * Binds the views and list synchronously, then posts the credential read and the request so
     * they run after onCreate returns, still on the main thread.
     */
    private void loadData() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Teacher Details");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);

        tvName = findViewById(R.id.tvName);
        tvTMob = findViewById(R.id.tvTMob);
        tvEmail = findViewById(R.id.tvEmail);
        tvAdrs = findViewById(R.id.tvAdrs);
        tvEdu = findViewById(R.id.tvEdu);
        tvGender = findViewById(R.id.tvGender);
        tvDesg = findViewById(R.id.tvDesg);
        tvClsTchr = findViewById(R.id.tvClsTchr);
        asgnView = findViewById(R.id.asgnView);
        // Starts hidden so a teacher with no subjects never shows an empty section.
        asgnView.setVisibility(View.GONE);
        tvAsnData = findViewById(R.id.tvAsnData);
        tvAsnData.setVisibility(View.GONE);
        LinearLayout llNoData = findViewById(R.id.llNodata);
        noDataRecycler = findViewById(R.id.noDataRecycler);
        // llNoData is registered as the list's empty view, and the layout manager is attached
        // before any adapter exists.
        noDataRecycler.setEmptyView(llNoData);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        noDataRecycler.setLayoutManager(llm);

        // A missing admin record or undefined values leave aUsName or token null, and checkNetwork
        // then shows the logout dialog. Without a defined tUsName nothing further runs and the
        // views stay empty.
        Runnable runnable = () -> {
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
            if (Utils.isDefined(tUsName)) {
                checkNetwork();
            }
        };
        postRunnable(runnable);
    }


    /**
     * Copies each teacher field to its view, writing "" for undefined values. A null teacher
     * leaves every view and the subject list untouched.
     */
    @SuppressLint("SetTextI18n")
    private void setData(JsonTeacher result) {
        Teacher teacher = result.getTeacher();
        if (teacher != null) {

            if (Utils.isDefined(teacher.gettName())) {
                tvName.setText(teacher.gettName());
            } else {
                tvName.setText("");
            }
            if (Utils.isDefined(teacher.gettMob())) {
                tvTMob.setText(teacher.gettMob());
            } else {
                tvTMob.setText("");
            }

            if (Utils.isDefined(teacher.gettEmail())) {
                tvEmail.setText(teacher.gettEmail());
            } else {
                tvEmail.setText("");
            }

            if (Utils.isDefined(teacher.gettEdu())) {
                tvEdu.setText(teacher.gettEdu());
            } else {
                tvEdu.setText("");
            }

            if (Utils.isDefined(teacher.gettDesg())) {
                tvDesg.setText(teacher.gettDesg());
            } else {
                tvDesg.setText("");
            }

            if (Utils.isDefined(teacher.gettGender())) {
                tvGender.setText(teacher.gettGender());
            } else {
                tvGender.setText("");
            }

            if (Utils.isDefined(teacher.gettAdrs())) {
                tvAdrs.setText(teacher.gettAdrs());
            } else {
                tvAdrs.setText("");
            }

            // Needs both parts: standard "5" and division "A" give "5 A". If either is undefined,
            // the label is blank.
            if (Utils.isDefined(teacher.getStStd()) && Utils.isDefined(teacher.getdDiv())) {
                tvClsTchr.setText(teacher.getStStd() + " " + teacher.getdDiv());
            } else {
                tvClsTchr.setText("");
            }

            // The adapter is attached only for a non-empty subject list; otherwise the section
            // stays hidden and the recycler has no adapter.
            if (Utils.isListNotEmpty(result.gettSubjectList())) {
                asgnView.setVisibility(View.VISIBLE);
                tvAsnData.setVisibility(View.VISIBLE);
                TSubsAdapter adapter = new TSubsAdapter(result.gettSubjectList());
                noDataRecycler.setAdapter(adapter);
            }


        }
    }

    /**
     * Creates one Handler on the main looper on first use and queues the runnable behind messages
     * already waiting, so it never runs inline in the caller.
     */
    private void postRunnable(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(this.getMainLooper());
        }
        mainHandler.post(runnable);
    }

    /**
     * Posted again through postRunnable. With both credentials defined, it requests data only when
     * Utils.checkInternet reports a connection. With either one missing, it shows the admin logout
     * dialog instead.
     */
    private void checkNetwork() {
        postRunnable(() -> {
            if (Utils.isDefined(aUsName) && Utils.isDefined(token)) {
                if (Utils.checkInternet(TeacherDetailActivity.this)) {
                    getOrUpdateTeacherInfo();
                }
            } else {
                Utils.logoutDialog(TeacherDetailActivity.this, "admin", getResources().getString(R.string.loginAgain), getResources().getString(R.string.tokenNull));
            }
        });
    }

    /**
     * Sends the admin and teacher usernames, the "finyear" preference value and type "admin" in
     * the body, with the token in the APP-PRIVATE-TOKEN header.
     */
    private void getOrUpdateTeacherInfo() {
        // Hashtable throws NullPointerException on a null value, so every value put here must be
        // non-null.
        Map<String, String> body = new Hashtable<>();
        body.put("aUsName", aUsName);
        body.put("tUsName", tUsName);
        body.put("finyear", Utils.getFromPrefs(this, "finyear"));
        body.put("type", "admin");

        Retrofit retrofit = RetrofitClient.getRetrofit();
        RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);

        HashMap<String, String> headers = new HashMap<>();
        headers.put("APP-PRIVATE-TOKEN", token);
        Call<JsonTeacher> nwCall = retrofitInterface.getTeacherInfo(headers, body);
        // The dialog is shown before enqueue. It is dismissed at the start of onResponse, or
        // passed to showErrorMessage on failure.
        pdialog = Utils.showProgressDialog(this, getResources().getString(R.string.dWait));
        pdialog.show();
        nwCall.enqueue(new Callback<JsonTeacher>() {
            @Override
            public void onResponse(@NonNull Call<JsonTeacher> call, @NonNull Response<JsonTeacher> result) {
                Utils.dismissProgressdialog(pdialog);
                if (result.isSuccessful()) {
                    if (result.body() != null) {
                        // Status is compared case-insensitively, so "SUCCESS" also counts. Any
                        // other status shows the server message if one is defined, and otherwise
                        // nothing.
                        if (Utils.isDefined(result.body().getStatus()) && result.body().getStatus().equalsIgnoreCase("success")) {
                            if (result.body() != null) {
                                setData(result.body());
                            } else {
                                Utils.showToast(TeacherDetailActivity.this, getResources().getString(R.string.nodata));
                            }
                        } else if (Utils.isDefined(result.body().getMessage())) {
                            Utils.showToast(TeacherDetailActivity.this, result.body().getMessage());
                        }
                    } else {
                        Utils.showToast(TeacherDetailActivity.this, getResources().getString(R.string.nullResp));
                    }
                } else {
                    // Responses outside the 2xx range go to showRCodeMessage with the "admin"
                    // role.
                    Utils.showRCodeMessage(TeacherDetailActivity.this, "admin", result);
                }
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull Throwable t) {
                Utils.showErrorMessage(TeacherDetailActivity.this, t, pdialog);
            }
        });
    }

    @Override
    protected void onDestroy() {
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
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
