/*
 * Fetches the list of years, with no user parameters and no login check, and hands a successful
 * result to an OnYearNwResponse callback. getYearList checks connectivity, sends a public-token
 * header, shows a progress dialog and enqueues a Retrofit call. The callback dismisses the dialog,
 * then delivers the body or passes a message to showSnakbarWithAction, whose Retry action calls
 * getYearList again with the same callback.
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
import com.project.sachidanand.jsonModels.JsonYear;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Silences null warnings for the result.body() calls, which are guarded by the null check in
 * onResponse.
 */
@SuppressWarnings("ConstantConditions")
public class GetYear {

    private ProgressDialog pdialog;
    /**
     * Must be an Activity, because showSnakbarWithAction casts it to find the content view.
     */
    private final Context context;

    public GetYear(Context context) {
        this.context = context;
    }

    /**
     * Needs only connectivity to start. The callback fires only for a 2xx reply whose status
     * equals success, ignoring case; any other or missing status just closes the dialog.
     */
    public void getYearList(OnYearNwResponse onNwResponse) {
        if (Utils.checkInternetConnection(context)) {
            HashMap<String, String> headers = new HashMap<>();
            headers.put("APP-PUBLIC-TOKEN","YOUR_APP_PUBLIC_TOKEN");
            Retrofit retrofit = RetrofitClient.getRetrofit();
            RetrofitInterface apiService = retrofit.create(RetrofitInterface.class);
            Call<JsonYear> nwCall = apiService.getYears(headers);

            // Both onResponse and onFailure dismiss this dialog first, so it closes on every
            // outcome.
            pdialog = Utils.showProgressDialog(context, context.getResources().getString(R.string.dWait));
            pdialog.show();

            nwCall.enqueue(new Callback<JsonYear>() {
                @Override
                public void onResponse(Call<JsonYear> call, Response<JsonYear> result) {
                    Utils.dismissProgressdialog(pdialog);
                    if (result.isSuccessful()) {
                        if (result.body() != null && Utils.isDefined(result.body().getStatus())) {
                            if (result.body().getStatus().equalsIgnoreCase("success")) {
                                onNwResponse.getResponse(result.body());
                            }
                        }
                    } else {
                        // There is no 401 branch, so an auth failure lands in default and shows
                        // the generic message with a Retry action.
                        switch (result.code()) {
                            case 404:
                                showSnakbarWithAction(context.getResources().getString(R.string.error404),onNwResponse);
                                break;
                            case 500:
                                showSnakbarWithAction(context.getResources().getString(R.string.error500),onNwResponse);
                                break;
                            default:
                                showSnakbarWithAction(context.getResources().getString(R.string.defaultError),onNwResponse);
                                break;
                        }
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    Utils.dismissProgressdialog(pdialog);
                    // SocketTimeoutException is an IOException, so it is tested inside that branch
                    // for the timeout message; other throwables get the response-error message.
                    if (t instanceof IOException) {
                        if (t instanceof SocketTimeoutException) {
                            showSnakbarWithAction(context.getResources().getString(R.string.timeout),onNwResponse);
                        } else {
                            showSnakbarWithAction(context.getResources().getString(R.string.nwError),onNwResponse);
                        }
                    } else {
                        showSnakbarWithAction(context.getResources().getString(R.string.respError),onNwResponse);
                    }
                }
            });
        } else showSnakbarWithAction(context.getResources().getString(R.string.noint),onNwResponse);
    }

    /**
     * Retry re-checks connectivity and reruns getYearList when online, or shows this same Snackbar
     * again when not.
     */
    private void showSnakbarWithAction(String message,OnYearNwResponse onNwResponse) {
        View rootView = ((Activity) context).findViewById(android.R.id.content);
        Snackbar snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_LONG)
                .setAction(context.getResources().getString(R.string.retry), view -> {
                    if (Utils.checkInternetConnection(context)) getYearList(onNwResponse);
                    else showSnakbarWithAction(message, onNwResponse);
                });
        snackbar.show();
    }
}
