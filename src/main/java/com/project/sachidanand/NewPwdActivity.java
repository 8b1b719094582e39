/*
 * Sets a new password in one of two modes, chosen by the "cType" extra. "forgotPwd" hides the
 * old-password field and sends only the public token header. Any other value is change mode, which
 * also sends the private token from the intent and the old password. Validation and the request
 * are both posted to the main thread. A "success" status restarts the login screen in a fresh
 * task.
 */
package com.project.sachidanand;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.project.sachidanand.client.RetrofitClient;
import com.project.sachidanand.client.RetrofitInterface;
import com.project.sachidanand.jsonModels.JsonStatus;
import com.project.sachidanand.utils.Utils;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewPwdActivity extends AppCompatActivity {

    /**
     * Read from the form in checkPwds() and sent later by changeForgotPassword(); oldPwd is read
     * only in change mode.
     */
    private String oldPwd,newPwd;
    private TextInputEditText oldPassEt, newPassET, confmPassET;
    /**
     * userType comes from extra "type", type from "cType", token from "APP-PRIVATE-TOKEN" and
     * usName from "usName"; usName is sent under the role's user-name key.
     */
    private String userType,token,type,usName;
    ProgressDialog pdialog;
    private Handler mainHandler;
    private Button submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_pwd);
        // The handler is created here, so postRunnable's lazy creation does not run in this
        // activity.
        mainHandler = new Handler(getMainLooper());
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Change password");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);
        // Each extra is read only if present, so a missing one leaves its field null.
        if (getIntent() != null) {
            if (getIntent().hasExtra("type"))
                userType = getIntent().getStringExtra("type");
            if (getIntent().hasExtra("cType"))
                type = getIntent().getStringExtra("cType");
            if (getIntent().hasExtra("APP-PRIVATE-TOKEN"))
                token = getIntent().getStringExtra("APP-PRIVATE-TOKEN");
            if(getIntent().hasExtra("usName"))
                usName = getIntent().getStringExtra("usName");
        }
        // initView() must run before the listener is set because it assigns submit; it also calls
        // equalsIgnoreCase on type, so the "cType" extra is required.
        initView();

        submit.setOnClickListener(v -> checkPwds());

    }

    private void initView() {
        TextInputLayout tilOldPwd = findViewById(R.id.tilOldPwd);
        oldPassEt = findViewById(R.id.edtOldPwd);
        newPassET = findViewById(R.id.edtNewPwd);
        confmPassET = findViewById(R.id.edtCnfPwd);
        submit = findViewById(R.id.btnSubmit);
        // In forgot mode the old-password field is hidden and its toggle switched off, since that
        // mode never reads it.
        if (type.equalsIgnoreCase("forgotPwd")) {
            tilOldPwd.setVisibility(View.GONE);
            tilOldPwd.setPasswordVisibilityToggleEnabled(false);
        } else {
            tilOldPwd.setVisibility(View.VISIBLE);
            tilOldPwd.setPasswordVisibilityToggleEnabled(true);
        }
    }


    private void postRunnable(Runnable r) {
        if (mainHandler == null) {
            mainHandler = new Handler(getMainLooper());
        }
        mainHandler.post(r);
    }

    /**
     * Both the new and confirm values are validated before they are compared; on a mismatch only
     * the pwdNoMatch toast appears and no request is sent.
     */
    private void checkPwds() {
        Runnable myRunnable = () -> {
            boolean oldPassValid;
            boolean newPassValid, cfmPassValid;
            String cfPwd;
            newPwd = Objects.requireNonNull(newPassET.getText()).toString();
            cfPwd = Objects.requireNonNull(confmPassET.getText()).toString();
            newPassValid = Utils.passwordValdation(this, newPwd, newPassET);
            cfmPassValid = Utils.passwordValdation(this, cfPwd, confmPassET);
            // For example, a matching new and confirm "abc12345" in change mode still needs the
            // old password to pass passwordValdation before checkNetwork("changePwd") runs.
            if (newPwd.equals(cfPwd)) {
                if (type.equalsIgnoreCase("forgotPwd")) {
                    if (newPassValid && cfmPassValid) {
                        checkNetwork("forgotPwd");
                    }
                } else {
                    oldPwd = Objects.requireNonNull(oldPassEt.getText()).toString();
                    oldPassValid = Utils.passwordValdation(this, oldPwd, oldPassEt);
                    if (newPassValid && cfmPassValid && oldPassValid) {
                        checkNetwork("changePwd");
                    }
                }
            } else {
                Utils.showToast(this, getResources().getString(R.string.pwdNoMatch));
            }
        };
        postRunnable(myRunnable);
    }

    /**
     * The parameter shadows the type field and holds the request mode, "forgotPwd" or "changePwd";
     * when offline nothing is sent.
     */
    private void checkNetwork(String type) {
        if (Utils.checkInternet(NewPwdActivity.this)) {
            changeForgotPassword(type);
        }
    }

    /**
     * Both modes send the same role keys with the new password; change mode adds the private token
     * header and oPwd, and then calls changePwd instead of forgotPwd.
     */
    private void changeForgotPassword(String type) {
        Runnable myRunnable = () -> {
            RetrofitInterface apiService = RetrofitClient.getRetrofit().create(RetrofitInterface.class);
            Call<JsonStatus> nwCall = null;

            HashMap<String, String> headers = new HashMap<>();
            headers.put("APP-PUBLIC-TOKEN", "YOUR_APP_PUBLIC_TOKEN");
            if (type.equalsIgnoreCase("changePwd")) {
                headers.put("APP-PRIVATE-TOKEN", token);
            }
            // Hashtable rejects null values, so userType, usName, newPwd, the stored finyear and,
            // in change mode, oldPwd must be non-null when this runs.
            Map<String, String> params = new Hashtable<>();
            params.put("type",userType);
            params.put("finyear",Utils.getFromPrefs(this, "finyear"));
            if (type.equalsIgnoreCase("forgotPwd")) {
                    // Roles other than admin and teacher fall to the student keys; change mode
                    // repeats the same mapping below.
                    if(userType.equalsIgnoreCase("admin")) {
                        params.put("aUsName", usName);
                        params.put("aPwd", newPwd);
                    }else if(userType.equalsIgnoreCase("teacher")){
                        params.put("tUsName", usName);
                        params.put("tPwd", newPwd);
                    }else{
                        params.put("sAdmNo", usName);
                        params.put("sPwd", newPwd);
                    }
                nwCall = apiService.forgotPwd(headers, params);
            } else if (type.equalsIgnoreCase("changePwd")) {
                if(userType.equalsIgnoreCase("admin")) {
                    params.put("aUsName", usName);
                    params.put("aPwd", newPwd);
                }else if(userType.equalsIgnoreCase("teacher")){
                    params.put("tUsName", usName);
                    params.put("tPwd", newPwd);
                }else{
                    params.put("sAdmNo", usName);
                    params.put("sPwd", newPwd);
                }
                params.put("oPwd",oldPwd);
                nwCall = apiService.changePwd(headers, params);
            }
            // The dialog is shown before the null check on nwCall; from checkPwds() the mode is
            // always one of the two handled strings, so a call exists.
            pdialog = Utils.showProgressDialog(this, getResources().getString(R.string.dWait));
            pdialog.show();
            if (nwCall != null) {
                nwCall.enqueue(new Callback<JsonStatus>() {
                    @Override
                    public void onResponse(Call<JsonStatus> call, Response<JsonStatus> result) {
                        Utils.dismissProgressdialog(pdialog);
                        if (result.isSuccessful()) {
                            if (result.body() != null) {
                                // Only status "success" leads back to the login screen; any other
                                // status shows the server message if present.
                                if (Utils.isDefined(result.body().getStatus()) && result.body().getStatus().equalsIgnoreCase("success")) {
                                    Utils.showToast(NewPwdActivity.this, "Password changed successfully");
                                    Intent i = new Intent(NewPwdActivity.this, LoginActivity.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    // The login screen starts in a new, cleared task and finish()
                                    // closes this one, so the user must sign in again after the
                                    // password changes.
                                    startActivity(i);
                                    finish();
                                } else {
                                    if (Utils.isDefined(result.body().getMessage()))
                                        Utils.showToast(NewPwdActivity.this, result.body().getMessage());
                                }
                            } else {
                                Utils.showToast(NewPwdActivity.this, getResources().getString(R.string.nullResp));
                            }
                        } else {
                            // HTTP error texts are left to Utils.showRCodeMessage, which is also
                            // given the role.
                            Utils.showRCodeMessage(NewPwdActivity.this, userType, result);
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        // The dialog is handed to Utils.showErrorMessage here, unlike onResponse,
                        // which dismisses it first.
                        Utils.showErrorMessage(NewPwdActivity.this, t, pdialog);
                    }
                });
            }

        };
        postRunnable(myRunnable);
    }

    @Override
    public void onBackPressed() {
        // Back just finishes, returning to whatever screen started this one.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed(), so it behaves exactly like back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Keeps a visible progress dialog from outliving the activity window if the user leaves
        // during a request.
        Utils.dismissProgressdialog(pdialog);
    }
}
