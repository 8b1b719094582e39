/*
 * Fetches exam terms for the given user and hands a successful result to an OnExmNwResponse
 * callback. getExmDetails checks the name and token, builds form parameters and a token header,
 * enqueues an asynchronous Retrofit call and shows a progress dialog that each response and
 * failure path dismisses. HTTP errors, network failures and a missing connection go to
 * showSnakbarWithAction, whose retry action calls getExmDetails again with the same arguments. A
 * 401 reply, or a missing name or token, goes to Utils.logoutDialog instead.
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
import com.project.sachidanand.jsonModels.JsonExamsTerms;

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

public class GetExamDetails {

    private final Context context;
    /**
     * Keeps the last body with status success; it is written just before being passed to the
     * callback.
     */
    private JsonExamsTerms jsonExams = null;
    /**
     * Shared by all calls on this instance: each request overwrites it, and the callbacks read the
     * field when they run, so they dismiss whichever dialog was stored last.
     */
    private ProgressDialog pdialog;

    public GetExamDetails(Context c){
        this.context = c;
    }

    public void getExmDetails(final String tUsName, final String type, final String token, final String stfk,
                              final String dvfk, final OnExmNwResponse onNwResponse){
        RetrofitInterface apiService;
        Retrofit retrofit;
        Call<JsonExamsTerms> rsltcall;
        // If Utils.isDefined rejects the name or the token, no request is sent and the logout
        // dialog at the end runs instead.
        if (Utils.isDefined(tUsName) &&  Utils.isDefined(token)){
            if (Utils.checkInternetConnection(context)){
                // Hashtable throws NullPointerException on null values, so the finyear preference
                // and tUsName must be non-null, which is why the optional keys are added only
                // after a check.
                Map<String, String> params = new Hashtable<>();
                params.put("finyear",Utils.getFromPrefs(context,"finyear"));
                // The comparison ignores case: admin sends the name as aUsName, teacher sends it
                // as tUsName, and any other type, say student, sends the same value as sAdmNo.
                if (type.equalsIgnoreCase("admin")){
                    params.put("aUsName",tUsName);
                }else if (type.equalsIgnoreCase("teacher")){
                    params.put("tUsName",tUsName);
                }else {
                    params.put("sAdmNo",tUsName);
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
                rsltcall  = apiService.getExamTerms(headers,params);
                pdialog = Utils.showProgressDialog(context,context.getResources().getString(R.string.dWait));
                pdialog.show();
                rsltcall.enqueue(new Callback<JsonExamsTerms>() {
                    @Override
                    public void onResponse(Call<JsonExamsTerms> call,
                                           Response<JsonExamsTerms> result) {
                        Utils.dismissProgressdialog(pdialog);
                        // A 2xx reply also needs a non-null body whose status equals success,
                        // ignoring case; otherwise neither the callback nor a message follows.
                        if (result.isSuccessful()){
                            if (result.body() != null && Utils.isDefined(result.body().getStatus())
                                    && result.body().getStatus().equalsIgnoreCase ("success")) {
                                jsonExams = result.body();
                                onNwResponse.getResponse(jsonExams);
                            }
                        }else {
                            // A 401 means the token was refused, so the user is logged out; every
                            // other code shows its own message with a retry action.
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
                        // SocketTimeoutException extends IOException, so it is tested inside this
                        // branch to get the timeout message; other IO errors get the network
                        // message and any other throwable gets the response error.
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
                // Without a connection nothing is sent and the retry snackbar appears at once.
                showSnakbarWithAction(tUsName,type,token,stfk,dvfk,
                        context.getResources().getString(R.string.noint),onNwResponse);
            }
        } else {
            Utils.logoutDialog(context,type,context.getResources().getString(R.string.loginAgain),
                    context.getResources().getString(R.string.tokenNull));
        }
    }

    /**
     * Shows a long snackbar whose retry action reruns getExmDetails with the same arguments if a
     * connection is present, or shows this snackbar again if not. The cast makes an Activity
     * context a precondition; any other context throws ClassCastException here.
     */
    private void showSnakbarWithAction(final String usName,final String type,final String token,
                                       final String stfk,final String dvfk,final String message,
                                       final OnExmNwResponse onNwResponse){
        Snackbar.make(((Activity)context).findViewById(android.R.id.content), message,
                BaseTransientBottomBar.LENGTH_LONG).setAction(context.getResources().getString(R.string.retry),
                v -> {
                    if (Utils.checkInternetConnection(Objects.requireNonNull(context))){
                        getExmDetails(usName,type,token,stfk,dvfk,onNwResponse);
                    }else{
                        showSnakbarWithAction(usName,type,token,stfk,dvfk,
                                message,onNwResponse);
                    }

                }).show();
    }
}
