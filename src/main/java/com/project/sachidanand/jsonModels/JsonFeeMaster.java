package com.project.sachidanand.jsonModels;

import com.google.gson.annotations.SerializedName;
import com.project.sachidanand.models.FeeMaster;

import java.util.List;

/**
 * Reply of Admin/getFeeMaster and addFeeMaster; JsonStdFeeMaster reads getFeeMaster too, so the list
 * key is its "feemaster".
 */
public class JsonFeeMaster {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    @SerializedName("feemaster")
    private List<FeeMaster> feeMasterList;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<FeeMaster> getFeeMasterList() {
        return feeMasterList;
    }
}
