/*
 * Loads one assignment's details from the server into the screen and lets the user download its
 * attached document. onCreate reads the assignment id, user name, user type and token from the
 * intent extras, then checkNetwork posts getAsmtDetail to the main thread. getAsmtDetail fills the
 * text views and stores the document name in fileName. Tapping the document row sets isClicked and
 * runs downloadFile, which asks for storage permissions and then starts a DownloadTask for
 * fileName. fileName stays null until a successful response that carries a document sets it.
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
import com.project.sachidanand.jsonModels.JsonAssignment;
import com.project.sachidanand.models.Assignment;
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

import static com.project.sachidanand.utils.Utils.checkInternet;
import static com.project.sachidanand.utils.Utils.checkInternetConnection;
import static com.project.sachidanand.utils.Utils.getFromPrefs;
import static com.project.sachidanand.utils.Utils.isDefined;
import static com.project.sachidanand.utils.Utils.logoutDialog;
import static com.project.sachidanand.utils.Utils.promptSettings;
import static com.project.sachidanand.utils.Utils.showErrorMessage;
import static com.project.sachidanand.utils.Utils.showProgressDialog;
import static com.project.sachidanand.utils.Utils.showRCodeMessage;
import static com.project.sachidanand.utils.Utils.showToast;

/**
 * Details screen reached with the extras "asId", "usName", "type" and "token"; any extra that is
 * absent leaves its field null.
 */
public class AsmtDetailActivity extends AppCompatActivity {

    private Regular tvAsDate, tvAsStdDiv, tvAsTeacher, tvAsSub, tvAsDoc, tvAsDsc;
    /**
     * Last assignment from a successful response; nothing is read back from it after the views are
     * filled.
     */
    private Assignment assignment = null;
    private String usName = null, token = null, uType = null;
    private LinearLayout asDocLL;
    private Handler mainHandler;
    private ProgressDialog pdialog;
    private String asId = null;
    /**
     * Document name from the response; downloadFile reads it, so a tap before the response arrives
     * finds it unset.
     */
    String fileName = null;
    /**
     * Marks a download the user asked for that has not started yet; it is set on each tap and
     * cleared only when a DownloadTask is launched.
     */
    boolean isClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_act_asnmnt_dtil);

        // Each extra is read only if present, so a missing one leaves the field null instead of
        // failing here.
        if (getIntent() != null) {
            if (getIntent().hasExtra("asId")) {
                asId = Objects.requireNonNull(getIntent().getExtras()).getString("asId");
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
        toolbar.setTitle("Assignment Details");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        tvAsDate = findViewById(R.id.tvAsDate);
        tvAsStdDiv = findViewById(R.id.tvAsStdDiv);
        tvAsTeacher = findViewById(R.id.tvAsTeacher);
        tvAsSub = findViewById(R.id.tvAsSub);
        tvAsDoc = findViewById(R.id.tvAsDoc);
        tvAsDsc = findViewById(R.id.tvAsDsc);

        // Called after the text views are bound, because the posted request fills them when its
        // response arrives.
        checkNetwork();

        asDocLL = findViewById(R.id.asDoc);
        // The row stays visible until the response decides; it is hidden when the assignment has
        // no document.
        asDocLL.setOnClickListener(v -> {
            isClicked = true;
            downloadFile();
        });
    }

    /**
     * Creates the main-thread Handler on first use and reuses it; a posted runnable runs after the
     * current main-thread work, such as the rest of onCreate.
     */
    private void postRunnable(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(getMainLooper());
        }
        mainHandler.post(runnable);
    }

    private void checkNetwork() {
        postRunnable(() -> {
            // Without both a user name and a token no request is sent and the user is asked to log
            // in again.
            if (isDefined(usName) && isDefined(token)) {
                boolean nwState = checkInternet(this);
                if (nwState) {
                    getAsmtDetail();
                }
            } else {
                logoutDialog(this, uType, getResources().getString(R.string.loginAgain),
                        getResources().getString(R.string.tokenNull));
            }
        });
    }

    /**
     * Headers carry the token; params identify the financial year, the user, the user type and the
     * assignment.
     */
    private void getAsmtDetail() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("APP-PRIVATE-TOKEN", token);

        // Hashtable throws NullPointerException on a null value, so every value put here must be
        // non-null when this runs.
        Map<String, String> params = new Hashtable<>();
        params.put("finyear", getFromPrefs(this, "finyear"));
        // The user-name key depends on the type, compared ignoring case: "teacher" or "Teacher"
        // sends tUsName, any other type sends it as sAdmNo.
        if (uType.equalsIgnoreCase("teacher")) {
            params.put("tUsName", usName);
        } else {
            params.put("sAdmNo", usName);
        }
        params.put("type", uType);
        params.put("asId", asId);

        //Create a retrofit object
        Retrofit retrofit = RetrofitClient.getRetrofit();
        //Create the object for the related API
        RetrofitInterface retroInterface = retrofit.create(RetrofitInterface.class);
        //Calling the method from interface
        Call<JsonAssignment> nwCall = retroInterface.getAsmtDetail(headers, params);

        String message = getResources().getString(R.string.dWait);
        pdialog = showProgressDialog(this, message);
        pdialog.show();

        //Enqueue the call
        if (nwCall != null) {
            nwCall.enqueue(new Callback<JsonAssignment>() {
                @Override
                public void onResponse(@NonNull Call<JsonAssignment> call,
                                       @NonNull Response<JsonAssignment> result) {
                    // Dismissed first so the dialog closes on every response, successful or not.
                    Utils.dismissProgressdialog(pdialog);
                    if (result.isSuccessful()) {
                        if (result.body() != null) {
                            // Status is compared ignoring case; any other status shows the
                            // server's message if it sent one.
                            if (isDefined(result.body().getStatus())
                                    && result.body().getStatus()
                                    .equalsIgnoreCase("success")) {
                                if (result.body().getAssignment() != null) {
                                    assignment = result.body().getAssignment();
                                    if (assignment != null) {
                                        // Each view is set only when its value is defined,
                                        // otherwise it keeps the text from the layout.
                                        if (isDefined(assignment.getSbName())) {
                                            tvAsSub.setText(assignment.getSbName());
                                        }
                                        if (isDefined(assignment.getAsuDate())) {
                                            tvAsDate.setText(assignment.getAsuDate());
                                        }
                                        if (isDefined(assignment.getAsDesc())) {
                                            tvAsDsc.setText(assignment.getAsDesc());
                                        }
                                        if (isDefined(assignment.gettName())) {
                                            tvAsTeacher.setText(assignment.gettName());
                                        }
                                        // Standard and division are shown together only if both
                                        // are defined, joined by a space: "5" and "A" give "5 A".
                                        if (isDefined(assignment.getStStd())
                                                && isDefined(assignment.getdDiv()))
                                            tvAsStdDiv.setText((assignment.getStStd() + " " + assignment.getdDiv()));
                                        if (isDefined(assignment.getAsDoc())) {
                                            asDocLL.setVisibility(View.VISIBLE);
                                            tvAsDoc.setText(assignment.getAsDoc());
                                            fileName = assignment.getAsDoc();
                                        } else {
                                            asDocLL.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            } else {
                                if (isDefined(result.body().getMessage())) {
                                    showToast(AsmtDetailActivity.this, result.body().getMessage());
                                }
                            }
                        } else {
                            showToast(AsmtDetailActivity.this, getResources().getString(R.string.nullResp));
                        }
                    } else {
                        // A non-2xx response is passed on with the user type, which
                        // showRCodeMessage receives for its handling.
                        showRCodeMessage(AsmtDetailActivity.this, uType, result);
                    }
                }

                @Override
                public void onFailure(@NonNull Call call, @NonNull Throwable t) {
                    // pdialog is passed along with the error, since onResponse never runs on a
                    // failure to dismiss it.
                    showErrorMessage(AsmtDetailActivity.this, t, pdialog);
                }
            });
        }
    }

    /**
     * Runs only while a tap is pending; onActivityResult can call it again, and it does nothing
     * once the download has started.
     */
    private void downloadFile() {
        if (isClicked) {
            postRunnable(() -> Dexter.withContext(AsmtDetailActivity.this)
                    .withPermissions(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            if (report.areAllPermissionsGranted()) {
                                if (isDefined(fileName)) {
                                    // Any existing local copy of this document in the "assignment"
                                    // location is deleted before a new one is fetched.
                                    Utils.deleteFile(AsmtDetailActivity.this, fileName, "assignment");
                                    boolean isConnected = false;
                                    isConnected = checkInternetConnection(AsmtDetailActivity.this);
                                    if (isConnected) {
                                        // Cleared only when the download actually starts; without
                                        // internet it stays set, so a later call can try again.
                                        isClicked = false;
                                        new DownloadTask(AsmtDetailActivity.this,
                                                fileName, "assignment").execute();
                                    } else {
                                        showToast(AsmtDetailActivity.this, getResources().getString(R.string.noint));
                                    }
                                } else {
                                    showToast(AsmtDetailActivity.this, "File not found");
                                }
                            } else if (report.isAnyPermissionPermanentlyDenied()) {
                                promptSettings(AsmtDetailActivity.this, getResources().getString(R.string.permStorageTtl),
                                        getResources().getString(R.string.permStorageMsg));
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            // Continues straight to the system permission prompt without showing a
                            // rationale first.
                            token.continuePermissionRequest();
                        }
                    }).check());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 retries a download that is still pending; other codes are ignored.
        if (requestCode == 3) {
            downloadFile();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a progress dialog that is still showing when the activity is destroyed.
        Utils.dismissProgressdialog(pdialog);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar's up arrow behaves like the back button.
        if (itemId == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
