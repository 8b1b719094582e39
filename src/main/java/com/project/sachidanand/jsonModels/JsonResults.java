/*
 * Gson model of a results reply: status, message, Results rows under "results" and exam tables
 * under "examtables".
 */
package com.project.sachidanand.jsonModels;

import com.google.gson.annotations.SerializedName;
import com.project.sachidanand.models.ExamsTable;
import com.project.sachidanand.models.Results;

import java.util.List;

public class JsonResults {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    /**
     * The two lists are filled independently, so one may be set while the other stays null.
     */
    @SerializedName("results")
    private List<Results> resultsList;
    @SerializedName("examtables")
    private List<ExamsTable> examsTableList;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<Results> getResultsList() {
        return resultsList;
    }

    public List<ExamsTable> getExamsTableList() {
        return examsTableList;
    }
}
