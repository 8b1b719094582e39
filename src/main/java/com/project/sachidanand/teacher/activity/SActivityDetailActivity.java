/*
 * Shows one student activity's details, fetched from the server, and lets the user download its
 * attached document. onCreate reads the activity id, user name, user type and token from the
 * launching intent and binds the views. checkNetwork then posts getSActivityDetail onto the main
 * looper, so the request starts after onCreate returns. The response fills the text views and
 * stores the document name in fileName, which downloadFile needs. A download first passes a
 * storage permission check, then any existing copy is deleted and a DownloadTask is started.
 */
package com.project.sachidanand.teacher.activity;

import android.Manifest;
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

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.project.sachidanand.R;
import com.project.sachidanand.client.RetrofitClient;
import com.project.sachidanand.client.RetrofitInterface;
import com.project.sachidanand.jsonModels.JsonSAct;
import com.project.sachidanand.models.StudentActivity;
import com.project.sachidanand.utils.DownloadTask;
import com.project.sachidanand.utils.Regular;
import com.project.sachidanand.utils.Utils;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SActivityDetailActivity extends AppCompatActivity {
    /**
     * Row that holds the document name; it is hidden when the activity has no document, and a tap
     * on it starts the download.
     */
    private LinearLayout saDocLL;
    private Regular tvCDate, tvCTitle, tvCDoc, tvCDsc, tvCStdDiv,tvCTeacher;
    private ProgressDialog pdialog;
    /**
     * All four come from intent extras and stay null when an extra is missing; a null user name or
     * token makes checkNetwork show the logout dialog instead of sending the request.
     */
    private String token = null, saId = null, usName = null, uType = null;
    /**
     * Set only from a successful detail response; downloadFile passes it, together with "sact", to
     * both the delete step and DownloadTask.
     */
    String fileName = null;
    /**
     * Set by a tap on the document row and cleared only when a DownloadTask starts, so a later
     * retry from onActivityResult acts only on a tap that never reached a download.
     */
    boolean isClicked = false;
    private StudentActivity studentActivity;

    /**
     * Created lazily by postRunnable on the main looper, so posted work runs on the UI thread
     * after the current callback finishes.
     */
    private Handler mainHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_act_stdnt_act_dtil);

        // Each extra is read only when present, so a missing extra leaves its field null.
        if (getIntent() != null) {
            if (getIntent().hasExtra("saId")) {
                assert getIntent().getExtras() != null;
                saId = getIntent().getExtras().getString("saId");
            }
            if (getIntent().hasExtra("usName")) {
                assert getIntent().getExtras() != null;
                usName = getIntent().getExtras().getString("usName");
            }
            if (getIntent().hasExtra("type")) {
                assert getIntent().getExtras() != null;
                uType = getIntent().getExtras().getString("type");
            }
            if (getIntent().hasExtra("token")) {
                assert getIntent().getExtras() != null;
                token = getIntent().getExtras().getString("token");
            }
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Student Activity Details");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        tvCDate = findViewById(R.id.tvCDate);
        tvCTitle = findViewById(R.id.tvCTitle);
        tvCDoc = findViewById(R.id.tvCDoc);
        tvCDsc = findViewById(R.id.tvCDsc);
        tvCStdDiv = findViewById(R.id.tvCStdDiv);
        tvCTeacher = findViewById(R.id.tvCTeacher);

        // The views above must be bound before this line because the posted request writes its
        // response into them.
        checkNetwork();

        saDocLL = findViewById(R.id.saDoc);
        saDocLL.setOnClickListener(view -> {
            isClicked = true;
            downloadFile();
        });
    }

    private void postRunnable(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(getMainLooper());
        }
        mainHandler.post(runnable);
    }

    /**
     * The request runs only when both the user name and the token are defined and
     * Utils.checkInternet passes; without them the logout dialog is shown and receives the user
     * type.
     */
    private void checkNetwork() {
        postRunnable(() -> {
            if ((Utils.isDefined(usName) && Utils.isDefined(token))) {
                if (Utils.checkInternet(this)) {
                    getSActivityDetail();
                }
            } else {
                Utils.logoutDialog(this,uType, getResources().getString(R.string.loginAgain), getResources().getString(R.string.tokenNull));
            }
        });
    }


    /**
     * The token goes in the APP-PRIVATE-TOKEN header. The params carry the finyear value from
     * preferences, the user type, the activity id and the user name under a key that depends on
     * the type.
     */
    private void getSActivityDetail() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("APP-PRIVATE-TOKEN", token);
        //put parameters
        Map<String, String> params = new Hashtable<>();
        params.put("finyear", Utils.getFromPrefs(this, "finyear"));
        // A type of "teacher", in any case, sends the name as tUsName; every other type sends it
        // as sAdmNo.
        if (uType.equalsIgnoreCase("teacher")) {
            params.put("tUsName", usName);
        } else {
            //student
            params.put("sAdmNo", usName);
        }
        params.put("type", uType);
        params.put("saId", saId);

        RetrofitInterface apiService =
                RetrofitClient.getRetrofit().create(RetrofitInterface.class);
        //call nw
        Call<JsonSAct> nwCall = apiService.getSActDetail(headers, params);
        // The dialog is shown before enqueueing. It is dismissed first in onResponse, or by
        // showErrorMessage, which receives it in onFailure.
        pdialog = Utils.showProgressDialog(this, getResources().getString(R.string.dWait));
        pdialog.show();
        if (nwCall != null) {
            nwCall.enqueue(new Callback<JsonSAct>() {
                @Override
                public void onResponse(Call<JsonSAct> call, retrofit2.Response<JsonSAct> result) {
                    Utils.dismissProgressdialog(pdialog);
                    if (result.isSuccessful()) {
                        if (result.body() != null) {
                            // Only a status of "success", in any case, fills the views; any other
                            // status shows the server message when there is one.
                            if (Utils.isDefined(result.body().getStatus()) && result.body().getStatus().equalsIgnoreCase("success")) {
                                if (result.body().getStudentActivity() != null) {
                                    studentActivity = result.body().getStudentActivity();
                                    if (studentActivity != null) {

                                        if (Utils.isDefined(studentActivity.getSaTitle())) {
                                            tvCTitle.setText(studentActivity.getSaTitle());
                                        }
                                        if (Utils.isDefined(studentActivity.getSacDate())) {
                                            tvCDate.setText(studentActivity.getSacDate());
                                        }
                                        if (Utils.isDefined(studentActivity.getSaDesc())) {
                                            tvCDsc.setText(studentActivity.getSaDesc());
                                        }
                                        // The row becomes visible in the same branch that sets
                                        // fileName, so it can be tapped only when there is a name
                                        // to download.
                                        if (Utils.isDefined(studentActivity.getSaDoc())) {
                                            saDocLL.setVisibility(View.VISIBLE);
                                            tvCDoc.setText(studentActivity.getSaDoc());
                                            fileName = studentActivity.getSaDoc();
                                        } else {
                                            saDocLL.setVisibility(View.GONE);
                                        }

                                        if (Utils.isDefined(studentActivity.gettName())) {
                                            tvCTeacher.setText(studentActivity.gettName());
                                        }

                                        // Standard and division are joined with a space, so "5"
                                        // and "A" become "5 A"; the text is set only when both are
                                        // defined.
                                        if (Utils.isDefined(studentActivity.getStStd()) && Utils.isDefined(studentActivity.getdDiv())) {
                                            tvCStdDiv.setText(studentActivity.getStStd()+" "+studentActivity.getdDiv());
                                        }
                                    }
                                }
                            } else {
                                if (Utils.isDefined(result.body().getMessage())) {
                                    Utils.showToast(SActivityDetailActivity.this, result.body().getMessage());
                                }
                            }
                        } else {
                            Utils.showToast(SActivityDetailActivity.this, getResources().getString(R.string.nullResp));

                        }
                    } else {
                        // Any non-2xx HTTP code is passed to Utils.showRCodeMessage together with
                        // the user type.
                        Utils.showRCodeMessage(SActivityDetailActivity.this, uType, result);
                    }
                }

                @Override
                public void onFailure(Call<JsonSAct> call, Throwable t) {
                    Utils.showErrorMessage(SActivityDetailActivity.this, t, pdialog);
                }
            });
        }
    }


    /**
     * Does nothing unless a tap has set isClicked. The Dexter check for read and write external
     * storage is posted to the main looper.
     */
    private void downloadFile() {
        if (isClicked) {
            postRunnable(() -> Dexter.withContext(this).withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                            // When both permissions are granted and a file name exists, the old
                            // copy is deleted first. The download starts only if the device is
                            // online; when offline, isClicked stays set so a later retry can still
                            // go ahead.
                            if (multiplePermissionsReport.areAllPermissionsGranted()) {
                                if (Utils.isDefined(fileName)) {
                                    Utils.deleteFile(SActivityDetailActivity.this, fileName, "sact");
                                    if (Utils.checkInternetConnection(SActivityDetailActivity.this)) {
                                        isClicked = false;
                                        DownloadTask downloadTask = new DownloadTask(SActivityDetailActivity.this, fileName, "sact");
                                        downloadTask.execute();
                                    } else {
                                        Utils.showToast(SActivityDetailActivity.this, getResources().getString(R.string.noint));
                                    }
                                } else {
                                    Utils.showToast(SActivityDetailActivity.this, "File not found");
                                }
                            } else if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied()) {
                                Utils.promptSettings(SActivityDetailActivity.this, getResources().getString(R.string.permStorageTtl), getResources().getString(R.string.permStorageMsg));
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                            // Continues the request without showing a custom rationale, so the
                            // system dialog can appear again.
                            permissionToken.continuePermissionRequest();
                        }
                    }).check());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 3 retries, and downloadFile still requires isClicked to be true.
        if (requestCode == 3) {
            downloadFile();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the progress dialog from outliving the activity window.
        Utils.dismissProgressdialog(pdialog);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            // The Up arrow acts like Back, and the event is still passed on to super afterwards.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
