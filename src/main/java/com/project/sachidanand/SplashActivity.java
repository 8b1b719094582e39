/*
 * Decides where the app starts. onCreate clears three stored preference keys and, when online,
 * asks the server for the latest version name; with no connection it shows a retry snackbar
 * instead. If the installed version name differs and the segment comparison finds the store
 * version higher, an indefinite snackbar offers the update and the app goes no further. Otherwise
 * createAndStartThread reads the saved login flag and role and opens the login screen or the
 * matching home screen. Server and network failures end in a retry snackbar that repeats the
 * version check.
 */
package com.project.sachidanand;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.project.sachidanand.admin.activity.AHomeActivity;
import com.project.sachidanand.client.RetrofitClient;
import com.project.sachidanand.client.RetrofitInterface;
import com.project.sachidanand.jsonModels.JsonVersion;
import com.project.sachidanand.student.activity.SHomeActivity;
import com.project.sachidanand.teacher.activity.THomeActivity;
import com.project.sachidanand.utils.Utils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import static com.project.sachidanand.utils.Utils.checkInternetConnection;
import static com.project.sachidanand.utils.Utils.isDefined;

public class SplashActivity extends AppCompatActivity {

    /**
     * Dot-separated segments of the installed and store versions, rebuilt on each response.
     */
    private String[] currentVersionCodeArray = null;
    private String[] storeVersionCodeArray = null;
    private String currentVersion = null;
    private String versionUpdate = null;
    private PackageManager manager;
    private PackageInfo info;
    /**
     * Length of the longer segment array; the comparison loop runs this many times at most.
     */
    private int maxLength = 0;
    /**
     * Cleared at the start of each response, so a retried check starts a fresh comparison.
     */
    private Boolean updateNeeded = false;
    /**
     * Default shared preferences holding the login flag prefIsLogin and the role prefType.
     */
    private SharedPreferences sp = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        // These stored keys are removed on every start of this screen, before the network check.
        Utils.removeFromPrefs(this, "fsPaymentId");
        Utils.removeFromPrefs(this, "type");
        Utils.removeFromPrefs(this, "fsId");
        checkNetwork(this);
    }

    /**
     * Routes on the saved login state: no flag or a false flag opens login, and a true flag opens
     * the home screen for prefType admin, student or teacher, case-insensitive. A true flag with
     * any other or no prefType starts nothing and leaves the splash open.
     */
    private void createAndStartThread() {
        Runnable runnable = () -> {
            if(sp.contains("prefIsLogin")) {
                if (!sp.getBoolean("prefIsLogin", false)) {
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                } else if (sp.contains("prefType") && sp.getString("prefType", "").equalsIgnoreCase("admin")) {
                    startActivity(new Intent(this, AHomeActivity.class));
                    finish();
                } else if (sp.contains("prefType") && sp.getString("prefType", "").equalsIgnoreCase("student")) {
                    startActivity(new Intent(this, SHomeActivity.class));
                    finish();
                } else if (sp.contains("prefType") && sp.getString("prefType", "").equalsIgnoreCase("teacher")) {
                    startActivity(new Intent(this, THomeActivity.class));
                    finish();
                }
            }
            else {
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            }
        };
        // Runs on the main looper through a Handler; no new thread is created.
        new Handler(getMainLooper()).post(runnable);
    }

    private void versionChecker(Context context) {
        HashMap<String, String> headers = new HashMap<>();
        // Sent under APP-PUBLIC-TOKEN; no signed-in user's token is needed for this call.
        headers.put("APP-PUBLIC-TOKEN", "YOUR_APP_PUBLIC_TOKEN");
        Retrofit retrofit = RetrofitClient.getRetrofit();
        RetrofitInterface apiService = retrofit.create(RetrofitInterface.class);
        //create a call object with request
        Call<JsonVersion> nwCall = apiService.versionChecker(headers);
        nwCall.enqueue(new Callback<JsonVersion>() {
            @Override
            public void onResponse(@NonNull Call<JsonVersion> call, @NonNull Response<JsonVersion> result) {
                // Resets shared state so a retried check does not reuse values from an earlier
                // response.
                currentVersion = null;
                currentVersionCodeArray = null;
                storeVersionCodeArray = null;
                updateNeeded = false;
                maxLength = 0;
                if (result.isSuccessful()) {
                    if (result.body() != null) {
                        if(result.body().getStatus().equalsIgnoreCase("success")) {
                            versionUpdate = result.body().getVersion();
                            // A success status with an empty version is treated as a bad response.
                            if (!isDefined(versionUpdate))
                                showSnakbarWithAction(SplashActivity.this, getResources().getString(R.string.respError));
                            else {
                                try {
                                    manager = context.getPackageManager();
                                    info = manager.getPackageInfo(context.getPackageName(), 0);
                                    currentVersion = info.versionName;
                                    // Equal version strings skip the comparison and go straight to
                                    // routing.
                                    if (!versionUpdate.equals(currentVersion)) {
                                        currentVersionCodeArray = currentVersion.split("\\.");
                                        storeVersionCodeArray = versionUpdate.split("\\.");
                                        // Segments must be plain integers for parseInt. The scan
                                        // compares segment by segment and stops at the first one
                                        // that differs: a higher store segment sets updateNeeded,
                                        // a lower one ends the scan without it.
                                        if (currentVersionCodeArray != null && currentVersionCodeArray.length > 0 && storeVersionCodeArray.length > 0) {
                                            maxLength = currentVersionCodeArray.length;
                                            if (storeVersionCodeArray.length > maxLength)
                                                maxLength = storeVersionCodeArray.length;

                                            // Example: installed "1.2" against store "1.10" ties
                                            // at segment 0, then 10 > 2 sets the flag, so the
                                            // update is offered; installed "1.2.3" against store
                                            // "1.2" runs out of store segments and ends without
                                            // it.
                                            for (int i = 0; i < maxLength; i++) {
                                                try {
                                                    if (Integer.parseInt(storeVersionCodeArray[i]) > Integer.parseInt(currentVersionCodeArray[i]))
                                                        updateNeeded = true;
                                                    else if (Integer.parseInt(storeVersionCodeArray[i]) < Integer.parseInt(currentVersionCodeArray[i]))
                                                        break;
                                                } catch (IndexOutOfBoundsException ex) {
                                                    // A missing segment counts as newer only when the
                                                    // store version has more segments, so store "1.2.1"
                                                    // against installed "1.2" sets the flag.
                                                    if (storeVersionCodeArray.length > currentVersionCodeArray.length)
                                                        updateNeeded = true;
                                                }
                                            }
                                        }

                                        if (updateNeeded) {
                                            // The snackbar stays until tapped and does not route
                                            // onward, so the user remains on the splash unless
                                            // they update.
                                            Snackbar snackbar = Snackbar.make(SplashActivity.this.getWindow().getDecorView().getRootView(), context.getResources().getString(R.string.version), Snackbar.LENGTH_INDEFINITE)
                                                    .setAction("Update", v -> {
                                                        // Opens the store listing through the market scheme,
                                                        // limited to the store app's package; if no activity
                                                        // handles that, the web listing for the same package
                                                        // id opens instead.
                                                        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                                                        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                                        try {
                                                            myAppLinkToMarket.setPackage("com.android.vending");
                                                            startActivity(myAppLinkToMarket);
                                                            finish();
                                                            // Ends the process after launching the listing, so
                                                            // the app does not keep running behind the store
                                                            // screen.
                                                            System.exit(0);
                                                        } catch (ActivityNotFoundException e) {
                                                            startActivity(new Intent(Intent.ACTION_VIEW,
                                                                    Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                                                            finish();
                                                            System.exit(0);
                                                        }
                                                    });
                                            // On API 28 and above the snackbar is raised 100
                                            // pixels from the bottom; the cast expects FrameLayout
                                            // layout parameters.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackbar.getView().getLayoutParams();
                                                params.setMargins(0, 0, 0, 100);
                                                snackbar.getView().setLayoutParams(params);
                                            }
                                            snackbar.show();
                                        } else
                                            createAndStartThread();
                                    } else
                                        createAndStartThread();
                                } catch (PackageManager.NameNotFoundException e) {
                                    // A failed lookup of the app's own package is only logged; no
                                    // screen follows.
                                    e.printStackTrace();
                                }
                            }
                        }
                        else
                        {
                            showSnakbarWithAction(SplashActivity.this, getResources().getString(R.string.respError));
                        }
                    } else {
                        showSnakbarWithAction(SplashActivity.this, getResources().getString(R.string.nullResp));
                    }
                } else {
                    // Every non-2xx code shows a retry snackbar; here 401 shows a message and does
                    // not log the user out.
                    int responseCode = result.code();
                    switch (responseCode) {
                        case 404:
                            showSnakbarWithAction(SplashActivity.this, getResources().getString(R.string.error404));
                            break;
                        case 500:
                            showSnakbarWithAction(SplashActivity.this, getResources().getString(R.string.error500));
                            break;
                        case 401:
                            showSnakbarWithAction(SplashActivity.this, getResources().getString(R.string.tokenInvalid));
                            break;
                        default:
                            showSnakbarWithAction(SplashActivity.this, getResources().getString(R.string.defaultError));
                            break;
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull Throwable t) {
                // SocketTimeoutException is an IOException, so it is tested inside the IOException
                // branch.
                if (t instanceof IOException) {
                    if (t instanceof SocketTimeoutException) {
                        showSnakbarWithAction(SplashActivity.this, getResources().getString(R.string.timeout));
                    } else {
                        showSnakbarWithAction(SplashActivity.this, getResources().getString(R.string.nwError));
                    }

                } else {
                    showSnakbarWithAction(SplashActivity.this, getResources().getString(R.string.respError));
                }
            }
        });

    }

    /**
     * Retry runs the whole version check again. If still offline it shows the same snackbar again.
     * The snackbar stays until its action is tapped, so a retry is always left.
     */
    private void showSnakbarWithAction(Context context, String message) {
        final Snackbar snackbar = Snackbar
                .make(findViewById(android.R.id.content), message, Snackbar.LENGTH_INDEFINITE)
                .setAction(context.getResources().getString(R.string.retry), v -> {
                    if (checkInternetConnection(context))
                        versionChecker(context);
                    else {
                        this.showSnakbarWithAction(context, message);
                    }
                });
        snackbar.show();
    }

    /**
     * Entry point from onCreate: online goes straight to the version check, offline shows the
     * retry snackbar.
     */
    private void checkNetwork(Context context) {
        if (checkInternetConnection(context)) {
            versionChecker(context);
        } else {
            this.showSnakbarWithAction(context, context.getResources().getString(R.string.noint));
        }
    }

    @Override
    public void onBackPressed() {
        // finish is called after the default Back handling so the splash closes as well.
        super.onBackPressed();
        finish();
    }
}
