/*
 * Gson model of a reply listing Transport rows under "transports", with status and message.
 */
package com.project.sachidanand.jsonModels;

import com.google.gson.annotations.SerializedName;
import com.project.sachidanand.models.Transport;

import java.util.List;

public class JsonTransports {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    /**
     * JsonTransport reads a single Transport from the singular "transport" key.
     */
    @SerializedName("transports")
    private List<Transport> transportList;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<Transport> getTransportList() {
        return transportList;
    }
}
