/*
 * onCreate reads the stored student, then posts a GetFstdFeeInfo request whose result showFees
 * turns into the bus fee and the month list. Tapping a row calls selectMonth, which sets total and
 * fsId. Pay checks both values; then checkNetwork checks the login and the connection before
 * getPaymentMessage asks the server for the signed message. On success the payment id, type "new"
 * and fsId are written to prefs before the SDK activity starts. feeList, busFee, total and fsId
 * are the state these steps share.
 */
package com.project.sachidanand.student.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.billdesk.sdk.PaymentOptionsActivity;
import com.project.sachidanand.R;
import com.project.sachidanand.client.RetrofitClient;
import com.project.sachidanand.client.RetrofitInterface;
import com.project.sachidanand.db.DBStudentMethods;
import com.project.sachidanand.jsonModels.JsonSFeeStatus;
import com.project.sachidanand.jsonModels.JsonStatus;
import com.project.sachidanand.models.FeeStructure;
import com.project.sachidanand.models.Students;
import com.project.sachidanand.student.adapter.FPayStructureAdapter;
import com.project.sachidanand.utils.BDCallBack;
import com.project.sachidanand.utils.GetFstdFeeInfo;
import com.project.sachidanand.utils.Medium;
import com.project.sachidanand.utils.NoDataRecyclerView;
import com.project.sachidanand.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The student's fee payment. Lists the fees of the year by month, each with the bus fee of the
 * student's pickup point added. Picking a month pays every unpaid month up to it; Pay gets the
 * payment message from the server and starts the payment SDK, whose answer goes to
 * StatusActivity through BDCallBack and the prefs fsPaymentId, type and fsId.
 */
public class PayFeeActivity extends AppCompatActivity {

    private NoDataRecyclerView noDataRecyclerView;
    private Medium tvFTotal;
    /**
     * It starts as an empty list so it is never null, and showFees replaces it with the server's
     * list.
     */
    private List<FeeStructure> feeList = new ArrayList<>();
    /**
     * It stays 0 when the server gives no pickup price, so each month is then charged only its own
     * fee.
     */
    private float busFee = 0;
    /**
     * The sum to charge for the chosen months; Pay is refused while it is 0, e.g. when every month
     * up to the picked one is already paid.
     */
    private float total = 0;
    /**
     * fsId is the fee row of the picked month and stays null until a month is picked; it is sent
     * to the server and saved to prefs.
     */
    private String sAdmNo = null, token = null, stFk = null, srFk = null, fsId = null;
    private ProgressDialog pdialog;
    private Handler mainHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_act_pay_fee);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Pay Fees");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        LinearLayout llNodata = findViewById(R.id.llNodata);
        noDataRecyclerView = findViewById(R.id.noDataRecycler);
        noDataRecyclerView.setEmptyView(llNodata);
        noDataRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        tvFTotal = findViewById(R.id.tvFTotal);

        // Each value is taken only when defined, so a missing one stays null and is checked before
        // any request is made.
        Students students = new DBStudentMethods(this).getStudentInfoFromDB();
        if (students != null) {
            if (Utils.isDefined(students.getsAdmNo()))
                sAdmNo = students.getsAdmNo();
            if (Utils.isDefined(students.getsToken()))
                token = students.getsToken();
            if (Utils.isDefined(students.getSstFk()))
                stFk = students.getSstFk();
            // The pickup point, whose price is the bus fee.
            if (Utils.isDefined(students.getSrFk()))
                srFk = students.getSrFk();
        }

        // GetFstdFeeInfo shows the logout dialog itself when sAdmNo or token is missing.
        postRunnable(() -> new GetFstdFeeInfo(this).getFstdFeeInfo("student", sAdmNo, token,
                stFk, sAdmNo, srFk, this::showFees));

        // Both checks are needed: fsId shows that a month was picked, and total > 0 that something
        // up to it is still unpaid.
        findViewById(R.id.btnPay).setOnClickListener(v -> {
            if (Utils.isDefined(fsId) && total > 0) {
                checkNetwork();
            } else {
                Utils.showToast(this, "Select a month to pay");
            }
        });
    }

    private void postRunnable(Runnable runnable) {
        if (mainHandler == null) mainHandler = new Handler(getMainLooper());
        mainHandler.post(runnable);
    }

    private void showFees(JsonSFeeStatus sFeeStatus) {
        // rPPrice arrives as text and is parsed as a float, e.g. "500" gives 500.0.
        if (sFeeStatus.getRoutes() != null && Utils.isDefined(sFeeStatus.getRoutes().getrPPrice()))
            busFee = Float.parseFloat(sFeeStatus.getRoutes().getrPPrice());
        if (Utils.isListNotEmpty(sFeeStatus.getFeeTotalList())) {
            feeList = sFeeStatus.getFeeTotalList();
            // The adapter gets the same busFee as the total and selectMonth as its row callback,
            // so the amounts on the rows and the total agree.
            noDataRecyclerView.setAdapter(new FPayStructureAdapter(feeList, busFee, this::selectMonth));
        } else {
            // With no months the adapter is never set, so fsId stays null and Pay keeps being
            // refused.
            Utils.showToast(this, getResources().getString(R.string.nodata));
        }
    }

    /**
     * The total of the months not yet paid up to the one picked, each with the bus fee, as the
     * rows show them.
     */
    private void selectMonth(int pos) {
        // Reset first, so picking another month recomputes the total instead of adding to the old
        // one.
        total = 0;
        // Counts from the first month up to pos inclusive: with months [500 paid, 500 unpaid, 600
        // unpaid], busFee 100 and pos 2, total = 600 + 700 = 1300.
        for (int i = 0; i <= pos; i++) {
            // Only rows whose isPaid is 0 are added; a blank fee counts as 0 but still carries the
            // bus fee.
            if (feeList.get(i).getIsPaid() == 0)
                total += Float.parseFloat(Utils.isDefined(feeList.get(i).getFsFee()) ? feeList.get(i).getFsFee() : "0") + busFee;
        }
        // The id is the picked month's even when that month is itself paid, and it is sent with
        // the total for the whole range.
        fsId = feeList.get(pos).getFsId();
        // total is a float, so the text shows 1300 as "1300.0".
        tvFTotal.setText("Total: ₹ " + total);
    }

    private void checkNetwork() {
        // Posted like the first load, so the checks and request run on the handler's next turn.
        postRunnable(() -> {
            if (Utils.isDefined(sAdmNo) && Utils.isDefined(token)) {
                if (Utils.checkInternet(this))
                    getPaymentMessage();
            } else {
                // Missing login data leads to the logout dialog instead of a request sent without
                // a token.
                Utils.logoutDialog(this, "student", getResources().getString(R.string.loginAgain),
                        getResources().getString(R.string.tokenNull));
            }
        });
    }

    /**
     * Common/checkSum registers the payment under an id made here and answers the signed message
     * that the payment SDK takes.
     */
    private void getPaymentMessage() {
        // The admission number followed by the current time in milliseconds, so each Pay tap makes
        // a new id.
        String paymentId = "PAY" + sAdmNo + Utils.getCurrentDateTimeInMills();
        // Hashtable rejects null values, so a null finyear from prefs throws NullPointerException
        // here instead of being sent.
        Map<String, String> params = new Hashtable<>();
        params.put("type", "student");
        params.put("sAdmNo", sAdmNo);
        params.put("finyear", Utils.getFromPrefs(this, "finyear"));
        params.put("fsId", fsId);
        params.put("fsPaymentId", paymentId);
        // Sent as the float's text, e.g. "1300.0".
        params.put("amount", String.valueOf(total));
        HashMap<String, String> headers = new HashMap<>();
        // The stored token goes in this header to authenticate the request.
        headers.put("APP-PRIVATE-TOKEN", token);
        Call<JsonStatus> nwCall = RetrofitClient.getRetrofit().create(RetrofitInterface.class).getCheckSum(headers, params);
        pdialog = Utils.showProgressDialog(this, getResources().getString(R.string.dWait));
        pdialog.show();
        nwCall.enqueue(new Callback<JsonStatus>() {
            @Override
            public void onResponse(@NonNull Call<JsonStatus> call, @NonNull Response<JsonStatus> result) {
                Utils.dismissProgressdialog(pdialog);
                if (result.isSuccessful()) {
                    if (result.body() != null) {
                        // The SDK starts only when the status is "success", in any letter case,
                        // and a message is present; any other status without a message shows
                        // nothing.
                        if (Utils.isDefined(result.body().getStatus()) && result.body().getStatus().equalsIgnoreCase("success")
                                && Utils.isDefined(result.body().getMessage())) {
                            // These are written before startActivity, so they are already in prefs
                            // whenever the payment answer comes back.
                            Utils.putInPrefs(PayFeeActivity.this, "fsPaymentId", paymentId);
                            Utils.putInPrefs(PayFeeActivity.this, "type", "new");
                            Utils.putInPrefs(PayFeeActivity.this, "fsId", fsId);
                            Intent sdkIntent = new Intent(PayFeeActivity.this, PaymentOptionsActivity.class);
                            sdkIntent.putExtra("msg", result.body().getMessage());
                            // A new BDCallBack is put in the Intent as an extra, so it has to be a
                            // type an Intent extra can carry.
                            sdkIntent.putExtra("callback", new BDCallBack());
                            startActivity(sdkIntent);
                        } else if (Utils.isDefined(result.body().getMessage())) {
                            Utils.showToast(PayFeeActivity.this, result.body().getMessage());
                        }
                    } else {
                        Utils.showToast(PayFeeActivity.this, getResources().getString(R.string.nullResp));
                    }
                } else {
                    // A non-success HTTP code goes to Utils.showRCodeMessage with the student
                    // role.
                    Utils.showRCodeMessage(PayFeeActivity.this, "student", result);
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonStatus> call, @NonNull Throwable t) {
                Utils.showErrorMessage(PayFeeActivity.this, t, pdialog);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here as well, so a dialog left from a pending request closes along with the
        // activity.
        Utils.dismissProgressdialog(pdialog);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
