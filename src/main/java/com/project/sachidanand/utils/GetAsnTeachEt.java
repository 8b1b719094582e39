/*
 * Fetches the exam terms assigned to a teacher for the financial year stored in preferences and
 * passes a successful result to the caller's OnAsnEtNwResponse. getExmDetails first requires a
 * defined user name and token, showing a logout dialog otherwise, and then checks connectivity. It
 * sends the request with the token as a header while a progress dialog is up. A 401 response leads
 * to the logout dialog; other errors, failures or no connection show a snackbar whose Retry action
 * calls getExmDetails again with the same arguments.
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
import com.project.sachidanand.jsonModels.JsonAsnTeacherExam;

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

public class GetAsnTeachEt {

    /**
     * Holds the last body that reported "success"; it is written only in onResponse.
     */
    private JsonAsnTeacherExam jsonExams=null;
    private ProgressDialog pdialog;
    /**
     * showSnakbarWithAction casts this to Activity, so callers must pass an Activity.
     */
    private Context context;

    public GetAsnTeachEt(Context context) {
        this.context=context;
    }

    /**
     * The listener is called only when the body's status is "success"; every other outcome ends in
     * a dialog, a snackbar or nothing.
     */
    public void getExmDetails(String usName, String token, final OnAsnEtNwResponse onNwResponse){
        if(Utils.isDefined(usName)&&Utils.isDefined(token)) {
            if (Utils.checkInternetConnection(context)) {
                // Hashtable rejects null values, so a null from Utils.getFromPrefs for "finyear"
                // would make put throw NullPointerException.
                Map<String, String> params = new Hashtable<>();
                params.put("tUsName", usName);
                params.put("finyear", Utils.getFromPrefs(context,"finyear"));
                params.put("type", "teacher");

                Map<String, String> headers = new HashMap<>();
                headers.put("APP-PRIVATE-TOKEN", token);
                Retrofit retrofit = RetrofitClient.getRetrofit();

                RetrofitInterface apiService = retrofit.create(RetrofitInterface.class);
                Call<JsonAsnTeacherExam> nwCall = apiService.getAsnTeachETerms(headers, params);
                // The dialog is shown only once the request is ready to be sent. Each callback
                // path dismisses it first.
                pdialog = Utils.showProgressDialog(context, context.getResources().getString(R.string.dWait));
                pdialog.show();
                nwCall.enqueue(new Callback<JsonAsnTeacherExam>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonAsnTeacherExam> call, @NonNull Response<JsonAsnTeacherExam> result) {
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
                            // Only 401 ends the session. The 404, 500 and default cases differ
                            // only in the message, and all of them offer a retry of the same
                            // request.
                            switch (result.code()){
                                case 401 : {
                                    Utils.logoutDialog(context,"teacher",
                                            context.getResources().getString(R.string.loginAgainTTl),
                                            context.getResources().getString(R.string.tokenInvalid));
                                    break;
                                }
                                case 404 : {
                                    showSnakbarWithAction(usName, token,context.getResources().getString(R.string.error404), onNwResponse);
                                    break;
                                }
                                case 500 : {
                                    showSnakbarWithAction(usName, token,context.getResources().getString(R.string.error500), onNwResponse);
                                    break;
                                }
                                default: {
                                    showSnakbarWithAction(usName, token,context.getResources().getString(R.string.defaultError), onNwResponse);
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
                                showSnakbarWithAction(usName, token,context.getResources().getString(R.string.timeout), onNwResponse);
                            } else {
                                showSnakbarWithAction(usName, token,context.getResources().getString(R.string.nwError), onNwResponse);
                            }
                        } else {
                            showSnakbarWithAction(usName, token,context.getResources().getString(R.string.respError), onNwResponse);
                        }
                    }
                });
            } else {
                // Without connectivity no request is sent and no dialog is shown.
                showSnakbarWithAction(usName,token,context.getResources().getString(R.string.noint),onNwResponse);
            }
        } else {
            Utils.logoutDialog(context,"teacher",
                    context.getResources().getString(R.string.loginAgain),
                    context.getResources().getString(R.string.tokenNull));
        }
    }

    /*display the snakbar on the content view when a particular request fails*/
    private void showSnakbarWithAction(final String aMob, final String token, final String message, final OnAsnEtNwResponse onNwResponse) {
        // The snackbar attaches to the activity's content view. On Retry, connectivity is checked
        // again: if online the whole request reruns, otherwise the same snackbar is shown again,
        // so retries repeat until the device is online or the user lets it go.
        Snackbar.make(((Activity) context).findViewById(android.R.id.content),
                    message, Snackbar.LENGTH_LONG)
                    .setAction(context.getResources().getString(R.string.retry), v -> {
                        Objects.requireNonNull(context);
                        if (Utils.checkInternetConnection(context)) {
                            getExmDetails(aMob, token,onNwResponse);
                        } else {
                            showSnakbarWithAction(aMob, token, message, onNwResponse);
                        }
                    }).show();
     }
    }
