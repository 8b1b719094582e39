package com.project.sachidanand.jsonModels;

import com.google.gson.annotations.SerializedName;
import com.project.sachidanand.models.Students;

import java.util.List;

/**
 * Reply of AdminStudent/getAllStudent (and Admin/addFee); JsonAddResults reads getAllStudent too, so
 * the list key is the same.
 */
public class JsonStudents {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    @SerializedName("students")
    private List<Students> studentsList;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<Students> getStudentsList() {
        return studentsList;
    }
}
