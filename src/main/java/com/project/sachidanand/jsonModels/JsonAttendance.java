/*
 * Gson model of an attendance reply: status, message and Attendance rows under the key
 * "attendance".
 */
package com.project.sachidanand.jsonModels;

import com.google.gson.annotations.SerializedName;
import com.project.sachidanand.models.Attendance;

import java.util.List;

public class JsonAttendance {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    /**
     * The key is singular but maps to a list, so the reply must give a JSON array there.
     */
    @SerializedName("attendance")
    private List<Attendance> attendanceList;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<Attendance> getAttendanceList() {
        return attendanceList;
    }
}
