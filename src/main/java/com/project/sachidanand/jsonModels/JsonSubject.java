/*
 * Gson model of a reply listing Subject rows under "subjects", with status and message.
 */
package com.project.sachidanand.jsonModels;

import com.google.gson.annotations.SerializedName;
import com.project.sachidanand.models.Subject;

import java.util.List;

public class JsonSubject {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    @SerializedName("subjects")
    private List<Subject> subjectList;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Hands back the list Gson built, so a caller's edits change this object.
     */
    public List<Subject> getSubjectList() {
        return subjectList;
    }
}
