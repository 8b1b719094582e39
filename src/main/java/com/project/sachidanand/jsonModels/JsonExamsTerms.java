/*
 * Gson model of a reply listing ExamsTerm rows under "examterms", with status and message.
 */
package com.project.sachidanand.jsonModels;

import com.google.gson.annotations.SerializedName;
import com.project.sachidanand.models.ExamsTerm;

import java.util.List;

public class JsonExamsTerms {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    /**
     * JsonAsnTeacherExam and JsonETExam read the same "examterms" key into ExamsTerm lists.
     */
    @SerializedName("examterms")
    private List<ExamsTerm> examsTermList;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<ExamsTerm> getExamsTermList() {
        return examsTermList;
    }
}
