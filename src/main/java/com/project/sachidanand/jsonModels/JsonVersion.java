package com.project.sachidanand.jsonModels;

import com.google.gson.annotations.SerializedName;

/**
 * The app version the school publishes; SplashActivity compares it with its own versionName.
 */
public class JsonVersion {
    @SerializedName("status")
    private String status;
    @SerializedName("version")
    private String version;

    public String getStatus() {
        return status;
    }

    public String getVersion() {
        return version;
    }
}
