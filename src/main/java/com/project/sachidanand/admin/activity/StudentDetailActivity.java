/*
 * Shows one student's full record to an admin. The admission number comes from the launching
 * intent, and the admin's user name and token come from the local database. These are sent to the
 * server through Retrofit, and the returned record fills the text views. Control runs onCreate →
 * loadData → posted task → checkNetwork → posted check → getStudentInfo → async callback →
 * setData. The fields sAdmNo, aUsName and token must be set before the request is built, and
 * pdialog is shared by the request, both callbacks and onDestroy.
 */
package com.project.sachidanand.admin.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.project.sachidanand.R;
import com.project.sachidanand.client.RetrofitClient;
import com.project.sachidanand.client.RetrofitInterface;
import com.project.sachidanand.db.DBAdminMethods;
import com.project.sachidanand.jsonModels.JsonStudent;
import com.project.sachidanand.models.Admin;
import com.project.sachidanand.models.Students;
import com.project.sachidanand.utils.Regular;
import com.project.sachidanand.utils.Utils;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentDetailActivity extends AppCompatActivity {

    /**
     * Created lazily by postRunnable and bound to the main looper, so every posted task runs on
     * the UI thread in the order it was posted.
     */
    private Handler mainHandler;
    /**
     * Set only when a request starts, so it can still be null when onDestroy runs without a
     * request ever having been made.
     */
    private ProgressDialog pdialog;
    /**
     * Admission number from the launching intent; it stays null when the extra is absent, and then
     * no request is made.
     */
    private String sAdmNo;
    /**
     * Copied from the locally stored admin record; both must be defined or checkNetwork shows the
     * logout dialog instead of calling the server.
     */
    private String aUsName, token;

    private Regular tvStdDiv;
    private Regular tvMName;
    private Regular tvFName;
    private Regular tvMob;
    private Regular tvEmail;
    private Regular tvAdrs;
    private Regular tvJoin;
    private Regular tvDob;
    private Regular tvBlood;
    private Regular tvAadhar;
    private Regular tvSCast;
    private Regular tvRel;
    private Regular tvGen;
    private Regular tvPerAdrs;
    private Regular tvName;
    private Regular tvRoll;
    private Regular tvAdmNo;
    private Regular tvAdmType;
    private Regular tvFOcu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_act_std_dtil);

        // Only the "sAdmNo" extra is read; hasExtra guards the lookup, and requireNonNull makes a
        // missing extras bundle fail here rather than later.
        if(getIntent()!=null){
            if(getIntent().hasExtra("sAdmNo")){
                Bundle b = getIntent().getExtras();
                Objects.requireNonNull(b);
                sAdmNo = b.getString("sAdmNo");
            }
        }
        loadData();
    }

    private void loadData(){
        // The toolbar becomes the action bar, so its home arrow reaches onOptionsItemSelected as
        // android.R.id.home.
        Toolbar toolbar= findViewById(R.id.toolbar);
        toolbar.setTitle("Student Details");
        setSupportActionBar(toolbar);
        ActionBar actionBar= getSupportActionBar();
        Objects.requireNonNull(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Every view must be bound here, before any posted task can reach setData, which writes to
        // these fields without null checks.
        tvName=findViewById(R.id.tvName);
        tvStdDiv=findViewById(R.id.tvStdDiv);
        tvMob=findViewById(R.id.tvMob);
        tvJoin=findViewById(R.id.tvJoin);
        tvEmail=findViewById(R.id.tvEmail);
        tvAdrs=findViewById(R.id.tvAdrs);
        tvRoll=findViewById(R.id.tvRoll);
        tvDob=findViewById(R.id.tvDob);
        tvSCast=findViewById(R.id.tvSCast);
        tvAdmNo=findViewById(R.id.tvAdmNo);
        tvMName=findViewById(R.id.tvMName);
        tvFName=findViewById(R.id.tvFName);
        tvFOcu=findViewById(R.id.tvFOcu);
        tvRel=findViewById(R.id.tvRel);
        tvGen=findViewById(R.id.tvGen);
        tvBlood=findViewById(R.id.tvBlood);
        tvAadhar=findViewById(R.id.tvAadhar);
        tvAdmType=findViewById(R.id.tvAdmType);
        tvPerAdrs=findViewById(R.id.tvPerAdrs);
        tvAdrs=findViewById(R.id.tvAdrs);
        
        // Runs after onCreate returns because it is posted to the main looper. It fills aUsName
        // and token from the database, then starts the request path only when an admission number
        // was supplied.
        Runnable runnable = () -> {
            Admin admin = new DBAdminMethods(StudentDetailActivity.this).getAdminInfoFromDB();
            if (admin!=null){
                if(Utils.isDefined(admin.getaUsName())){
                    aUsName=admin.getaUsName();
                }
                if(Utils.isDefined(admin.getaToken())){
                    token=admin.getaToken();
                }
            }
            if(Utils.isDefined(sAdmNo)){
                checkNetwork();
            }
        };
        postRunnable(runnable);
    }

    private void postRunnable(Runnable runnable) {
        if(mainHandler==null){
            mainHandler = new Handler(getMainLooper());
        }
        mainHandler.post(runnable);
    }

    /**
     * Posts a second task, so the credential and network checks run after the loading task has
     * finished. Missing credentials end in Utils.logoutDialog with the "admin" role; when
     * Utils.checkInternet reports no connection, nothing more happens here.
     */
    private void checkNetwork() {
        postRunnable(() -> {
            if (!Utils.isDefined(aUsName) || !Utils.isDefined(token)) {
                Utils.logoutDialog(StudentDetailActivity.this, "admin", getResources().getString(R.string.loginAgain), getResources().getString(R.string.tokenNull));
                return;
            }
            if (Utils.checkInternet(StudentDetailActivity.this)) {
                getStudentInfo();
            }
        });
    }

    private void getStudentInfo() {
        // Hashtable rejects null keys and values, so the checks that lead here must leave aUsName
        // and sAdmNo defined. These form fields go to getStudents together with the header map.
        Map<String, String> strings= new Hashtable<>();

        strings.put("aUsName",aUsName);
        strings.put("sAdmNo",sAdmNo);
        strings.put("finyear",Utils.getFromPrefs(StudentDetailActivity.this,"finyear"));
        strings.put("type","admin");
        HashMap<String, String> stringHashMap = new HashMap<>();
        // The admin token travels as the APP-PRIVATE-TOKEN header rather than among the form
        // fields.
        stringHashMap.put("APP-PRIVATE-TOKEN",token);

        RetrofitInterface apiInterface = RetrofitClient.getRetrofit().create(RetrofitInterface.class);
        Call<JsonStudent> nwCall = apiInterface.getStudents(stringHashMap,strings);

        // Shown before enqueue so it covers the whole request; both callbacks pass it on to be
        // dismissed.
        pdialog = Utils.showProgressDialog(StudentDetailActivity.this, getResources().getString(R.string.dWait));
        pdialog.show();

        // enqueue runs the call off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, so setData can update views directly.
        nwCall.enqueue(new Callback<JsonStudent>() {
            @Override
            public void onResponse(@NonNull Call<JsonStudent> call, @NonNull Response<JsonStudent> result) {
                Utils.dismissProgressdialog(pdialog);
                // Four outcomes: a 2xx response whose status equals "success" (case-insensitive)
                // fills the views; any other status shows the server message if one is defined; an
                // empty body shows the nullResp string; a non-2xx code goes to
                // Utils.showRCodeMessage.
                if (result.isSuccessful()) {
                    if (result.body() != null) {
                        if (Utils.isDefined(result.body().getStatus()) && (result.body().getStatus().equalsIgnoreCase("success"))) {
                            setData(result.body().getStudents());
                        } else {
                            if (Utils.isDefined(result.body().getMessage())) {
                                Utils.showToast(StudentDetailActivity.this, result.body().getMessage());
                            }
                        }
                    } else {
                        Utils.showToast(StudentDetailActivity.this, getResources().getString(R.string.nullResp));
                    }
                } else {
                    Utils.showRCodeMessage(StudentDetailActivity.this, "admin", result);
                }
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull Throwable t) {
                // pdialog is handed to Utils.showErrorMessage so the dialog can be dismissed when
                // the call fails with an exception instead of a response.
                Utils.showErrorMessage(StudentDetailActivity.this, t, pdialog);
            }
        });
    }

    /**
     * Each field either shows the server value or is cleared to an empty string, so no value from
     * an earlier record lingers. A null record only shows the nodata toast and leaves the views
     * unchanged.
     */
    private void setData(Students students) {
        if(students!=null){
            if(Utils.isDefined(students.getsName())){
                tvName.setText(students.getsName());
            }else {
                tvName.setText("");
            }
            if(Utils.isDefined(students.getsMob())){
                tvMob.setText(students.getsMob());
            }else {
                tvMob.setText("");
            }
            if(Utils.isDefined(students.getsEmail())){
                tvEmail.setText(students.getsEmail());
            }else {
                tvEmail.setText("");
            }
            if(Utils.isDefined(students.getsJoining())){
                tvJoin.setText(students.getsJoining());
            }else {
                tvJoin.setText("");
            }
            if(Utils.isDefined(students.getsAdmNo())){
                tvAdmNo.setText(students.getsAdmNo());
            }else {
                tvAdmNo.setText("");
            }
            if(Utils.isDefined(students.getsPAdrs())){
                tvPerAdrs.setText(students.getsPAdrs());
            }else {
                tvPerAdrs.setText("");
            }
            if(Utils.isDefined(students.getsMAdrs())){
                tvAdrs.setText(students.getsMAdrs());
            }else {
                tvAdrs.setText("");
            }
            if(Utils.isDefined(students.getsDOB())){
                tvDob.setText(students.getsDOB());
            }else {
                tvDob.setText("");
            }
            if(Utils.isDefined(students.getsCast())){
                tvSCast.setText(students.getsCast());
            }else {
                tvSCast.setText("");
            }
            if(Utils.isDefined(students.getsRoll())){
                tvRoll.setText(students.getsRoll());
            }else {
                tvRoll.setText("");
            }
            // Class and division are joined with one space; for example "5" and "A" give "5 A". If
            // either part is undefined, the view is cleared.
            if(Utils.isDefined(students.getStStd())&&Utils.isDefined(students.getdDiv())){
                tvStdDiv.setText(students.getStStd()+" "+students.getdDiv());
            }else {
                tvStdDiv.setText("");
            }
            if(Utils.isDefined(students.getsMName())){
                tvMName.setText(students.getsMName());
            }else {
                tvMName.setText("");
            }
            if(Utils.isDefined(students.getsFName())){
                tvFName.setText(students.getsFName());
            }else {
                tvFName.setText("");
            }
            if(Utils.isDefined(students.getsRel())){
                tvRel.setText(students.getsRel());
            }else {
                tvRel.setText("");
            }
            if(Utils.isDefined(students.getsGender())){
                tvGen.setText(students.getsGender());
            }else {
                tvGen.setText("");
            }
            if(Utils.isDefined(students.getsBlood())){
                tvBlood.setText(students.getsBlood());
            }else {
                tvBlood.setText("");
            }
            if(Utils.isDefined(students.getsAadhar())){
                tvAadhar.setText(students.getsAadhar());
            }else {
                tvAadhar.setText("");
            }
            if(Utils.isDefined(students.getsAdmType())){
                tvAdmType.setText(students.getsAdmType());
            }else {
                tvAdmType.setText("");
            }
            // tvFOcu is filled from getsFGEdu, not from an occupation getter.
            if(Utils.isDefined(students.getsFGEdu())){
                tvFOcu.setText(students.getsFGEdu());
            }else {
                tvFOcu.setText("");
            }
        }else {
            Utils.showToast(StudentDetailActivity.this,getResources().getString(R.string.nodata));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers the case where the activity is destroyed while a request is still pending and its
        // dialog is showing.
        Utils.dismissProgressdialog(pdialog);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow is routed through onBackPressed, so it closes this screen the
        // same way the back button does.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
