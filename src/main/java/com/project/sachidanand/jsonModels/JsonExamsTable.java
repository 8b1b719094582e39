/*
 * Gson model of a reply listing ExamsTable rows under "examtables", with status and message.
 */
package com.project.sachidanand.jsonModels;

import com.google.gson.annotations.SerializedName;
import com.project.sachidanand.models.ExamsTable;

import java.util.List;

public class JsonExamsTable {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    /**
     * The field name differs from the key; the annotation, not the name, decides what Gson reads.
     */
    @SerializedName("examtables")
    private List<ExamsTable> examsList;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<ExamsTable> getExamsList() {
        return examsList;
    }
}
