/*
 * Gson model of a list reply: status, message, and Assignment rows under the key "assignments".
 */
package com.project.sachidanand.jsonModels;

import com.google.gson.annotations.SerializedName;
import com.project.sachidanand.models.Assignment;

import java.util.List;

public class JsonAssignments {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    /**
     * Null, not an empty list, when the key is absent; an empty JSON array gives an empty list.
     */
    @SerializedName("assignments")
    private List<Assignment> assignmentList;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<Assignment> getAssignmentList() {
        return assignmentList;
    }
}
