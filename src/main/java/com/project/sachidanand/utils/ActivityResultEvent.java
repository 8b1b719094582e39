package com.project.sachidanand.utils;

import android.content.Intent;

/**
 * An onActivityResult call, posted on ActivityResultBus so that fragments can see results that
 * reach their activity.
 */
public class ActivityResultEvent {

    private final int requestCode;
    private final int resultCode;
    private final Intent data;

    public ActivityResultEvent(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }
}
