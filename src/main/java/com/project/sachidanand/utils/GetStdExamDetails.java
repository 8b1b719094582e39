/*
 * Requests a JsonStdDivExam result for an admin, a teacher or another type of user and passes it
 * to an OnStdExmNwResponse listener. getExmDetails checks the credentials and network and picks
 * the body key for the user name from type. It sends that key with finyear and type, and the token
 * in a header, while a progress dialog is shown. Any failure ends in either a logout dialog for
 * that type or a snackbar whose Retry action, through showSnakbarWithAction, runs the whole
 * request again.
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
import com.project.sachidanand.jsonModels.JsonStdDivExam;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetStdExamDetails {
    /**
     * Filled only on an accepted reply and handed straight to the listener.
     */
    private JsonStdDivExam jsonExams =null;
    /**
     * Must be an Activity, because the snackbar helper casts it to reach the content view.
     */
    private Context context;
    /**
     * A new dialog is stored per request and dismissed by that request's callback.
     */
    private ProgressDialog pdialog;

    public GetStdExamDetails(Context cnt) {
        context=cnt;
    }

    public void getExmDetails(final String usName, final String type, final String token,
            final OnStdExmNwResponse onNwResponse){
        // Without a usable user name and token, the request is skipped and the login-again dialog
        // opens for the given type.
        if (Utils.isDefined(usName)&&Utils.isDefined(token)){
            if (Utils.checkInternetConnection(context)){
                // Hashtable throws NullPointerException for null values, so finyear must be
                // present in prefs here.
                Map<String, String> stdMap = new Hashtable<>();
                stdMap.put("finyear", Utils.getFromPrefs(context,"finyear"));
                // type must be non-null. It is compared ignoring case: "admin" gives aUsName and
                // "teacher" gives tUsName. Any other value sends the user name as sAdmNo, so for
                // "Student" the value goes out under sAdmNo.
                if (type.equalsIgnoreCase("admin"))
                    stdMap.put("aUsName", usName);
                else if (type.equalsIgnoreCase("teacher"))
                    stdMap.put("tUsName", usName);
                else
                    stdMap.put("sAdmNo", usName);
                // type is also sent raw, so the server sees both the keyed name and the role.
                stdMap.put("type", type);
                HashMap<String, String> header= new HashMap<>();
                header.put("APP-PRIVATE-TOKEN", token);
                RetrofitInterface apiService =
                        RetrofitClient.getRetrofit().create(RetrofitInterface.class);
                Call<JsonStdDivExam> call=apiService.getStdAndETermInfo(header,stdMap);
                // The dialog is opened before enqueue and closed first in both callbacks, whatever
                // the result.
                pdialog=Utils.showProgressDialog(context,context.getResources().getString(R.string.dWait));
                pdialog.show();
                call.enqueue(new Callback<JsonStdDivExam>() {
                    @Override
                    public void onResponse(Call<JsonStdDivExam> call, Response<JsonStdDivExam> result) {
                        Utils.dismissProgressdialog(pdialog);
                        // The listener runs only for a 2xx reply with a non-null body whose status
                        // equals "success" ignoring case. Any other 2xx reply closes the dialog
                        // and stops without a message.
                        if (result.isSuccessful()){
                            if (result.body()!=null&&Utils.isDefined(result.body().getStatus())&&
                                    result.body().getStatus().equalsIgnoreCase("success")) {
                                jsonExams =result.body();
                                onNwResponse.getResponse(jsonExams);
                            }
                        }
                        else {
                            // 401 sends the user to logout for this type, since a retry would
                            // reuse the same token. 500, 404 and every other status, such as 503,
                            // get a retry snackbar.
                            switch (result.code()){
                                case 500:
                                    showSnakbarWithAction(usName, type,token,context.
                                            getResources().getString(R.string.error500), onNwResponse);
                                    break;
                                case 401:
                                    Utils.logoutDialog(context,type,context.
                                            getResources().getString(R.string.loginAgainTTl),
                                            context.getResources().getString(R.string.tokenInvalid));
                                    break;
                                case 404:
                                    showSnakbarWithAction(usName, type,token,context.
                                            getResources().getString(R.string.error404), onNwResponse);
                                    break;
                                default:
                                    showSnakbarWithAction(usName, type,token,context.
                                            getResources().getString(R.string.defaultError), onNwResponse);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        Utils.dismissProgressdialog(pdialog);
                        // SocketTimeoutException extends IOException, so the timeout case must sit
                        // inside this branch. Other IOExceptions show nwError, and any non-IO
                        // throwable shows respError.
                        if (t instanceof IOException) {
                            if (t instanceof SocketTimeoutException)
                                showSnakbarWithAction(usName, type,token,context.
                                        getResources().getString(R.string.timeout), onNwResponse);
                             else
                                showSnakbarWithAction(usName, type,token,context.
                                        getResources().getString(R.string.nwError), onNwResponse);
                        }
                        else
                            showSnakbarWithAction(usName, type,token,context.
                                    getResources().getString(R.string.respError), onNwResponse);
                    }
                });
            }
            else
                showSnakbarWithAction(usName, type,token,context.
                        getResources().getString(R.string.noint), onNwResponse);
        }
        else
            Utils.logoutDialog(context,type,context.
                    getResources().getString(R.string.loginAgain),
                    context.getResources().getString(R.string.tokenNull));
    }

    /**
     * aMob is the user name, kept so that Retry can repeat the exact request.
     */
    private void showSnakbarWithAction(final String aMob, final String type, final String token,
                                       String message, final OnStdExmNwResponse onNwResponse){
        Snackbar snackbar = Snackbar.make(((Activity)context).findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        // Retry checks connectivity again. When online, getExmDetails reruns with a new call and
        // dialog. When offline, the same message returns, so the user can keep retrying.
        snackbar.setAction(context.getResources().getString(R.string.retry),  new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.checkInternetConnection(Objects.requireNonNull(context)))
                    getExmDetails(aMob, type,token, onNwResponse);
                else
                    showSnakbarWithAction(aMob, type,token,message, onNwResponse);
            }
        });
        snackbar.show();
    }
}
