/*
 * Receives payment results from the BillDesk SDK, and of its callbacks only paymentStatus acts. It
 * opens StatusActivity with the status string in the "status" extra and finishes the activity the
 * SDK passed in. The class is Parcelable but carries no state: writeToParcel writes nothing and
 * the Parcel constructor reads nothing, so an instance rebuilt from a parcel is equivalent to a
 * new one.
 */
package com.project.sachidanand.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.billdesk.sdk.LibraryPaymentStatusProtocol;
import com.project.sachidanand.student.activity.StatusActivity;

public class BDCallBack implements LibraryPaymentStatusProtocol, Parcelable {

    String TAG = "Callback ::: > ";

    public BDCallBack() {
    }

    @Override
    public void paymentStatus(String s, Activity activity) {
        Intent mIntent = new Intent(activity, StatusActivity.class);
        mIntent.putExtra("status", s);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // setFlags replaces rather than adds, so the flags from the line above are discarded and
        // only NEW_TASK | CLEAR_TASK apply, starting StatusActivity in a task cleared of earlier
        // activities.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(mIntent);
        activity.finish();
    }

    @Override
    public void tryAgain() {
    }

    @Override
    public void onError(Exception e) {
    }

    @Override
    public void cancelTransaction() {
    }

    public BDCallBack(Parcel in) {
    }

    /**
     * Each rebuild goes through the Parcel constructor, which reads nothing; this matches
     * writeToParcel writing nothing.
     */
    public static final Creator CREATOR = new Creator() {
        String TAG = "Callback --- Parcelable.Creator ::: > ";

        @Override
        public BDCallBack createFromParcel(Parcel in) {
            return new BDCallBack(in);
        }

        @Override
        public Object[] newArray(int size) {
            return new BDCallBack[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
