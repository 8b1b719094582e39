/*
 * Gson model of a reply listing FeeStructure rows under the singular key "feestructure", with
 * status and message.
 */
package com.project.sachidanand.jsonModels;

import com.google.gson.annotations.SerializedName;
import com.project.sachidanand.models.FeeStructure;

import java.util.List;

public class JsonFeeStructure {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    /**
     * Gson needs a JSON array under that key to fill this list.
     */
    @SerializedName("feestructure")
    private List<FeeStructure> feeStructures;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<FeeStructure> getFeeStructures() {
        return feeStructures;
    }
}
