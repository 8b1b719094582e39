/*
 * Gson model of a reply with a status, a message and one Assignment under the key "assignment".
 */
package com.project.sachidanand.jsonModels;

import com.google.gson.annotations.SerializedName;
import com.project.sachidanand.models.Assignment;

public class JsonAssignment {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    /**
     * Gson leaves this null when the reply has no "assignment" key.
     */
    @SerializedName("assignment")
    private Assignment assignment;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Assignment getAssignment() {
        return assignment;
    }
}
