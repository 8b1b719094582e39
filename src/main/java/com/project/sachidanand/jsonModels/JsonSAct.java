/*
 * Gson model of a reply with status, message and one StudentActivity under "activity".
 */
package com.project.sachidanand.jsonModels;

import com.google.gson.annotations.SerializedName;
import com.project.sachidanand.models.StudentActivity;

public class JsonSAct {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    /**
     * JsonStdntActivities reads lists of the same type from the plural "activities" key.
     */
    @SerializedName("activity")
    private StudentActivity studentActivity;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public StudentActivity getStudentActivity() {
        return studentActivity;
    }
}
