/*
 * Lets a user recover a password by requesting a one-time code for their user name and financial
 * year, then checking that code locally. The Get OTP button works out the role from the user
 * name's first letter. checkNetwork then posts to the main handler, which calls checkMobileInDB to
 * send the Retrofit request. On success the returned code is kept in auth_code, and handleSms
 * either opens the OTP dialog or, on resend, only refreshes the masked number. Both paths restart
 * the countdown that gates the Resend button. A matching code opens NewPwdActivity and closes this
 * screen.
 */
package com.project.sachidanand;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.project.sachidanand.client.RetrofitClient;
import com.project.sachidanand.client.RetrofitInterface;
import com.project.sachidanand.jsonModels.JsonStatus;
import com.project.sachidanand.models.Year;
import com.project.sachidanand.spadapter.PromptAdapter;
import com.project.sachidanand.spadapter.SpYearAdapter;
import com.project.sachidanand.utils.GetYear;
import com.project.sachidanand.utils.Regular;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.project.sachidanand.utils.Utils.checkInternet;
import static com.project.sachidanand.utils.Utils.dismissProgressdialog;
import static com.project.sachidanand.utils.Utils.isDefined;
import static com.project.sachidanand.utils.Utils.isListNotEmpty;
import static com.project.sachidanand.utils.Utils.putInPrefs;
import static com.project.sachidanand.utils.Utils.showErrorMessage;
import static com.project.sachidanand.utils.Utils.showProgressDialog;
import static com.project.sachidanand.utils.Utils.showRCodeMessage;
import static com.project.sachidanand.utils.Utils.showToast;

public class ForgotPwdActivity extends AppCompatActivity {
    private TextInputEditText edtUsName;
    private CountDownTimer countDownTimer;
    private Handler mainHandler;
    private String userName;
    private EditText edtOtp;
    private Regular mobTv;
    private Button btnGetOtp, resend;
    private Spinner spYear;
    private AlertDialog alertDialog;
    /**
     * auth_code holds the code returned by the server and compared with what the user types. type
     * is the role derived from the user name, and fYear is the chosen financial-year id.
     */
    String auth_code, type, fYear;
    ProgressDialog pdialog;
    private ArrayList<Year> yearList = new ArrayList<>();
    private GetYear getYear;
    /**
     * Tells the server response whether to open a new OTP dialog (false) or only update the one
     * already showing (true).
     */
    boolean isResend = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pwd);
        // Built on the main looper so posted runnables, and the view work inside them, run on the
        // UI thread.
        mainHandler = new Handler(getMainLooper());
        initViews();
        getYearList();
        btnGetOtp.setOnClickListener(v -> {
            userName = Objects.requireNonNull(edtUsName.getText()).toString();
            // The role comes only from the first letter, case-insensitively: "a" is admin, "t" is
            // teacher, and anything else, including an empty name, is student.
            if (userName.toLowerCase().startsWith("a")) {
                type = "admin";
            } else if (userName.toLowerCase().startsWith("t")) {
                type = "teacher";
            } else {
                type = "student";
            }
            // If the spinner has no selected Year yet, fYear keeps its previous value, so the
            // isDefined check below can still fail.
            if (spYear.getSelectedItem() != null)
                fYear = ((Year) spYear.getSelectedItem()).getFyId();
            if (isDefined(userName) && isDefined(fYear)) {
                // Cleared so that a fresh request from the main button opens a new dialog instead
                // of updating an old one.
                isResend = false;
                checkNetwork();
            } else if (!isDefined(userName)) {
                showToast(this, "Enter user name");
            } else showToast(this, getResources().getString(R.string.selFYear));
        });
    }

    private void initViews() {
        edtUsName = findViewById(R.id.edtFPUName);
        btnGetOtp = findViewById(R.id.btnGOtp);
        spYear = findViewById(R.id.spYear);
    }

    /**
     * Recreates the handler if it is missing, so posting never meets a null handler.
     */
    private void postRunnable(Runnable runnable) {
        if (mainHandler == null) mainHandler = new Handler(getMainLooper());
        mainHandler.post(runnable);
    }

    /**
     * Does nothing unless a user name is set and the device is online. "main" builds the dialog;
     * any other callType only rewrites the masked number on the existing dialog's text view.
     * Either way the resend countdown restarts.
     */
    final void handleSms(String callType, String mobile) {
        if (isDefined(userName) && checkInternet(this)) {
            if (callType.equalsIgnoreCase("main")) showOtpDialog(this, auth_code, mobile);
            else {
                if (mobTv != null) {
                    // Mask all but the last four characters
                    String mask = mobile.replaceAll("\\w(?=\\w{4})", "X");
                    mobTv.setText(getResources().getString(R.string.ocontent2) + mask);
                }
            }
            startTimer();
        }
    }

    @SuppressLint("SetTextI18n")
    private void showOtpDialog(Context mContext, String authCode, String mobile) {
        @SuppressLint("InflateParams") View dialogView = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_otp, null);
        alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.setCancelable(false);
        edtOtp = dialogView.findViewById(R.id.edtOtp);
        mobTv = dialogView.findViewById(R.id.tvNo);
        Button verify = dialogView.findViewById(R.id.btnOVerify);
        resend = dialogView.findViewById(R.id.reSend);
        Button btnCancel = dialogView.findViewById(R.id.btnCancel);
        startTimer();
        String mask = mobile.replaceAll("\\w(?=\\w{4})", "X");
        mobTv.setText(mContext.getResources().getString(R.string.ocontent2) + " " + mask);
        verify.setOnClickListener(view -> {
            String aCode = edtOtp.getText().toString().trim();
            // Verification happens on the device only: the input must be exactly four characters
            // and equal auth_code from the last successful response.
            if (isDefined(aCode) && aCode.length() == 4 && auth_code.equals(aCode)) {
                alertDialog.dismiss();
                stopTimer();
                // Passes the role, the user name and a "forgotPwd" marker on to the next screen;
                // finish then takes this screen off the back stack.
                Intent i = new Intent(this, NewPwdActivity.class);
                i.putExtra("type", type);
                i.putExtra("usName", userName);
                i.putExtra("cType", "forgotPwd");
                startActivity(i);
                finish();
            } else showToast(this, getResources().getString(R.string.notValidOtp));
        });
        btnCancel.setOnClickListener(view -> {
            if (alertDialog != null) alertDialog.dismiss();
        });
        resend.setOnClickListener(view -> {
            // Set before the request so that a successful response goes down the refresh path of
            // handleSms rather than opening a second dialog.
            isResend = true;
            checkNetwork();
        });
        alertDialog.setView(dialogView);
        alertDialog.show();
    }

    private void checkNetwork() {
        postRunnable(() -> {
            if (checkInternet(this)) {
                checkMobileInDB();
            }
        });
    }

    private void checkMobileInDB() {
        Runnable myRunnable = () -> {
            // The server expects a different key for the user name depending on the role: aUsName,
            // tUsName or sAdmNo.
            Map<String, String> params = new Hashtable<>();
            if (type.equalsIgnoreCase("admin")) {
                params.put("aUsName", userName);
            } else if (type.equalsIgnoreCase("teacher")) {
                params.put("tUsName", userName);
            } else {
                params.put("sAdmNo", userName);
            }
            params.put("type", type);
            params.put("finyear", fYear);
            HashMap<String, String> headers = new HashMap<>();
            headers.put("APP-PUBLIC-TOKEN", "YOUR_APP_PUBLIC_TOKEN");
            Call<JsonStatus> nwCall = RetrofitClient.getRetrofit().create(RetrofitInterface.class)
                    .checkUserNameExists(headers, params);
            // The progress dialog is kept in a field so onResponse, showErrorMessage and onDestroy
            // can dismiss it.
            pdialog = showProgressDialog(this, getResources().getString(R.string.dWait));
            pdialog.show();
            nwCall.enqueue(new Callback<JsonStatus>() {
                @Override
                public void onResponse(Call<JsonStatus> call, Response<JsonStatus> result) {
                    dismissProgressdialog(pdialog);
                    if (result.isSuccessful()) {
                        if (result.body() != null) {
                            if (isDefined(result.body().getStatus()) &&
                                    result.body().getStatus().equalsIgnoreCase("success")) {
                                // The financial year is saved to preferences only when the server
                                // reports success.
                                putInPrefs(ForgotPwdActivity.this, "finyear", fYear);
                                auth_code = result.body().getOtp();
                                String mobile = result.body().getMobile();
                                if (isResend) handleSms("dialog", mobile);
                                else handleSms("main", mobile);
                            } else if (isDefined(result.body().getMessage())) {
                                showToast(ForgotPwdActivity.this, result.body().getMessage());
                            }
                        } else
                            showToast(ForgotPwdActivity.this, getResources().getString(R.string.nullResp));
                    } else showRCodeMessage(ForgotPwdActivity.this, type, result);
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    showErrorMessage(ForgotPwdActivity.this, t, pdialog);
                }
            });
        };
        postRunnable(myRunnable);
    }

    /**
     * Shows Resend but disables it for a 10-second countdown that ticks every second, then enables
     * it again.
     */
    private void startTimer() {
        resend.setVisibility(View.VISIBLE);
        resend.setEnabled(false);
        countDownTimer = new CountDownTimer(10000, 1000) {
            long min, Sec;

            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                // Converts the remaining milliseconds to whole seconds and formats them as mm:ss.
                // For example, 75000 ms becomes 75, which shows "01:15", and 9000 ms shows
                // "00:09".
                long milli = millisUntilFinished / 1000;
                if (milli > 59) {
                    min = milli / 60;
                    Sec = milli % 60;
                    if (Sec > 9) {
                        resend.setText("0" + min + ":" + Sec);
                    } else resend.setText("0" + min + ":0" + Sec);
                } else if (milli == 0) {
                    resend.setEnabled(true);
                    resend.setText(getResources().getString(R.string.resend));
                } else {
                    if (milli > 9) resend.setText("00:" + milli);
                    else resend.setText("00:0" + milli);
                }
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onFinish() {
                // Clears the timer reference before re-enabling Resend, so a later stopTimer has
                // nothing to cancel.
                stopTimer();
                resend.setEnabled(true);
                resend.setText(getResources().getString(R.string.resend));
            }
        }.start();
    }

    /**
     * Null-safe and sets the field to null, so calling it more than once does no harm.
     */
    private void stopTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        stopTimer();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when its activity is destroyed would leak its window, so it is
        // dismissed first.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        stopTimer();
        dismissProgressdialog(pdialog);
    }

    private void getYearList() {
        // Reuses an already loaded list; otherwise GetYear fetches it and fills the spinner only
        // if the returned list is non-empty.
        if (isListNotEmpty(yearList)) {
            setSpinnerAdapter();
        } else {
            if (getYear == null) getYear = new GetYear(this);
            getYear.getYearList(objects -> {
                if (isListNotEmpty(objects.getYearList())) {
                    yearList = objects.getYearList();
                    setSpinnerAdapter();
                }
            });
        }
    }

    private void setSpinnerAdapter() {
        SpYearAdapter adapter = new SpYearAdapter(this, yearList);
        // Wraps the year adapter in PromptAdapter with the promptyear layout before attaching it
        // to the spinner.
        PromptAdapter promptAdapter = new PromptAdapter
                (adapter, R.layout.promptyear, this);
        spYear.setAdapter(promptAdapter);
    }
}
