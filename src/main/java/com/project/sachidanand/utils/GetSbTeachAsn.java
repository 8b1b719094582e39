/*
 * Requests a JsonSbTeacher result for one teacher user name and passes it to an
 * OnSbTeachNwResponse listener. getSbTeach checks the credentials and connectivity. It then posts
 * the finyear preference and the user name, with the token in a header, and shows a progress
 * dialog while Retrofit runs the call asynchronously. Each failure becomes either a logout dialog,
 * when the token is missing or rejected, or a snackbar. The snackbar's Retry action in
 * showSnakbarWithAction calls getSbTeach again with the same arguments.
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

public class GetSbTeachAsn {
    /**
     * Holds the body of the latest accepted reply. It is written only on the success path, just
     * before the listener receives it.
     */
    private JsonSbTeacher schoolResult=null;
    /**
     * Must be an Activity, because showSnakbarWithAction casts it to find the content view for the
     * snackbar.
     */
    private Context context;
    /**
     * Replaced on every request and dismissed first thing in whichever callback fires.
     */
    private ProgressDialog pdialog;

    public GetSbTeachAsn(Context cnt) {
        context=cnt;
    }

    public void getSbTeach(final String usName, final String token,
                           final OnSbTeachNwResponse onNwResponse){
        // Credentials are checked before connectivity. If either value fails Utils.isDefined, no
        // request is built and the login-again dialog opens for the "teacher" role.
        if (Utils.isDefined(usName)&&Utils.isDefined(token)){
            if (Utils.checkInternetConnection(context)){
                // Hashtable rejects null keys and values, so getFromPrefs must return a non-null
                // finyear here or put throws NullPointerException.
                Map<String, String> stdMap = new Hashtable<>();
                stdMap.put("finyear", Utils.getFromPrefs(context,"finyear"));
                stdMap.put("tUsName", usName);
                HashMap<String, String> header= new HashMap<>();
                // The token travels only as this request header and never in the body map.
                header.put("APP-PRIVATE-TOKEN", token);
                RetrofitInterface apiService =
                        RetrofitClient.getRetrofit().create(RetrofitInterface.class);
                Call<JsonSbTeacher> call=apiService.getSbAsnTeacherInfo(header,stdMap);
                // The dialog opens after the call is built and before it is enqueued. Both
                // callbacks dismiss it before doing anything else, so it closes whatever the
                // outcome.
                pdialog=Utils.showProgressDialog(context,context.getResources().getString(R.string.dWait));
                pdialog.show();
                call.enqueue(new Callback<JsonSbTeacher>() {
                    @Override
                    public void onResponse(Call<JsonSbTeacher> call, Response<JsonSbTeacher> result) {
                        Utils.dismissProgressdialog(pdialog);
                        // A 2xx reply reaches the listener only when the body is non-null and its
                        // status equals "success" ignoring case, so "SUCCESS" also passes. Any
                        // other 2xx reply ends with the dialog closed, no listener call and no
                        // message.
                        if (result.isSuccessful()){
                            if (result.body()!=null&&Utils.isDefined(result.body().getStatus())&&
                                    result.body().getStatus().equalsIgnoreCase("success")) {
                                schoolResult=result.body();
                                onNwResponse.getResponse(schoolResult);
                            }
                        }
                        else {
                            // Only 401 leads to the logout dialog, because a retry would resend
                            // the same token. 500, 404 and every other code, for example 403
                            // through the default branch, show a retry snackbar with their own
                            // message.
                            switch (result.code()){
                                case 500:
                                    showSnakbarWithAction(usName,token,context.
                                            getResources().getString(R.string.error500), onNwResponse);
                                    break;
                                case 401:
                                    Utils.logoutDialog(context,"teacher",context.
                                            getResources().getString(R.string.loginAgainTTl),
                                            context.getResources().getString(R.string.tokenInvalid));
                                    break;
                                case 404:
                                    showSnakbarWithAction(usName, token,context.
                                            getResources().getString(R.string.error404), onNwResponse);
                                    break;
                                default:
                                    showSnakbarWithAction(usName, token,context.
                                            getResources().getString(R.string.defaultError), onNwResponse);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        Utils.dismissProgressdialog(pdialog);
                        // SocketTimeoutException is a subclass of IOException, so it is tested
                        // inside the IOException branch. Other IOExceptions show nwError, and any
                        // non-IO throwable shows respError.
                        if (t instanceof IOException) {
                            if (t instanceof SocketTimeoutException)
                                showSnakbarWithAction(usName, token,context.
                                        getResources().getString(R.string.timeout), onNwResponse);
                             else
                                showSnakbarWithAction(usName, token,context.
                                        getResources().getString(R.string.nwError), onNwResponse);
                        }
                        else
                            showSnakbarWithAction(usName, token,context.
                                    getResources().getString(R.string.respError), onNwResponse);
                    }
                });
            }
            else
                showSnakbarWithAction(usName, token,context.
                        getResources().getString(R.string.noint), onNwResponse);
        }
        else
            Utils.logoutDialog(context,"teacher",context.
                    getResources().getString(R.string.loginAgain),
                    context.getResources().getString(R.string.tokenNull));
    }

    /**
     * aMob carries the same user name that getSbTeach received.
     */
    private void showSnakbarWithAction(final String aMob, final String token, String message,
                                       final OnSbTeachNwResponse onNwResponse){
        Snackbar snackbar = Snackbar.make(((Activity)context).findViewById(android.R.id.content),
                message, Snackbar.LENGTH_LONG);
        // Retry checks connectivity again. When online it reruns getSbTeach with the same
        // arguments, which builds a new call and a new dialog. When offline it shows the same
        // message again, so there is no limit on retries.
        snackbar.setAction(context.getResources().getString(R.string.retry),  new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.checkInternetConnection(Objects.requireNonNull(context)))
                    getSbTeach(aMob,token, onNwResponse);
                else
                    showSnakbarWithAction(aMob,token,message, onNwResponse);
            }
        });
        snackbar.show();
    }
}
