/*
 * Gson model of a reply listing StudentActivity rows under "activities", with status and message.
 */
package com.project.sachidanand.jsonModels;

import com.google.gson.annotations.SerializedName;
import com.project.sachidanand.models.StudentActivity;

import java.util.List;

public class JsonStdntActivities {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    /**
     * Null when the key is absent, empty when the reply sends an empty array.
     */
    @SerializedName("activities")
    private List<StudentActivity> activityList;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<StudentActivity> getActivityList() {
        return activityList;
    }
}
