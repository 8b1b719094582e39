/*
 * Gson model for a reply read only for its "status" string; other keys are ignored.
 */
package com.project.sachidanand.jsonModels;

import com.google.gson.annotations.SerializedName;

public class JsonScStdSub {
    @SerializedName("status")
    private String status;

    public String getStatus() {
        return status;
    }
}
