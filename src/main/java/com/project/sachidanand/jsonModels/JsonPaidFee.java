/*
 * Gson model of a JSON reply that reads only its "status" field.
 */
package com.project.sachidanand.jsonModels;

import com.google.gson.annotations.SerializedName;

public class JsonPaidFee {
    @SerializedName("status")
    private String status;

    public String getStatus() {
        return status;
    }
}
