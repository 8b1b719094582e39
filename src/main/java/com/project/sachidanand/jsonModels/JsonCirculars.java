/*
 * Gson model of a reply listing Circular objects under "circulars", beside status and message.
 */
package com.project.sachidanand.jsonModels;

import com.google.gson.annotations.SerializedName;
import com.project.sachidanand.models.Circular;

import java.util.List;

public class JsonCirculars {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    @SerializedName("circulars")
    private List<Circular> circularList;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns the list Gson built, not a copy, so a caller's changes stay in this object.
     */
    public List<Circular> getCircularList() {
        return circularList;
    }
}
