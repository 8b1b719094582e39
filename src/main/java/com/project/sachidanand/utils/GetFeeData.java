/*
 * Loads a student's fee receipts or fee ledger and hands a body with status success to an
 * OnFeeNwResponse callback. getPaidDetails checks the admission number and token, and sends them
 * with reqType and the finyear preference as form parameters. It also shows a progress dialog that
 * each callback path dismisses. Failed replies and network errors show a snackbar whose retry
 * action repeats the request with the same arguments. A 401 reply, or a missing number or token,
 * opens Utils.logoutDialog, always for the student role.
 */
package com.project.sachidanand.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.project.sachidanand.R;
import com.project.sachidanand.client.RetrofitClient;
import com.project.sachidanand.client.RetrofitInterface;
import com.project.sachidanand.jsonModels.JsonLastPaidFee;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class GetFeeData {
    /**
     * Must be an Activity, because showSnakbarWithAction casts it to find the content view for the
     * snackbar.
     */
    private final Context context;
    /**
     * Each request on this instance overwrites it; the callbacks dismiss whatever the field holds
     * when they run, which is the dialog of the latest request.
     */
    private ProgressDialog pdialog;

    public GetFeeData(Context context){
        this.context = context;
    }

    /**
     * type only selects the endpoint and is never sent, while reqType is sent as the type
     * parameter. Both must be non-null: type because equals is called on it, and reqType because
     * Hashtable rejects null values.
     */
    public void getPaidDetails(final String sAdmNo, final String token, final String type,
                               final String reqType, final OnFeeNwResponse onNwResponse){
        RetrofitInterface apiService;
        Retrofit retrofit;
        Call<JsonLastPaidFee> rsltcall;
        // Without a defined admission number and token, no request is sent and the student logout
        // dialog runs instead.
        if (Utils.isDefined(sAdmNo) && Utils.isDefined(token)) {
            if (Utils.checkInternetConnection(context)) {
                Map<String, String> params = new Hashtable<>();
                params.put("sAdmNo", sAdmNo);
                params.put("type", reqType);
                params.put("finyear",Utils.getFromPrefs(context,"finyear"));
                HashMap<String, String> headers = new HashMap<>();
                headers.put("APP-PRIVATE-TOKEN", token);
                // This match is case-sensitive: type receipts calls getLastPaidFees, and any other
                // value, including Receipts with a capital letter, calls getStudentLedger. Both
                // return JsonLastPaidFee, so the callback below serves either.
                if (type.equals("receipts")) {
                    retrofit = RetrofitClient.getRetrofit();
                    apiService = retrofit.create(RetrofitInterface.class);
                    rsltcall  = apiService.getLastPaidFees(headers, params);
                }else {
                    retrofit = RetrofitClient.getRetrofit();
                    apiService = retrofit.create(RetrofitInterface.class);
                    rsltcall  = apiService.getStudentLedger(headers, params);
                }
                pdialog = Utils.showProgressDialog(context,
                        context.getResources().getString(R.string.dWait));
                pdialog.show();
                rsltcall.enqueue(new Callback<JsonLastPaidFee>() {
                    @Override
                    public void onResponse(Call<JsonLastPaidFee> call,
                                           Response<JsonLastPaidFee> result) {
                        Utils.dismissProgressdialog(pdialog);
                        // A 2xx reply reaches the callback only with a non-null body whose status
                        // equals success, ignoring case; other bodies end silently.
                        if (result.isSuccessful()){
                            if (result.body() != null && Utils.isDefined(result.body().getStatus())
                                    && result.body().getStatus().equalsIgnoreCase ("success")) {
                                onNwResponse.getResponse(result.body());
                            }
                        }else {
                            // Only 401 logs out; 404, 500 and any other code show their own
                            // message and keep a retry action.
                            switch (result.code()) {
                                case 401:
                                    //invalid token
                                    Utils.logoutDialog(context, "student",
                                            context.getResources().getString(R.string.loginAgainTTl),
                                            context.getResources().getString(R.string.tokenInvalid));
                                    break;
                                case 404:
                                    showSnakbarWithAction(sAdmNo,token,type,
                                            context.getResources().getString(R.string.error404),reqType,onNwResponse);
                                    break;
                                case 500:
                                    showSnakbarWithAction(sAdmNo,token,type,
                                            context.getResources().getString(R.string.error500),reqType,onNwResponse);
                                    break;
                                default:
                                    showSnakbarWithAction(sAdmNo,token,type,
                                            context.getResources().getString(R.string.defaultError),reqType,onNwResponse);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        Utils.dismissProgressdialog(pdialog);
                        // SocketTimeoutException is an IOException, so it is checked inside this
                        // branch. A read timeout shows the timeout text, other IO errors the
                        // network text, and anything else the response error.
                        if (t instanceof IOException) {
                            if (t instanceof SocketTimeoutException) {
                                showSnakbarWithAction(sAdmNo,token,type,
                                        context.getResources().getString(R.string.timeout),reqType,onNwResponse);
                            } else {
                                showSnakbarWithAction(sAdmNo,token,type,
                                        context.getResources().getString(R.string.nwError),reqType,onNwResponse);
                            }
                        } else {
                            showSnakbarWithAction(sAdmNo,token,type,
                                    context.getResources().getString(R.string.respError),reqType,onNwResponse);
                        }
                    }
                });
            }else{
                // When offline, the request is skipped and the retry snackbar shows at once.
                showSnakbarWithAction(sAdmNo,token,type,
                        context.getResources().getString(R.string.noint),reqType,onNwResponse);
            }
        } else {
            Utils.logoutDialog(context, "student",
                    context.getResources().getString(R.string.loginAgain),
                    context.getResources().getString(R.string.tokenNull));
        }
    }

    /**
     * The retry action repeats getPaidDetails with identical arguments when a connection is
     * present; otherwise it shows this same snackbar again, so the user can keep retrying until
     * online.
     */
    private void showSnakbarWithAction(final String sAdmNo,final String token, final String type,
                                       final String message,final String reqType,
                                       final OnFeeNwResponse onNwResponse){
        Snackbar.make(((Activity)context).findViewById(android.R.id.content), message,
                BaseTransientBottomBar.LENGTH_LONG).setAction(context.getResources().getString(R.string.retry),
                v -> {
                    if (Utils.checkInternetConnection(Objects.requireNonNull(context))){
                        getPaidDetails(sAdmNo,token,type,reqType,onNwResponse);
                    }else{
                        showSnakbarWithAction(sAdmNo,token,type, message,
                                reqType,onNwResponse);
                    }

                }).show();
    }
}
