package com.project.sachidanand.models;

import com.google.gson.annotations.SerializedName;

/**
 * A financial year. fyId is the value the app sends as "finyear".
 */
public class Year {
    @SerializedName("fyId")
    private String fyId;
    @SerializedName("fyName")
    private String fyName;

    public String getFyId() {
        return fyId;
    }

    public String getFyName() {
        return fyName;
    }
}
