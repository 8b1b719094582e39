/*
 * Holds a parsed server reply with status and message strings, a list of Std rows and a list of
 * FeeMaster rows. Gson fills it from the annotated keys, and callers use plain getters and
 * setters.
 */
package com.project.sachidanand.jsonModels;

import com.google.gson.annotations.SerializedName;
import com.project.sachidanand.models.FeeMaster;
import com.project.sachidanand.models.Std;

import java.util.List;

public class JsonStdFeeMaster {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    /**
     * Gson accepts this list under "std" or "standard" when reading and always writes it as "std".
     * If neither key is sent the list is null, not empty.
     */
    @SerializedName(value = "std",alternate = "standard")
    private List<Std> stdList;
    @SerializedName("feemaster")
    private List<FeeMaster> feeMasterList;
    public JsonStdFeeMaster() {
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<Std> getStdList() {
        return stdList;
    }

    public void setStdList(List<Std> stdList) {
        this.stdList = stdList;
    }

    public List<FeeMaster> getFeeMasterList() {
        return feeMasterList;
    }

    public void setFeeMasterList(List<FeeMaster> feeMasterList) {
        this.feeMasterList = feeMasterList;
    }
}
