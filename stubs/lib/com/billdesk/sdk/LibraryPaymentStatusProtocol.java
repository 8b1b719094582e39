// Stand-in of the outside library com.billdesk.sdk for this app: the callback through which the
// payment SDK reports the outcome of a payment.
package com.billdesk.sdk;

import android.app.Activity;

public interface LibraryPaymentStatusProtocol {

    /**
     * Called with the gateway's status message and the SDK's screen, which the receiver may finish.
     */
    void paymentStatus(String status, Activity activity);

    void tryAgain();

    void onError(Exception e);

    void cancelTransaction();
}
