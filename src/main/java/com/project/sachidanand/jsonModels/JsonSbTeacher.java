/*
 * Gson model of a reply with a status, AssignTeacher rows under "assignteachers" and Subject rows
 * under "subjects", with no message field.
 */
package com.project.sachidanand.jsonModels;

import com.google.gson.annotations.SerializedName;
import com.project.sachidanand.models.AssignTeacher;
import com.project.sachidanand.models.Subject;

import java.util.List;

public class JsonSbTeacher {
    @SerializedName("status")
    private String status;
    @SerializedName("assignteachers")
    private List<AssignTeacher> assignTeacherList;
    /**
     * JsonSubject reads Subject lists from the same "subjects" key.
     */
    @SerializedName("subjects")
    private List<Subject> subjectList;

    public String getStatus() {
        return status;
    }

    public List<AssignTeacher> getAssignTeacherList() {
        return assignTeacherList;
    }

    public List<Subject> getSubjectList() {
        return subjectList;
    }
}
