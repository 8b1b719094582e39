/*
 * Gson model of a reply with status, message, one Transport under "transport" and one TRoutes
 * under "route".
 */
package com.project.sachidanand.jsonModels;

import com.google.gson.annotations.SerializedName;
import com.project.sachidanand.models.TRoutes;
import com.project.sachidanand.models.Transport;

public class JsonTransport {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    @SerializedName("transport")
    private Transport transport;
    /**
     * One TRoutes object, while JsonRoutes reads a list of them from "routes".
     */
    @SerializedName("route")
    private TRoutes routes;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Transport getTransport() {
        return transport;
    }

    public TRoutes getRoutes() {
        return routes;
    }
}
