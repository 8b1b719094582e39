/*
 * Gson model of a reply listing AtdStudents rows under "students", with status and message.
 */
package com.project.sachidanand.jsonModels;

import com.google.gson.annotations.SerializedName;
import com.project.sachidanand.models.AtdStudents;

import java.util.List;

public class JsonAtdStudents {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    /**
     * JsonAddResults and JsonStudents read the same "students" key as other row types.
     */
    @SerializedName("students")
    private List<AtdStudents> studentsList;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<AtdStudents> getStudentsList() {
        return studentsList;
    }
}
