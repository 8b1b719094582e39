/*
 * Gson model of a reply holding exam terms under "examterms" and exam tables under "examtables",
 * with a status and no message.
 */
package com.project.sachidanand.jsonModels;

import com.google.gson.annotations.SerializedName;
import com.project.sachidanand.models.ExamsTable;
import com.project.sachidanand.models.ExamsTerm;

import java.util.List;

public class JsonETExam {
    @SerializedName("status")
    private String status;
    @SerializedName("examterms")
    private List<ExamsTerm> examsTermList;
    /**
     * JsonExamsTable and JsonResults read the same "examtables" key.
     */
    @SerializedName("examtables")
    private List<ExamsTable> examsTableList;

    public String getStatus() {
        return status;
    }

    public List<ExamsTerm> getExamsTermList() {
        return examsTermList;
    }

    public List<ExamsTable> getExamsTableList() {
        return examsTableList;
    }
}
