/*
 * Shows the outcome of an online fee payment, reports it to the server and then builds a receipt.
 * onCreate reads the student record and the saved payment preferences, splits the pipe-delimited
 * "status" extra, and maps one status code to a payStatus word and an on-screen message.
 * checkNetwork clears cached data and the payment preferences, then posts the server update. On a
 * "success" reply, "new" fees first fetch the latest paid-fee details, while "old" fees use the
 * returned OldFee directly. Either path ends in generateReceipt, which asks for storage
 * permissions and runs GenerateReceipt. The makeReceipt flag, lastPaidFee and oldFee are shared
 * state that let onActivityResult replay the last receipt.
 */
package com.project.sachidanand.student.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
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
import com.project.sachidanand.db.DBStudentMethods;
import com.project.sachidanand.jsonModels.JsonFee;
import com.project.sachidanand.jsonModels.JsonLastPaidFee;
import com.project.sachidanand.models.OldFee;
import com.project.sachidanand.models.Students;
import com.project.sachidanand.utils.GenerateReceipt;
import com.project.sachidanand.utils.GetFeeData;
import com.project.sachidanand.utils.Utils;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StatusActivity extends AppCompatActivity {
    /**
     * Loaded once from the local database in onCreate and passed unchanged into every receipt
     * generated here.
     */
    Students students;
    /**
     * Compared with "old" and "new" to choose both the update endpoint and the receipt path.
     */
    String feeType;
    /**
     * payStatus comes from the status-code switch, txnId from field 2 of the response and pmntId
     * from preferences; all three go to the server.
     */
    private String payStatus, txnId, pmntId;
    private ProgressDialog pdialog;
    private JsonLastPaidFee lastPaidFee;
    /**
     * After a successful update at most one of lastPaidFee and oldFee is left non-null, so
     * onActivityResult rebuilds the same kind of receipt.
     */
    private OldFee oldFee;
    private String sAdmNo = null, token = null;
    private Handler mainHandler;
    /**
     * Stays true only after the server accepts the status update; generateReceipt does nothing
     * while it is false.
     */
    private boolean makeReceipt = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Payment Response");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);
        TextView status = findViewById(R.id.status);

        DBStudentMethods db = new DBStudentMethods(this);
        // Without a stored student the admission number and token stay null, and checkNetwork then
        // shows the logout dialog instead of calling the server.
        students = db.getStudentInfoFromDB();
        if (students != null) {
            if (Utils.isDefined(students.getsAdmNo()))
                sAdmNo = students.getsAdmNo();
            if (Utils.isDefined(students.getsToken()))
                token = students.getsToken();
        }
        if (getIntent() != null) {
            // These preferences are read before checkNetwork removes them, so the fields keep the
            // values for the rest of this screen.
            pmntId = Utils.getFromPrefs(this, "fsPaymentId");
            feeType = Utils.getFromPrefs(this, "type");
            if (getIntent().hasExtra("status")) {
                String respData = getIntent().getStringExtra("status");
                // The pipe is escaped because split takes a regex, where a bare "|" would match
                // the empty string between every character.
                String[] mStatus = respData.split("\\|");
                // Field 2 holds the transaction id, field 14 the BillDesk auth status code
                if (Utils.isArrayNotEmpty(mStatus)) {
                    txnId = mStatus[2];
                    // Index 14 needs at least 15 fields. A shorter response leaves payStatus null,
                    // shows no message and makes no server call.
                    if (mStatus.length > 15) {
                        // For example, a 16-field response whose field 14 is "0300" sets payStatus
                        // to "Success". Any code not listed falls to "Failed".
                        switch (mStatus[14]) {
                            case "0300":
                                payStatus = "Success";
                                status.setText("Payment Successful");
                                break;
                            case "0002":
                                payStatus = "Pending";
                                status.setText("BillDesk is waiting for Response from Bank");
                                break;
                            case "0399":
                                payStatus = "Failed";
                                status.setText("Invalid Authentication at Bank");
                                break;
                            case "NA":
                                payStatus = "Cancelled";
                                status.setText("Invalid Input in the Request Message");
                                break;
                            case "0001":
                                payStatus = "Cancelled";
                                status.setText("Error at BillDesk");
                                break;
                            default:
                                payStatus = "Failed";
                                status.setText("Payment Failed");
                                break;
                        }
                        checkNetwork();
                    }
                } else {
                    Utils.showToast(this, "Payment Failed");
                }
            }
        } else {
            Utils.showToast(this, "Payment Failed");
        }
    }

    private void postRunnable(Runnable runnable) {
        // The handler is created lazily on the main looper and reused for every later post.
        if (mainHandler == null)
            mainHandler = new Handler(getMainLooper());
        mainHandler.post(runnable);
    }

    private void checkNetwork() {
        // Cached receipt data and the payment preferences are cleared so that a later visit to
        // this screen cannot reuse the ids of this payment.
        clearData();
        Utils.removeFromPrefs(this, "fsPaymentId");
        Utils.removeFromPrefs(this, "type");
        Utils.removeFromPrefs(this, "fsId");
        // Posting defers the credential and connection checks until the current main-thread work,
        // such as onCreate, has finished.
        postRunnable(() -> {
            if (Utils.isDefined(sAdmNo) && Utils.isDefined(token)) {
                if (Utils.checkInternetConnection(this))
                    feeStrucutureNwCalls();
                else
                    Utils.showToast(this, getResources().getString(R.string.noint));
            } else {
                Utils.logoutDialog(this, "student", getResources().getString(R.string.loginAgain), getResources().getString(R.string.tokenNull));
            }
        });
    }

    private void feeStrucutureNwCalls() {
        // Hashtable rejects null values, which is why the "new" branch replaces each undefined
        // value with an empty string.
        Map<String, String> params = new Hashtable<>();
        params.put("sAdmNo", sAdmNo);
        params.put("finyear", Utils.getFromPrefs(this, "finyear"));
        HashMap<String, String> headers = new HashMap<>();
        headers.put("APP-PRIVATE-TOKEN", token);
        Call<JsonFee> nwCall;
        // "Old" fees send ofTxnId and ofStatus to updateOldFeeStatus. Every other type sends
        // fsTxnId, fsPaymentId and fsPayStatus to updateFeeStatus.
        if (feeType.equals("old")) {
            params.put("ofTxnId", txnId);
            params.put("ofStatus", payStatus);
            nwCall = RetrofitClient.getRetrofit().create(RetrofitInterface.class).updateOldFeeStatus(headers, params);
        } else {
            params.put("fsTxnId", Utils.isDefined(txnId) ? txnId : "");
            params.put("fsPaymentId", Utils.isDefined(pmntId) ? pmntId : "");
            params.put("fsPayStatus", Utils.isDefined(payStatus) ? payStatus : "");
            nwCall = RetrofitClient.getRetrofit().create(RetrofitInterface.class).updateFeeStatus(headers, params);
        }

        pdialog = Utils.showProgressDialog(this, getResources().getString(R.string.dWait));
        pdialog.show();
        nwCall.enqueue(new Callback<JsonFee>() {
            @Override
            public void onResponse(Call<JsonFee> call, Response<JsonFee> result) {
                Utils.dismissProgressdialog(pdialog);
                // Reset on every reply so that a failed or rejected update never leaves receipt
                // generation enabled from an earlier call.
                makeReceipt = false;
                if (result.isSuccessful()) {
                    if (result.body() != null) {
                        // Only a body whose status equals "success", ignoring case, enables a
                        // receipt. Otherwise the server message is shown when one is present.
                        if (Utils.isDefined(result.body().getStatus()) && result.body().getStatus().equalsIgnoreCase("success")) {
                            oldFee = result.body().getOldFee();
                            makeReceipt = true;
                            // New fees need the latest paid-fee record from a second request
                            // before a receipt can be built.
                            if (feeType.equals("new")) {
                                getPaidFeeDetails();
                            } else {
                                // For old fees the OldFee from the reply is enough, so any stale
                                // paid-fee data is dropped first.
                                lastPaidFee = null;
                                generateReceipt(null, oldFee);
                            }
                        } else if (Utils.isDefined(result.body().getMessage())) {
                            Utils.showToast(StatusActivity.this, result.body().getMessage());
                        }
                    } else {
                        Utils.showToast(StatusActivity.this, getResources().getString(R.string.nullResp));
                    }
                } else {
                    // Non-2xx HTTP replies are handled by Utils.showRCodeMessage, which receives
                    // the "student" role and the response.
                    Utils.showRCodeMessage(StatusActivity.this, "student", result);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                makeReceipt = false;
                // The progress dialog is handed over together with the error.
                Utils.showErrorMessage(StatusActivity.this, t, pdialog);
            }
        });
    }

    private void getPaidFeeDetails() {
        // Requests the "receipts"/"fee" paid details. The callback stores them as lastPaidFee and
        // clears oldFee so a replay uses the new-fee path.
        postRunnable(() -> new GetFeeData(this).getPaidDetails(sAdmNo, token, "receipts", "fee", objects -> {
            lastPaidFee = objects;
            oldFee = null;
            generateReceipt(objects, null);
        }));
    }

    private void generateReceipt(JsonLastPaidFee objects, OldFee oldFee) {
        // Calls made before a successful server update, or after a failed one, return without
        // asking for permissions.
        if (makeReceipt) {
            // Read and write external storage must both be granted before GenerateReceipt runs
            // with the "receipts" folder name and the current fee type.
            postRunnable(() -> Dexter.withContext(this)
                    .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                            if (multiplePermissionsReport.areAllPermissionsGranted()) {
                                new GenerateReceipt(StatusActivity.this, "receipts", feeType, objects,
                                        students, oldFee).execute();
                            } else if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied()) {
                                Utils.promptSettings(StatusActivity.this, getResources().getString(R.string.permStorageTtl), getResources().getString(R.string.permStorageMsg));
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                            // Continues straight to the system dialog without showing any
                            // rationale of its own.
                            permissionToken.continuePermissionRequest();
                        }
                    }).check());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 3 retries the receipt with the stored data, still gated by
        // makeReceipt.
        if (requestCode == 3) {
            generateReceipt(lastPaidFee, oldFee);
        }
    }

    private void clearData() {
        oldFee = null;
        lastPaidFee = null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent mIntent = new Intent(this, SHomeActivity.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Opens the home screen as a fresh task, clearing the back stack, so back does not return
        // to the payment screen.
        startActivity(mIntent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow follows the same route as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
