/*
 * Requests the fee master record for one user and type, in the financial year saved in
 * preferences, and hands a successful result to an OnStdFmNwResponse callback. getStFmDetails
 * checks the user name and token, then checks connectivity. It builds form parameters and a
 * private-token header, shows a progress dialog and enqueues a Retrofit call. The callback
 * dismisses the dialog first. It then either delivers the body or passes a message to
 * showSnakbarWithAction, whose Retry action calls getStFmDetails again with the same arguments.
 */
package com.project.sachidanand.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.project.sachidanand.R;
import com.project.sachidanand.client.RetrofitClient;
import com.project.sachidanand.client.RetrofitInterface;
import com.project.sachidanand.jsonModels.JsonStdFeeMaster;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class GetStdFMasters {

    /**
     * Keeps the last body whose status was success; each such reply overwrites it before the same
     * object goes to the callback.
     */
    private JsonStdFeeMaster schoolResult = null;
    private ProgressDialog pdialog;
    /**
     * Must be an Activity, because showSnakbarWithAction casts it to reach the content view.
     */
    private final Context context;

    public GetStdFMasters(Context context) {
        this.context = context;
    }

    /**
     * A blank usName or token skips the network and goes to Utils.logoutDialog with the token-null
     * strings. The callback fires only for a 2xx reply whose status equals success, ignoring case;
     * any other or missing status just closes the dialog.
     */
    public void getStFmDetails(final String usName, final String type, final String token, OnStdFmNwResponse onNwResponse) {
        if (Utils.isDefined(usName) && Utils.isDefined(token)){
            if (Utils.checkInternetConnection(context)) {
                // Hashtable.put throws NullPointerException on a null value, so type and the
                // stored finyear must be non-null here.
                Map<String, String> params = new Hashtable<>();
                params.put("finyear",Utils.getFromPrefs(context,"finyear"));
                params.put("aUsName", usName);
                params.put("type",type);
                HashMap<String, String> headers = new HashMap<>();
                headers.put("APP-PRIVATE-TOKEN", token);
                Retrofit retrofit = RetrofitClient.getRetrofit();
                RetrofitInterface apiService = retrofit.create(RetrofitInterface.class);
                Call<JsonStdFeeMaster> nwCall = apiService.getStdFeeMasterInfo(headers,params);

                // Both onResponse and onFailure dismiss this dialog before anything else, so every
                // outcome clears it.
                pdialog = Utils.showProgressDialog(context, context.getResources().getString(R.string.dWait));
                pdialog.show();

                nwCall.enqueue(new Callback<JsonStdFeeMaster>() {
                    @Override
                    public void onResponse(Call<JsonStdFeeMaster> call, Response<JsonStdFeeMaster> result) {
                        Utils.dismissProgressdialog(pdialog);
                        if (result.isSuccessful()) {
                            if (result.body() != null && Utils.isDefined(result.body().getStatus()))
                                if (result.body().getStatus().equalsIgnoreCase("success")) {
                                    schoolResult = result.body();
                                    onNwResponse.getResponse(schoolResult);
                                }
                        } else {
                            // Only 401 gets no Retry action; it calls Utils.logoutDialog with the
                            // invalid-token strings, while 404, 500 and other codes each show
                            // their own message.
                            switch (result.code()) {
                                case 404:
                                    showSnakbarWithAction(usName,type,token,context.getResources().getString(R.string.error404),onNwResponse);
                                    break;
                                case 401:
                                    Utils.logoutDialog(context, type,context.getResources().getString(R.string.loginAgainTTl), context.getResources().getString(R.string.tokenInvalid));
                                    break;
                                case 500:
                                    showSnakbarWithAction(usName,type,token,context.getResources().getString(R.string.error500),onNwResponse);
                                    break;
                                default:
                                    showSnakbarWithAction(usName,type,token,context.getResources().getString(R.string.defaultError),onNwResponse);
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        Utils.dismissProgressdialog(pdialog);
                        // SocketTimeoutException is itself an IOException, so it is tested inside
                        // that branch to get the timeout message; other throwables get the
                        // response-error message.
                        if (t instanceof IOException) {
                            if (t instanceof SocketTimeoutException) {
                                showSnakbarWithAction(usName,type,token,context.getResources().getString(R.string.timeout),onNwResponse);
                            } else {
                                showSnakbarWithAction(usName,type,token,context.getResources().getString(R.string.nwError),onNwResponse);
                            }
                        } else {
                            showSnakbarWithAction(usName,type,token,context.getResources().getString(R.string.respError),onNwResponse);
                        }
                    }
                });
            } else showSnakbarWithAction(usName,type,token,context.getResources().getString(R.string.noint),onNwResponse);
        }else Utils.logoutDialog(context,type,context.getResources().getString(R.string.loginAgain),context.getResources().getString(R.string.tokenNull));
    }

    /**
     * Retry re-checks connectivity. When online it repeats the whole request; otherwise it shows
     * this same Snackbar again, so the user can keep retrying.
     */
    private void showSnakbarWithAction(String aMob,String type, String token, String message,OnStdFmNwResponse onNwResponse) {
        View rootView = ((Activity) context).findViewById(android.R.id.content);
        Snackbar snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_LONG)
                .setAction(context.getResources().getString(R.string.retry), view -> {
                    if (Utils.checkInternetConnection(context)) getStFmDetails(aMob,type,token,onNwResponse);
                    else showSnakbarWithAction(aMob,type, token,message,onNwResponse);
                });
        snackbar.show();
    }
}
