/*
 * Keeps one lazily created Otto event bus as a shared instance, and postQueue hands an event to a
 * Handler on the main looper so that the post itself runs on the main thread.
 */
package com.project.sachidanand.utils;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

public class ActivityResultBus extends Bus {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private static ActivityResultBus instance;

    /*constructor for the class*/
    public ActivityResultBus() {
        super();
    }
    /*returns the instance for this class*/
    public static ActivityResultBus getInstance() {
        if (null == instance) {
            instance = new ActivityResultBus();
        }
        return instance;
    }

    public void postQueue(final Object obj) {
        // The lambda posts through getInstance() rather than this, so a bus built with the public
        // constructor still delivers its queued events to the shared instance.
        mHandler.post(() -> getInstance().post(obj));
    }
}
