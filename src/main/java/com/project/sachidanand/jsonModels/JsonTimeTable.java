/*
 * Gson model of a reply listing TimeTable rows under "timetables", with status and message.
 */
package com.project.sachidanand.jsonModels;

import com.google.gson.annotations.SerializedName;
import com.project.sachidanand.models.TimeTable;

import java.util.List;

public class JsonTimeTable {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    /**
     * Gson leaves this null if the reply omits "timetables".
     */
    @SerializedName("timetables")
    private List<TimeTable> timeTables;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<TimeTable> getTimeTables() {
        return timeTables;
    }
}
