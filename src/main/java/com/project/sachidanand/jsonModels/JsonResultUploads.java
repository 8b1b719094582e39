/*
 * Gson model of a reply listing Resultupload rows under "resultuploads", with status and message.
 */
package com.project.sachidanand.jsonModels;

import com.google.gson.annotations.SerializedName;
import com.project.sachidanand.models.Resultupload;

import java.util.List;

public class JsonResultUploads {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    /**
     * Null when the key is absent; Gson does not substitute an empty list.
     */
    @SerializedName("resultuploads")
    private List<Resultupload> resultuploadList;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<Resultupload> getResultuploadList() {
        return resultuploadList;
    }
}
