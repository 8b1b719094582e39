/*
 * Gson model of a reply listing TRoutes rows under "routes", with status and message.
 */
package com.project.sachidanand.jsonModels;

import com.google.gson.annotations.SerializedName;
import com.project.sachidanand.models.TRoutes;

import java.util.List;

public class JsonRoutes {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    /**
     * JsonTransport reads one TRoutes object from the singular "route" key instead.
     */
    @SerializedName("routes")
    private List<TRoutes> routesList;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<TRoutes> getRoutesList() {
        return routesList;
    }
}
