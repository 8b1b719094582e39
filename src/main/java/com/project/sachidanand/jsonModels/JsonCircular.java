/*
 * Gson model of a reply with status, message and a single Circular under "circular".
 */
package com.project.sachidanand.jsonModels;

import com.google.gson.annotations.SerializedName;
import com.project.sachidanand.models.Circular;

public class JsonCircular {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    /**
     * One object, not a list; JsonCirculars reads lists from the plural "circulars" key.
     */
    @SerializedName("circular")
    private Circular circular;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Circular getCircular() {
        return circular;
    }
}
