/*
 * Forces the whole app into day (light) mode when the process starts, whatever the system night
 * setting is.
 */
package com.project.sachidanand;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO); // Day Mode
    }
}
