/*
 * Requests fee status information for one admission number and hands a body with status success to
 * an OnFSResponse callback. getFstdFeeInfo checks mob and token and builds form parameters, in
 * which rId is sent either as given or as the text of a JSON null. It then adds the token header
 * and enqueues an asynchronous Retrofit call behind a progress dialog. Error codes, network
 * failures and a missing connection show a retry snackbar that repeats the call with the same
 * arguments. A 401 reply, or a missing mob or token, opens Utils.logoutDialog.
 */
package com.project.sachidanand.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.project.sachidanand.R;
import com.project.sachidanand.client.RetrofitClient;
import com.project.sachidanand.client.RetrofitInterface;
import com.project.sachidanand.jsonModels.JsonSFeeStatus;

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

public class GetFstdFeeInfo {

    /**
     * Must be an Activity, since showSnakbarWithAction casts it to reach the content view.
     */
    private final Context context;
    private JsonSFeeStatus jsonSFeeStatus = null;
    /**
     * Each request replaces it; the callbacks dismiss whichever dialog the field holds when they
     * run.
     */
    private ProgressDialog pdialog;

    public GetFstdFeeInfo(Context c){
        this.context = c;
    }

    /**
     * mob and token gate the request. type, stFk and sAdmNo must be non-null because they are put
     * into a Hashtable without a check, and rId is the only optional parameter.
     */
    public void getFstdFeeInfo(final String type, final String mob, final String token, final String stFk,
                               final String sAdmNo,final String rId, final OnFSResponse onNwResponse){
        RetrofitInterface apiService;
        Retrofit retrofit;
        Call<JsonSFeeStatus> rsltcall;
        if (Utils.isDefined(mob) &&  Utils.isDefined(token)){
            if (Utils.checkInternetConnection(context)){
                Map<String, String> params = new Hashtable<>();
                params.put("finyear",Utils.getFromPrefs(context,"finyear"));
                // mob is sent, as aUsName, only for type admin, ignoring case; for any other type
                // no user name key goes out, even though mob was required above.
                if (type.equalsIgnoreCase("admin")){
                    params.put("aUsName",mob);
                }
                params.put("type",type);
                params.put("sAdmNo",sAdmNo);
                if (Utils.isDefined(rId)) {
                    params.put("rId", rId);
                }else {
                    // send an explicit JSON null when no receipt id is given
                    final GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.serializeNulls();
                    Gson gson=gsonBuilder.create();
                    // Gson maps a null source to JsonNull, and toJson turns that into the
                    // four-character text null. The server therefore receives an rId parameter
                    // with that text instead of no rId at all; a plain null here would make
                    // Hashtable throw.
                    JsonElement jsonTree = gson.toJsonTree(null);
                    params.put("rId", gson.toJson(jsonTree));
                }
                params.put("stFk",stFk);
                HashMap<String, String> headers = new HashMap<>();
                headers.put("APP-PRIVATE-TOKEN", token);

                retrofit = RetrofitClient.getRetrofit();
                apiService = retrofit.create(RetrofitInterface.class);
                rsltcall  = apiService.getSFeeFstrInfo(headers,params);
                pdialog = Utils.showProgressDialog(context,
                        context.getResources().getString(R.string.dWait));
                // The dialog opens just before enqueue; onResponse and onFailure both dismiss it
                // first thing.
                pdialog.show();
                rsltcall.enqueue(new Callback<JsonSFeeStatus>() {
                    @Override
                    public void onResponse(Call<JsonSFeeStatus> call,
                                           Response<JsonSFeeStatus> result) {
                        Utils.dismissProgressdialog(pdialog);
                        // A 2xx reply needs a non-null body with status success, ignoring case,
                        // before the callback runs; any other body produces nothing.
                        if (result.isSuccessful()){
                            if (result.body() != null && Utils.isDefined(result.body().getStatus())
                                    && result.body().getStatus().equalsIgnoreCase ("success")) {
                                jsonSFeeStatus = result.body();
                                onNwResponse.getResponse(jsonSFeeStatus);
                            }
                        }else {
                            // A 401 means the token was refused and leads to logout for this type;
                            // 404, 500 and other codes show distinct messages with retry.
                            switch (result.code()) {
                                case 401:
                                    //invalid token
                                    Utils.logoutDialog(context, type,
                                            context.getResources().getString(R.string.loginAgainTTl),
                                            context.getResources().getString(R.string.tokenInvalid));
                                    break;
                                case 404:
                                    showSnakbarWithAction(type,mob,token,
                                            context.getResources().getString(R.string.error404), stFk,sAdmNo, rId,onNwResponse);
                                    break;
                                case 500:
                                    showSnakbarWithAction(type,mob,token,
                                            context.getResources().getString(R.string.error500), stFk,sAdmNo, rId,onNwResponse);
                                    break;
                                default:
                                    showSnakbarWithAction(type,mob,token,
                                            context.getResources().getString(R.string.defaultError), stFk,sAdmNo, rId,onNwResponse);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        Utils.dismissProgressdialog(pdialog);
                        // The timeout check sits inside the IOException branch because
                        // SocketTimeoutException extends IOException. Other IO errors get the
                        // network message, and non-IO throwables get the response error message.
                        if (t instanceof IOException) {
                            if (t instanceof SocketTimeoutException) {
                                showSnakbarWithAction(type,mob,token,
                                        context.getResources().getString(R.string.timeout), stFk,sAdmNo, rId,onNwResponse);
                            } else {
                                showSnakbarWithAction(type,mob,token,
                                        context.getResources().getString(R.string.nwError), stFk,sAdmNo, rId,onNwResponse);
                            }
                        } else {
                            showSnakbarWithAction(type,mob,token,
                                    context.getResources().getString(R.string.respError), stFk,sAdmNo, rId,onNwResponse);
                        }
                    }
                });
            }else{
                // With no connection, nothing is sent and the retry snackbar shows immediately.
                showSnakbarWithAction(type,mob,token,
                        context.getResources().getString(R.string.noint), stFk,sAdmNo, rId,onNwResponse);
            }
        } else {
            Utils.logoutDialog(context, type,context.getResources().getString(R.string.loginAgain),
                    context.getResources().getString(R.string.tokenNull));
        }
    }

    /**
     * The argument order differs from getFstdFeeInfo: message comes fourth and stFk fifth. The
     * retry action restores getFstdFeeInfo's order when rerunning it, or re-shows this snackbar
     * while offline.
     */
    private void showSnakbarWithAction(final String type,final String mob,final String token,
                                       final String message, final String stFK,final String sAdmNo, final String rid,
                                       final OnFSResponse onNwResponse){
        Snackbar.make(((Activity)context).findViewById(android.R.id.content), message,
                BaseTransientBottomBar.LENGTH_LONG).setAction(context.getResources().getString(R.string.retry),
                v -> {
                    if (Utils.checkInternetConnection(Objects.requireNonNull(context))){
                        getFstdFeeInfo(type,mob,token, stFK,sAdmNo, rid,onNwResponse);
                    }else{
                        showSnakbarWithAction(type,mob,token,message,stFK,sAdmNo, rid,onNwResponse);
                    }

                }).show();
    }
}
