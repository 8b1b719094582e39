package com.project.sachidanand.jsonModels;

import com.google.gson.annotations.SerializedName;
import com.project.sachidanand.models.AddResults;

import java.util.List;

/**
 * Reply of AdminStudent/getAllStudent read for result entry; JsonStudents reads the same reply, so the
 * list key is the same.
 */
public class JsonAddResults {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    @SerializedName("students")
    private List<AddResults> studentsList;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<AddResults> getStudentsList() {
        return studentsList;
    }
}
