/*
 * Gson model of a reply with a status, teacher assignments under "assignteachers" and exam terms
 * under "examterms", with no message field.
 */
package com.project.sachidanand.jsonModels;

import com.google.gson.annotations.SerializedName;
import com.project.sachidanand.models.AssignTeacher;
import com.project.sachidanand.models.ExamsTerm;

import java.util.List;

public class JsonAsnTeacherExam {
    @SerializedName("status")
    private String status;
    /**
     * Either list is null, not empty, when its key is missing from the reply.
     */
    @SerializedName("assignteachers")
    private List<AssignTeacher> assignTeacherList;
    @SerializedName("examterms")
    private List<ExamsTerm> examsTermList;

    public String getStatus() {
        return status;
    }

    public List<AssignTeacher> getAssignTeacherList() {
        return assignTeacherList;
    }

    public List<ExamsTerm> getExamsTermList() {
        return examsTermList;
    }
}
