// Stand-in of the outside library com.billdesk.sdk for this app: the SDK's payment screen. It takes
// no payment: whatever the user does, the order is answered as refused by the bank.
package com.billdesk.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Started with the extras msg (the merchant's payment message: MerchantID|CustomerID|NA|amount|
 * ...) and callback (the app's LibraryPaymentStatusProtocol, Parcelable). Shows the amount and
 * one button, which hands the callback the gateway's response message with the auth status 0399
 * (failed at the bank).
 */
public class PaymentOptionsActivity extends Activity {

    /** The auth status of the response: the bank did not authenticate the payment. */
    static final String NOT_PAID = "0399";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String msg = getIntent().getStringExtra("msg");
        LibraryPaymentStatusProtocol callback = getIntent().getParcelableExtra("callback");
        String[] fields = msg.split("\\|");

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView amount = new TextView(this);
        amount.setText("Amount: " + fields[7] + " " + fields[3]);
        Button pay = new Button(this);
        pay.setText("Pay");
        pay.setOnClickListener(v -> callback.paymentStatus(response(fields), this));
        layout.addView(amount);
        layout.addView(pay);
        setContentView(layout);
    }

    /**
     * The response message: MerchantID|CustomerID|TxnReferenceNo|BankReferenceNo|TxnAmount|BankID|
     * BankMerchantID|TxnType|CurrencyName|ItemCode|SecurityType|SecurityID|SecurityPassword|
     * TxnDate|AuthStatus|SettlementType|AdditionalInfo1..7|ErrorStatus|ErrorDescription|CheckSum.
     */
    private static String response(String[] request) {
        String date = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ROOT).format(new Date());
        return String.join("|", request[0], request[1], "SB" + System.currentTimeMillis(), "NA", request[3],
                "NA", "NA", "NA", request[7], "NA", "NA", request[10], "NA", date, NOT_PAID, "NA",
                request[14], request[15], request[16], request[17], request[18], request[19], request[20],
                "ERR", "Payment not authenticated at the bank", "NA");
    }
}
