/*
 * Gson model of a reply with status, message, the Std list under "std" and the Div list under
 * "div".
 */
package com.project.sachidanand.jsonModels;

import com.google.gson.annotations.SerializedName;
import com.project.sachidanand.models.Div;
import com.project.sachidanand.models.Std;

import java.util.List;

public class JsonSchool {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    /**
     * Each list is filled only from its own key, so either may be null while the other is set.
     */
    @SerializedName("std")
    private List<Std> stdList;
    @SerializedName("div")
    private List<Div> divList;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<Std> getStdList() {
        return stdList;
    }

    public List<Div> getDivList() {
        return divList;
    }
}
