/*
 * Gson model of a reply with status, message and one Students object under "student".
 */
package com.project.sachidanand.jsonModels;

import com.google.gson.annotations.SerializedName;
import com.project.sachidanand.models.Students;

public class JsonStudent {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    /**
     * JsonLogin reads the same "student" key into the same type.
     */
    @SerializedName("student")
    private Students students;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Students getStudents() {
        return students;
    }
}
