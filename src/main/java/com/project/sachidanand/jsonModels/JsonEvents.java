/*
 * Gson model of a reply listing Events under "events", with status and message.
 */
package com.project.sachidanand.jsonModels;

import com.google.gson.annotations.SerializedName;
import com.project.sachidanand.models.Events;

import java.util.List;

public class JsonEvents {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    /**
     * Gson leaves this list null if the reply omits "events".
     */
    @SerializedName("events")
    private List<Events> eventsList;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<Events> getEventsList() {
        return eventsList;
    }
}
