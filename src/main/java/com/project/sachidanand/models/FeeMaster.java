/*
 * Plain data holder for one fee-master record, with a getter and setter for each of its eight
 * string fields and no other behaviour.
 */
package com.project.sachidanand.models;

import com.google.gson.annotations.SerializedName;

public class FeeMaster {
    /**
     * Every value, ids and dates included, is kept as a String, so callers must parse them
     * wherever they need numbers or dates.
     */
    private String fmId;
    private String fmscFk;
    private String fmfyFk;

    /**
     * Pins the JSON key to fmName even if the Gson instance uses a field naming policy. The other
     * fields take their keys from that policy, which under Gson's default is the field name
     * unchanged.
     */
    @SerializedName("fmName")
    private String fmName;

    private String fmType;
    private String fmDisc;
    private String fmcDate;
    private String fmuDate;

    public String getFmId() {
        return fmId;
    }

    public void setFmId(String fmId) {
        this.fmId = fmId;
    }

    public String getFmscFk() {
        return fmscFk;
    }

    public void setFmscFk(String fmscFk) {
        this.fmscFk = fmscFk;
    }

    public String getFmfyFk() {
        return fmfyFk;
    }

    public void setFmfyFk(String fmfyFk) {
        this.fmfyFk = fmfyFk;
    }

    public String getFmName() {
        return fmName;
    }

    public void setFmName(String fmName) {
        this.fmName = fmName;
    }

    public String getFmType() {
        return fmType;
    }

    public void setFmType(String fmType) {
        this.fmType = fmType;
    }

    public String getFmDisc() {
        return fmDisc;
    }

    public void setFmDisc(String fmDisc) {
        this.fmDisc = fmDisc;
    }

    public String getFmcDate() {
        return fmcDate;
    }

    public void setFmcDate(String fmcDate) {
        this.fmcDate = fmcDate;
    }

    public String getFmuDate() {
        return fmuDate;
    }

    public void setFmuDate(String fmuDate) {
        this.fmuDate = fmuDate;
    }
}
