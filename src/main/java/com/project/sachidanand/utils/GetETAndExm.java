/*
 * Fetches exam terms and exams for a user, with the role given by type, and passes a successful
 * result to the caller's OnEtExmNwResponse. getExmDetails requires a defined user name and token,
 * showing a logout dialog for that role otherwise, and then checks connectivity. It sends the user
 * name, role, financial year from preferences and, when defined, student and division keys, with
 * the token as a header while a progress dialog is shown. A 401 response leads to the logout
 * dialog; other errors, failures or no connection show a snackbar whose Retry action reruns
 * getExmDetails with all five arguments unchanged.
 */
package com.project.sachidanand.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.material.snackbar.Snackbar;
import com.project.sachidanand.R;
import com.project.sachidanand.client.RetrofitClient;
import com.project.sachidanand.client.RetrofitInterface;
import com.project.sachidanand.jsonModels.JsonETExam;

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

public class GetETAndExm {

    /**
     * Holds the last body that reported "success"; it is written only in onResponse.
     */
    private JsonETExam jsonExams=null;
    private ProgressDialog pdialog;
    /**
     * showSnakbarWithAction casts this to Activity, so callers must pass an Activity.
     */
    private Context context;

    public GetETAndExm(Context context) {
        this.context=context;
    }

    /**
     * type is used both as a request parameter and as the role given to Utils.logoutDialog; stfk
     * and dvfk are optional filters.
     */
    public void getExmDetails(String usName, String type, String token, String stfk, String dvfk, final OnEtExmNwResponse onNwResponse){
        if(Utils.isDefined(usName)&&Utils.isDefined(token)) {
            if (Utils.checkInternetConnection(context)) {
                // Hashtable rejects null keys and values, so a null type or a null "finyear"
                // preference would make put throw NullPointerException.
                Map<String, String> params = new Hashtable<>();
                params.put("tUsName", usName);
                params.put("type", type);
                params.put("finyear", Utils.getFromPrefs(context,"finyear"));
                // stFk and dvFk are added only when defined, so undefined keys never reach the
                // Hashtable. For example, stfk "12" with a null dvfk sends stFk alone.
                if(Utils.isDefined(stfk)){
                    params.put("stFk", stfk);
                }
                if(Utils.isDefined(dvfk)){
                    params.put("dvFk", dvfk);
                }
                Map<String, String> headers = new HashMap<>();
                headers.put("APP-PRIVATE-TOKEN", token);
                Retrofit retrofit = RetrofitClient.getRetrofit();

                RetrofitInterface apiService = retrofit.create(RetrofitInterface.class);
                Call<JsonETExam> nwCall = apiService.getETAndExms(headers, params);
                // The dialog is shown only once the request is ready to be sent. Each callback
                // path dismisses it first.
                pdialog = Utils.showProgressDialog(context, context.getResources().getString(R.string.dWait));
                pdialog.show();
                nwCall.enqueue(new Callback<JsonETExam>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonETExam> call, @NonNull Response<JsonETExam> result) {
                        Utils.dismissProgressdialog(pdialog);
                        // isSuccessful covers 2xx codes. A 2xx reply whose body is null or whose
                        // status is not "success" (compared ignoring case) calls no listener and
                        // shows no snackbar.
                        if(result.isSuccessful()){
                            if(null!=result.body() && Utils.isDefined(result.body().getStatus()) && result.body().getStatus().equalsIgnoreCase("success")){
                                jsonExams = result.body();
                                onNwResponse.getResponse(jsonExams);
                            }
                        }else {
                            // Only 401 ends the session, for the role in type. The 404, 500 and
                            // default cases differ only in the message shown.
                            switch (result.code()){
                                case 401 : {
                                    Utils.logoutDialog(context,type,
                                            context.getResources().getString(R.string.loginAgainTTl),
                                            context.getResources().getString(R.string.tokenInvalid));
                                    break;
                                }
                                case 404 : {
                                    showSnakbarWithAction(usName, type, token, stfk, dvfk,context.getResources().getString(R.string.error404), onNwResponse);
                                    break;
                                }
                                case 500 : {
                                    showSnakbarWithAction(usName, type, token, stfk, dvfk,context.getResources().getString(R.string.error500), onNwResponse);
                                    break;
                                }
                                default: {
                                    showSnakbarWithAction(usName, type, token, stfk, dvfk,context.getResources().getString(R.string.defaultError), onNwResponse);
                                    break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call call, @NonNull Throwable t) {
                        Utils.dismissProgressdialog(pdialog);
                        // SocketTimeoutException is a subclass of IOException, so it must be
                        // tested inside this branch to get the timeout message. Other IOExceptions
                        // get the network message, and any other throwable gets the response-error
                        // message.
                        if (t instanceof IOException) {
                            if (t instanceof SocketTimeoutException) {
                                showSnakbarWithAction(usName, type, token, stfk, dvfk,context.getResources().getString(R.string.timeout), onNwResponse);
                            } else {
                                showSnakbarWithAction(usName, type, token, stfk, dvfk,context.getResources().getString(R.string.nwError), onNwResponse);
                            }
                        } else {
                            showSnakbarWithAction(usName, type, token, stfk, dvfk,context.getResources().getString(R.string.respError), onNwResponse);
                        }
                    }
                });
            } else {
                // Without connectivity no request is sent and no dialog is shown.
                showSnakbarWithAction(usName,type,token,stfk,dvfk,context.getResources().getString(R.string.noint),onNwResponse);
            }
        } else {
            Utils.logoutDialog(context,type,
                    context.getResources().getString(R.string.loginAgain),
                    context.getResources().getString(R.string.tokenNull));
        }
    }

    /*display the snakbar on the content view when a particular request fails*/
    private void showSnakbarWithAction(final String aMob, final String type, final String token, final String stfk, final String dvfk, final String message, final OnEtExmNwResponse onNwResponse) {
        // The snackbar attaches to the activity's content view. On Retry, connectivity is checked
        // again: if online the request reruns with the same type and keys, otherwise the same
        // snackbar is shown again, so retries repeat until the device is online or the user lets
        // it go.
        Snackbar.make(((Activity) context).findViewById(android.R.id.content),
                    message, Snackbar.LENGTH_LONG)
                    .setAction(context.getResources().getString(R.string.retry), v -> {
                        Objects.requireNonNull(context);
                        if (Utils.checkInternetConnection(context)) {
                            getExmDetails(aMob, type, token, stfk,dvfk,onNwResponse);
                        } else {
                            showSnakbarWithAction(aMob, type, token, stfk, dvfk, message, onNwResponse);
                        }
                    }).show();
     }
    }
