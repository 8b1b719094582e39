/*
 * Requests the subject list for a user, a stFk value and the financial year saved in preferences,
 * and hands a successful result to an OnSubNwResponse callback. getSubDetails checks the user id
 * and token, then checks connectivity. It picks the parameter name for the user id from type, adds
 * a private-token header, shows a progress dialog and enqueues a Retrofit call. The callback
 * dismisses the dialog, then delivers the body or passes a message to showSnakbarWithAction, whose
 * Retry action repeats getSubDetails with the same five arguments.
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
import com.project.sachidanand.jsonModels.JsonSubject;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class GetSub {

    /**
     * Keeps the last body whose status was success; it is replaced on each such reply and is the
     * object passed to the callback.
     */
    private JsonSubject jsonSubject = null;
    private ProgressDialog pdialog;
    /**
     * Must be an Activity, since showSnakbarWithAction casts it to find the content view.
     */
    private final Context context;

    public GetSub(Context context) {
        this.context = context;
    }

    /**
     * A blank mob or token skips the network and calls Utils.logoutDialog with the token-null
     * strings. The callback fires only for a 2xx reply whose status equals success, ignoring case;
     * any other or missing status only closes the dialog.
     */
    public void getSubDetails(final String mob, final String type, final String token, String stFk, OnSubNwResponse onNwResponse) {
        if (Utils.isDefined(mob) && Utils.isDefined(token)) {
            if (Utils.checkInternetConnection(context)) {
                // Hashtable.put rejects null values, so stFk, type and the stored finyear must be
                // non-null or this throws NullPointerException.
                Map<String, String> params = new Hashtable<>();
                params.put("finyear", Utils.getFromPrefs(context, "finyear"));
                // The key carrying mob depends on type, ignoring case: admin sends aUsName,
                // teacher sends tUsName, and any other type, for example student, sends sAdmNo.
                // type must be non-null because equalsIgnoreCase is called on it.
                if (type.equalsIgnoreCase("admin")) {
                    params.put("aUsName", mob);
                } else if (type.equalsIgnoreCase("teacher")) {
                    params.put("tUsName", mob);
                }else {params.put("sAdmNo",mob);}
                params.put("stFk", stFk);
                params.put("type", type);
                HashMap<String, String> headers = new HashMap<>();
                headers.put("APP-PRIVATE-TOKEN", token);
                Retrofit retrofit = RetrofitClient.getRetrofit();
                RetrofitInterface apiService = retrofit.create(RetrofitInterface.class);
                Call<JsonSubject> nwCall = apiService.getSubjects(headers, params);

                pdialog = Utils.showProgressDialog(context, context.getResources().getString(R.string.dWait));
                pdialog.show();

                nwCall.enqueue(new Callback<JsonSubject>() {
                    @Override
                    public void onResponse(Call<JsonSubject> call, Response<JsonSubject> result) {
                        Utils.dismissProgressdialog(pdialog);
                        if (result.isSuccessful()) {
                            if (result.body() != null && Utils.isDefined(result.body().getStatus()))
                                if (result.body().getStatus().equalsIgnoreCase("success")) {
                                    jsonSubject = result.body();
                                    onNwResponse.getResponse(jsonSubject);
                                }
                        } else {
                            // 401 alone gets no Retry; it goes to Utils.logoutDialog with the
                            // invalid-token strings, while 404, 500 and other codes each show
                            // their own message with a Retry action.
                            switch (result.code()) {
                                case 404:
                                    showSnakbarWithAction(mob, type, token,context.getResources().getString(R.string.error404), stFk, onNwResponse);
                                    break;
                                case 401:
                                    Utils.logoutDialog(context, type,context.getResources().getString(R.string.loginAgainTTl), context.getResources().getString(R.string.tokenInvalid));
                                    break;
                                case 500:
                                    showSnakbarWithAction(mob, type, token,context.getResources().getString(R.string.error500), stFk, onNwResponse);
                                    break;
                                default:
                                    showSnakbarWithAction(mob, type, token,context.getResources().getString(R.string.defaultError), stFk, onNwResponse);
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        Utils.dismissProgressdialog(pdialog);
                        // SocketTimeoutException extends IOException, so it is tested inside that
                        // branch for the timeout message; non-IO throwables get the response-error
                        // message.
                        if (t instanceof IOException) {
                            if (t instanceof SocketTimeoutException) {
                                showSnakbarWithAction(mob, type, token,context.getResources().getString(R.string.timeout), stFk, onNwResponse);
                            } else {
                                showSnakbarWithAction(mob, type, token,context.getResources().getString(R.string.nwError), stFk, onNwResponse);
                            }
                        } else {
                            showSnakbarWithAction(mob, type, token,context.getResources().getString(R.string.respError), stFk, onNwResponse);
                        }
                    }
                });
            } else showSnakbarWithAction(mob, type, token,context.getResources().getString(R.string.noint), stFk, onNwResponse);
        } else
            Utils.logoutDialog(context, type,context.getResources().getString(R.string.loginAgain), context.getResources().getString(R.string.tokenNull));
    }

    /**
     * Retry re-checks connectivity and, if online, reruns the whole request with the same
     * arguments, including stFk; if still offline it shows this Snackbar again.
     */
    private void showSnakbarWithAction(String mob, String type,String token, String message, String stFk, OnSubNwResponse onNwResponse) {
        View rootView = ((Activity) context).findViewById(android.R.id.content);
        Snackbar snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_LONG)
                .setAction(context.getResources().getString(R.string.retry), view -> {
                    if (Utils.checkInternetConnection(context))
                        getSubDetails(mob, type,token, stFk, onNwResponse);
                    else showSnakbarWithAction(mob, type, token,message, stFk, onNwResponse);
                });
        snackbar.show();
    }
}
