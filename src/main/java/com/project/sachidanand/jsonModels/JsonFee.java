/*
 * Gson model of a reply with status, message and one OldFee object under "oldfee".
 */
package com.project.sachidanand.jsonModels;

import com.google.gson.annotations.SerializedName;
import com.project.sachidanand.models.OldFee;

public class JsonFee {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    /**
     * A single object rather than a list; null when the reply has no "oldfee" key.
     */
    @SerializedName("oldfee")
    private OldFee oldFee;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public OldFee getOldFee() {
        return oldFee;
    }
}
