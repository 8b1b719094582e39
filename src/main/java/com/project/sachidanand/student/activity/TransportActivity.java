/*
 * Shows the logged-in student's transport details (driver name and phone, the two numbers shown as
 * route and bus, the pickup area and the route price) and lets the user dial the driver. onCreate
 * reads the admission number, token, trId, srNum and pickup area from the stored student record.
 * It starts checkNetwork only when the first four are all defined; otherwise no request is made
 * and the labels keep their layout text. checkNetwork posts a task that calls getTransport when
 * the device is online, and the reply fills each label whose value is defined. The phone number
 * saved from that reply is what the call button later dials.
 */
package com.project.sachidanand.student.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.project.sachidanand.R;
import com.project.sachidanand.client.RetrofitClient;
import com.project.sachidanand.client.RetrofitInterface;
import com.project.sachidanand.db.DBStudentMethods;
import com.project.sachidanand.jsonModels.JsonTransport;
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

public class TransportActivity extends AppCompatActivity {


    /**
     * Each label keeps its existing text when the matching value in the reply is missing.
     */
    private Regular tvDName, tvDMob, tvDRNo, tvDBusNo, tvPickup, tvSBusFee;
    /**
     * strDMob stays null until a reply supplies a driver number, so the call button does nothing
     * before then; sPickUp comes from the stored record, not from the reply.
     */
    private String trId, srNum, sPickUp, strDMob;
    private String sAdmNo = null;
    private String token = null;
    /**
     * Kept as a field so onDestroy and the failure handler can close the dialog that getTransport
     * opens.
     */
    private ProgressDialog pdialog;

    //Lazily created handler for the main thread
    private Handler mainHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_act_bus_dtl);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Transports");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);


        tvDMob = findViewById(R.id.sTNumber);
        tvDName = findViewById(R.id.sTName);
        tvDBusNo = findViewById(R.id.sTBusNo);
        tvDRNo = findViewById(R.id.sTRNo);
        tvPickup = findViewById(R.id.sTPickup);
        tvSBusFee = findViewById(R.id.sBusFee);
        Button btnTCall = findViewById(R.id.btnTCall);


        Students st = new DBStudentMethods(this).getStudentInfoFromDB();
        if (st != null) {
            if (Utils.isDefined(st.getsAdmNo())) {
                sAdmNo = st.getsAdmNo();
            }
            if (Utils.isDefined(st.getsToken())) {
                token = st.getsToken();
            }

            if (Utils.isDefined(st.getSrFk())) {
                // trId is taken from getSrFk and srNum from getSbFk as they stand; both are sent
                // with the request.
                trId = st.getSrFk();
            }
            // The bus's route number and the pickup area.
            if (Utils.isDefined(st.getSbFk())) {
                srNum = st.getSbFk();
            }
            if (Utils.isDefined(st.getsArea())) {
                sPickUp = st.getsArea();
            }

        }

        // All four values are required before any request is made; if one is missing, neither the
        // request nor the logout dialog happens and the labels stay unfilled.
        if (Utils.isDefined(sAdmNo) && Utils.isDefined(token) && Utils.isDefined(trId) && Utils.isDefined(srNum)) {
            checkNetwork();
        }

        // btnTCall
        // Perform action when call button clicked
        btnTCall.setOnClickListener(v -> {
            // Taps before a driver number has arrived are ignored.
            if (Utils.isDefined(strDMob))
                callDriver();
        });
    }


    /**
     * Open system default Dialer app to Contact the Driver
     */
    private void callDriver() {
        // ACTION_DIAL only opens the dialer with the number filled in, so the user still places
        // the call and no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + strDMob));
        startActivity(intent);
    }


    /**
     * Requests this student's transport record and fills the labels from the reply on the main
     * thread.
     */
    private void getTransport() {

        // Hashtable throws NullPointerException on a null value, and finyear is read from
        // preferences without a check, so that preference must be set before this runs.
        Map<String, String> params = new Hashtable<>();
        params.put("sAdmNo", sAdmNo);
        params.put("type", "student");
        params.put("trId", trId);
        // srNum goes out under the key sRNum, and type is always the literal student.
        params.put("sRNum", srNum);
        params.put("finyear", Utils.getFromPrefs(this, "finyear"));


        HashMap<String, String> headers = new HashMap<>();
        headers.put("APP-PRIVATE-TOKEN", token);


        Call<JsonTransport> nwCall = RetrofitClient.getRetrofit().create(RetrofitInterface.class).getTransport(headers, params);
        // The dialog opens before enqueue so it covers the whole request.
        pdialog = Utils.showProgressDialog(this, getResources().getString(R.string.dWait));
        pdialog.show();
        if (nwCall != null) {
            nwCall.enqueue(new Callback<JsonTransport>() {

                @Override
                public void onResponse(Call<JsonTransport> call, Response<JsonTransport> result) {
                    // The dialog is closed first so every branch below leaves it dismissed.
                    Utils.dismissProgressdialog(pdialog);

                    if (result.isSuccessful()) {
                        if (result.body() != null) {
                            if (Utils.isDefined(result.body().getStatus()) && result.body().getStatus().equalsIgnoreCase("success")) {
                                // A success status without a transport object counts as no data
                                // and shows the no-data toast.
                                if (result.body().getTransport() != null) {

                                    if (Utils.isDefined(result.body().getTransport().getTrName())) {
                                        tvDName.setText(result.body().getTransport().getTrName());
                                    }

                                    if (Utils.isDefined(result.body().getTransport().getTrMob())) {
                                        // The number is stored for the call button only when
                                        // defined, so a reply without one leaves the button
                                        // inactive.
                                        strDMob = result.body().getTransport().getTrMob();
                                        tvDMob.setText(result.body().getTransport().getTrMob());
                                    }


                                    if (Utils.isDefined(result.body().getTransport().getTrRNo())) {
                                        tvDRNo.setText(result.body().getTransport().getTrRNo());
                                    }


                                    if (Utils.isDefined(result.body().getTransport().getTrBusNo())) {
                                        tvDBusNo.setText(result.body().getTransport().getTrBusNo());
                                    }

                                    // The pickup area from the stored record is shown only once a
                                    // transport object has arrived.
                                    if (Utils.isDefined(sPickUp)) {
                                        tvPickup.setText(sPickUp);
                                    }

                                    // Routes is checked on its own, so a missing routes object
                                    // leaves the fee label unchanged while the other details still
                                    // show.
                                    if (result.body().getRoutes() != null) {
                                        if (Utils.isDefined(result.body().getRoutes().getrPPrice())) {
                                            tvSBusFee.setText(result.body().getRoutes().getrPPrice());
                                        }

                                    }


                                } else
                                    Utils.showToast(TransportActivity.this, getResources().getString(R.string.nodata));


                            } else {
                                // A non-success status shows the server's message only when one is
                                // present.
                                if (Utils.isDefined(result.body().getMessage()))
                                    Utils.showToast(TransportActivity.this, result.body().getMessage());
                            }
                        } else
                            Utils.showToast(TransportActivity.this, getResources().getString(R.string.nullResp));
                    } else Utils.showRCodeMessage(TransportActivity.this, "student", result);


                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    // Unlike onResponse, this branch passes the dialog to the helper rather than
                    // dismissing it here.
                    Utils.showErrorMessage(TransportActivity.this, t, pdialog);
                }
            });
        }

    }


    /**
     * Methods check validation and network and isDefined data
     */
    private void checkNetwork() {
        // Runs after onCreate has returned; when offline, getTransport is not called from here.
        postRunnable(() -> {
            if (Utils.isDefined(sAdmNo) && Utils.isDefined(token)) {
                if (Utils.checkInternet(TransportActivity.this)) {
                    getTransport();
                }
            } else
                Utils.logoutDialog(TransportActivity.this, "student", getResources().getString(R.string.loginAgain), getResources().getString(R.string.tokenNull));
        });

    }


    /**
     * Posts the given task to run on the main thread
     *
     * @param run task to run
     */
    private void postRunnable(@NonNull Runnable run) {
        // Created on first use and bound to the main looper, so posted tasks run on the UI thread
        // after the current callback returns.
        if (mainHandler == null) mainHandler = new Handler(getMainLooper());
        mainHandler.post(run);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog still showing if the screen is destroyed mid-request, so its window is
        // not left attached to a destroyed activity.
        Utils.dismissProgressdialog(pdialog);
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
        return super.onOptionsItemSelected(item);
    }
}
