/*
 * Shows one circular fetched from the server and lets the user download its attached document.
 * onCreate reads the circular id and the caller's credentials from the intent extras. It then
 * posts checkNetwork to the main looper, which either requests the detail or, if the user name or
 * token is missing, shows the logout dialog. getCircularDetail fills the text views from the
 * response and stores the document name in fileName. A tap on the document row sets isClicked and
 * calls downloadFile, which asks for storage permissions before starting a DownloadTask;
 * onActivityResult with request code 3 calls it again.
 */
package com.project.sachidanand.admin.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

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
import com.project.sachidanand.jsonModels.JsonCircular;
import com.project.sachidanand.models.Circular;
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
import retrofit2.Retrofit;

public class CircularDetailActivity extends AppCompatActivity {

    private LinearLayout llCStdDiv, cDocLL;
    private Regular tvCDate, tvCStdDiv, tvCFor, tvCTitle, tvCDoc, tvCDsc;
    private Circular circular = null;
    /**
     * All four come only from intent extras and stay null if their extra is missing; uType decides
     * which user key getCircularDetail sends.
     */
    private String usName = null, token = null, uType = null, cId = null;
    private ProgressDialog pdialog;
    private Handler mainHandler;
    /**
     * Set only when a loaded circular has a document; a tap before that produces the "File not
     * found" toast.
     */
    String fileName = null;
    /**
     * Set by a tap and cleared only once a download is launched, so after a denied permission or a
     * missing connection a later onActivityResult retry still goes ahead.
     */
    boolean isClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_act_circular_dtil);

        if (getIntent() != null) {

            if (getIntent().hasExtra("cId")) {
                cId = Objects.requireNonNull(getIntent().getExtras()).getString("cId");
            }

            if (getIntent().hasExtra("usName")) {
                usName = Objects.requireNonNull(getIntent().getExtras()).getString("usName");
            }

            if (getIntent().hasExtra("type")) {
                uType = Objects.requireNonNull(getIntent().getExtras()).getString("type");
            }

            if (getIntent().hasExtra("token")) {
                token = Objects.requireNonNull(getIntent().getExtras()).getString("token");
            }
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Circular Details");
        setSupportActionBar(toolbar);

        (Objects.requireNonNull(getSupportActionBar())).setDisplayHomeAsUpEnabled(true);

        llCStdDiv = findViewById(R.id.llCStdDiv);

        tvCDate = findViewById(R.id.tvCDate);
        tvCStdDiv = findViewById(R.id.tvCStdDiv);
        tvCFor = findViewById(R.id.tvCFor);
        tvCTitle = findViewById(R.id.tvCTitle);
        tvCDoc = findViewById(R.id.tvCDoc);
        tvCDsc = findViewById(R.id.tvCDsc);

        // Hidden until a response carries both values for this row.
        llCStdDiv.setVisibility(View.GONE);

        checkNetwork();

        cDocLL = findViewById(R.id.cDoc);
        cDocLL.setOnClickListener(view -> {
            isClicked = true;
            downloadFile();

        });
    }

    /**
     * Creates the main-looper handler on first use; posted work runs on the UI thread after the
     * current callback, here onCreate, has returned.
     */
    private void postRunnable(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(getMainLooper());
        }
        mainHandler.post(runnable);
    }

    private void checkNetwork() {
        postRunnable(() -> {
            // Without both a user name and a token no request is sent, and the user is asked to
            // log in again instead.
            if (Utils.isDefined(usName) && Utils.isDefined(token)) {
                if (Utils.checkInternet(CircularDetailActivity.this)) {
                    getCircularDetail();
                }
            } else {
                Utils.logoutDialog(CircularDetailActivity.this, uType, getResources().getString(R.string.loginAgain),
                        getResources().getString(R.string.tokenNull));
            }
        });
    }

    private void getCircularDetail() {
        Retrofit retrofit = RetrofitClient.getRetrofit();
        RetrofitInterface apiService = retrofit.create(RetrofitInterface.class);
        Map<String, String> headers = new HashMap<>();
        headers.put("APP-PRIVATE-TOKEN", token);
        // Hashtable throws NullPointerException on a null value, so the finyear preference and cId
        // must both be non-null when this map is filled.
        Map<String, String> params = new Hashtable<>();
        params.put("finyear", Utils.getFromPrefs(this, "finyear"));
        // uType must be non-null here; "admin" sends the user name as aUsName, "teacher" as
        // tUsName, and any other type as sAdmNo.
        if (uType.equalsIgnoreCase("admin")) {
            params.put("aUsName", usName);
        } else if (uType.equalsIgnoreCase("teacher")) {
            params.put("tUsName", usName);
        } else {
            params.put("sAdmNo", usName);
        }
        params.put("type", uType);
        params.put("cId", cId);
        Call<JsonCircular> nwCall = apiService.getCircularDetail(headers, params);
        // Shown before the call is enqueued; onResponse dismisses it, and onFailure hands it to
        // the shared error handler.
        pdialog = Utils.showProgressDialog(CircularDetailActivity.this, getResources().getString(R.string.dWait));
        pdialog.show();
        if (nwCall != null) {
            nwCall.enqueue(new Callback<JsonCircular>() {
                @Override
                public void onResponse(Call<JsonCircular> call, Response<JsonCircular> result) {
                    Utils.dismissProgressdialog(pdialog);
                    if (result.isSuccessful()) {
                        if (result.body() != null) {
                            // Only a status of "success", in any case, updates the views; any
                            // other status shows the server message if one is present.
                            if (Utils.isDefined(result.body().getStatus()) && result.body().getStatus().equalsIgnoreCase("success")) {
                                if (result.body().getCircular() != null) {
                                    circular = result.body().getCircular();
                                    if (circular != null) {
                                        // Each field is written only when defined, so an empty
                                        // value leaves that view's current text unchanged.
                                        if (Utils.isDefined(circular.getcTitle())) {
                                            tvCTitle.setText(circular.getcTitle());
                                        }
                                        if (Utils.isDefined(circular.getCuDate())) {
                                            tvCDate.setText(circular.getCuDate());
                                        }
                                        if (Utils.isDefined(circular.getcDesc())) {
                                            tvCDsc.setText(circular.getcDesc());
                                        }
                                        if (Utils.isDefined(circular.getcFor())) {
                                            tvCFor.setText(circular.getcFor());
                                        }
                                        // Both values are required: for example "5" and "A" are
                                        // shown as "5 A", while a missing second value hides the
                                        // whole row.
                                        if (Utils.isDefined(circular.getCstFk()) && Utils.isDefined(circular.getCdvFk())) {
                                            llCStdDiv.setVisibility(View.VISIBLE);
                                            tvCStdDiv.setText(circular.getCstFk() + " " + circular.getCdvFk());
                                        } else {
                                            llCStdDiv.setVisibility(View.GONE);
                                        }
                                        // The document name is both displayed and kept for
                                        // downloadFile; without one the tap target is hidden.
                                        if (Utils.isDefined(circular.getcDoc())) {
                                            cDocLL.setVisibility(View.VISIBLE);
                                            tvCDoc.setText(circular.getcDoc());
                                            fileName = circular.getcDoc();
                                        } else {
                                            cDocLL.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            } else {
                                if (Utils.isDefined(result.body().getMessage())) {
                                    Utils.showToast(CircularDetailActivity.this, result.body().getMessage());
                                }
                            }
                        } else {
                            Utils.showToast(CircularDetailActivity.this, getResources().getString(R.string.nullResp));
                        }
                    } else {
                        // Responses with a non-2xx HTTP code go to the shared handler together
                        // with the user type.
                        Utils.showRCodeMessage(CircularDetailActivity.this, uType, result);
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    Utils.showErrorMessage(CircularDetailActivity.this, t, pdialog);
                }
            });
        }
    }

    private void downloadFile() {
        // Runs only after a tap that has not yet led to a download, including when
        // onActivityResult retries.
        if (isClicked) {
            postRunnable(() -> Dexter.withContext(this)
                    .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            // Both storage permissions must be granted; a partial grant falls to
                            // the else branch.
                            if (report.areAllPermissionsGranted()) {
                                if (Utils.isDefined(fileName)) {
                                    // Utils.deleteFile receives the same name and "circular" type
                                    // as DownloadTask, and it runs before the connection check.
                                    Utils.deleteFile(CircularDetailActivity.this, fileName, "circular");
                                    if (Utils.checkInternetConnection(CircularDetailActivity.this)) {
                                        // Cleared only here, once the download is really launched,
                                        // so any earlier exit leaves a retry possible.
                                        isClicked = false;
                                        new DownloadTask(CircularDetailActivity.this, fileName, "circular").execute();
                                    } else {
                                        Utils.showToast(CircularDetailActivity.this, getResources().getString(R.string.noint));
                                    }
                                } else {
                                    Utils.showToast(CircularDetailActivity.this, "File not found");
                                }
                            } else {
                                // Only a permanent denial leads to the settings prompt; an
                                // ordinary denial ends here until the next tap.
                                if (report.isAnyPermissionPermanentlyDenied()) {
                                    Utils.promptSettings(CircularDetailActivity.this, getResources().getString(R.string.permStorageTtl), getResources().getString(R.string.permStorageMsg));
                                }
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            // Goes straight on to the permission request without showing a
                            // rationale.
                            token.continuePermissionRequest();
                        }
                    }).check());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 retries the download, which proceeds only while isClicked is still true.
        if (requestCode == 3) {
            downloadFile();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog still showing when the activity is destroyed, for example while the
        // detail request is still pending.
        Utils.dismissProgressdialog(pdialog);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
