/*
 * Requests the getSbTeacherInfo endpoint for a user and hands a JsonSbTeacher body with status
 * success to an OnSbTeachNwResponse callback. getSbTeach checks the name and token, then builds
 * form parameters with optional stFk and dvFk filters plus a token header. It enqueues an
 * asynchronous Retrofit call behind a progress dialog. Error codes, network failures and a missing
 * connection lead to a retry snackbar that reruns getSbTeach with the same arguments. A 401 reply,
 * or a missing name or token, opens Utils.logoutDialog.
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
import com.project.sachidanand.jsonModels.JsonSbTeacher;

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

public class GetSbTeach {

    /**
     * Must be an Activity, since the snackbar helper casts it to find the content view.
     */
    private final Context context;
    /**
     * Holds the last accepted body; it is set right before the callback receives it.
     */
    private JsonSbTeacher schoolResult = null;
    /**
     * One field serves all requests on this instance; callbacks dismiss whatever it holds when
     * they run, which is the latest request's dialog.
     */
    private ProgressDialog pdialog;

    public GetSbTeach(Context c){
        this.context = c;
    }

    /**
     * type must be non-null because it is compared before use; stfk and dvfk are optional and are
     * sent only when defined.
     */
    public void getSbTeach(final String tUsName, final String type, final String token, final String stfk,
                           final String dvfk, final OnSbTeachNwResponse onNwResponse){
        RetrofitInterface apiService;
        Retrofit retrofit;
        Call<JsonSbTeacher> rsltcall;
        // A missing name or token skips the request and opens the logout dialog at the end.
        if (Utils.isDefined(tUsName) &&  Utils.isDefined(token)){
            if (Utils.checkInternetConnection(context)){
                // Hashtable rejects null values, so the finyear preference and tUsName must be
                // non-null; only stFk and dvFk get guarded.
                Map<String, String> params = new Hashtable<>();
                params.put("finyear",Utils.getFromPrefs(context,"finyear"));
                // There are only two cases here, ignoring case: admin sends the name as aUsName,
                // and every other type, student included, sends it as tUsName, unlike the
                // three-way split in getExmDetails.
                if (type.equalsIgnoreCase("admin")){
                    params.put("aUsName",tUsName);
                }else{
                    params.put("tUsName",tUsName);
                }
                params.put("type",type);
                if (Utils.isDefined(stfk)){
                    params.put("stFk",stfk);
                }
                if (Utils.isDefined(dvfk)){
                    params.put("dvFk",dvfk);
                }
                HashMap<String, String> headers = new HashMap<>();
                headers.put("APP-PRIVATE-TOKEN", token);
                retrofit = RetrofitClient.getRetrofit();
                apiService = retrofit.create(RetrofitInterface.class);
                rsltcall  = apiService.getSbTeacherInfo(headers,params);
                pdialog = Utils.showProgressDialog(context,context.getResources().getString(R.string.dWait));
                pdialog.show();
                rsltcall.enqueue(new Callback<JsonSbTeacher>() {
                    @Override
                    public void onResponse(Call<JsonSbTeacher> call, Response<JsonSbTeacher> result) {
                        Utils.dismissProgressdialog(pdialog);
                        // A 2xx reply reaches the callback only with a non-null body and status
                        // success, ignoring case; otherwise nothing further happens.
                        if (result.isSuccessful()){
                            if (result.body() != null && Utils.isDefined(result.body().getStatus())
                                    && result.body().getStatus().equalsIgnoreCase ("success")) {
                                schoolResult = result.body();
                                onNwResponse.getResponse(schoolResult);
                            }
                        }else {
                            // A 401 ends in logout for this type; 404, 500 and other codes each
                            // show their own message with retry.
                            switch (result.code()) {
                                case 401:
                                    //invalid token
                                    Utils.logoutDialog(context, type,
                                            context.getResources().getString(R.string.loginAgainTTl),
                                            context.getResources().getString(R.string.tokenInvalid));
                                    break;
                                case 404:
                                    showSnakbarWithAction(tUsName,type,token,stfk,dvfk,
                                            context.getResources().getString(R.string.error404),onNwResponse);
                                    break;
                                case 500:
                                    showSnakbarWithAction(tUsName,type,token,stfk,dvfk,
                                            context.getResources().getString(R.string.error500),onNwResponse);
                                    break;
                                default:
                                    showSnakbarWithAction(tUsName,type,token,stfk,dvfk,
                                            context.getResources().getString(R.string.defaultError),onNwResponse);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        Utils.dismissProgressdialog(pdialog);
                        // SocketTimeoutException is a subclass of IOException, so it is checked
                        // inside this branch; other IO failures get the network message and
                        // anything else gets the response error.
                        if (t instanceof IOException) {
                            if (t instanceof SocketTimeoutException) {
                                showSnakbarWithAction(tUsName,type,token,stfk,dvfk,
                                        context.getResources().getString(R.string.timeout),onNwResponse);
                            } else {
                                showSnakbarWithAction(tUsName,type,token,stfk,dvfk,
                                        context.getResources().getString(R.string.nwError),onNwResponse);
                            }
                        } else {
                            showSnakbarWithAction(tUsName,type,token,stfk,dvfk,
                                    context.getResources().getString(R.string.respError),onNwResponse);
                        }
                    }
                });
            }else{
                // When offline, no call is made and the retry snackbar appears immediately.
                showSnakbarWithAction(tUsName,type,token,stfk,dvfk,
                        context.getResources().getString(R.string.noint),onNwResponse);
            }
        } else {
            Utils.logoutDialog(context, type,
                    context.getResources().getString(R.string.loginAgain),
                    context.getResources().getString(R.string.tokenNull));
        }
    }

    /**
     * Retry reruns getSbTeach with identical arguments when a connection is found, or shows this
     * snackbar again with the same message when not, so retries continue for as long as the user
     * taps.
     */
    private void showSnakbarWithAction(final String usName,final String type,final String token,
                                       final String stfk,final String dvfk,final String message,
                                       final OnSbTeachNwResponse onNwResponse){
        Snackbar.make(((Activity)context).findViewById(android.R.id.content), message,
                BaseTransientBottomBar.LENGTH_LONG).setAction(context.getResources().getString(R.string.retry),
                v -> {
                    if (Utils.checkInternetConnection(Objects.requireNonNull(context))){
                        getSbTeach(usName,type,token,stfk,dvfk,onNwResponse);
                    }else{
                        showSnakbarWithAction(usName,type,token,
                                stfk,dvfk,message,onNwResponse);
                    }

                }).show();
    }
}
