/*
 * Two-field data holder whose JSON keys fmName and fFee are fixed by @SerializedName, with a
 * getter and setter for each.
 */
package com.project.sachidanand.models;

import com.google.gson.annotations.SerializedName;

public class FeeSMaster {

    @SerializedName("fmName")
    private String fmName;

    @SerializedName("fFee")
    private String fFee;


    public String getFmName() {
        return fmName;
    }

    public void setFmName(String fmName) {
        this.fmName = fmName;
    }

    public String getfFee() {
        return fFee;
    }

    public void setfFee(String fFee) {
        this.fFee = fFee;
    }
}
