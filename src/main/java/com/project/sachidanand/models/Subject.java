/*
 * Holds one subject row from JSON plus a client-side selection flag, and defines equality and
 * hashing by the numeric value of sbId, so subjects compare equal in collections regardless of
 * their other fields or of isSelected.
 */
package com.project.sachidanand.models;

import com.google.gson.annotations.SerializedName;

public class Subject {
    @SerializedName("sbId")
    private String sbId;
    @SerializedName("sbscFk")
    private String sbscFk;
    @SerializedName("sbstFk")
    private String sbstFk;
    @SerializedName("sbfyFk")
    private String sbfyFk;
    @SerializedName("sbCode")
    private String sbCode;
    @SerializedName("sbName")
    private String sbName;

    /**
     * isSelected and stStd carry no annotation, so Gson maps them by field name; isSelected starts
     * false.
     */
    private boolean isSelected;
    private String stStd;

    public String getSbId() {
        return sbId;
    }

    public void setSbId(String sbId) {
        this.sbId = sbId;
    }

    public String getSbscFk() {
        return sbscFk;
    }

    public void setSbscFk(String sbscFk) {
        this.sbscFk = sbscFk;
    }

    public String getSbstFk() {
        return sbstFk;
    }

    public void setSbstFk(String sbstFk) {
        this.sbstFk = sbstFk;
    }

    public String getSbfyFk() {
        return sbfyFk;
    }

    public void setSbfyFk(String sbfyFk) {
        this.sbfyFk = sbfyFk;
    }

    public String getSbCode() {
        return sbCode;
    }

    public void setSbCode(String sbCode) {
        this.sbCode = sbCode;
    }

    public String getSbName() {
        return sbName;
    }

    public void setSbName(String sbName) {
        this.sbName = sbName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getStStd() {
        return stStd;
    }

    public void setStStd(String stStd) {
        this.stStd = stStd;
    }

    @Override
    public boolean equals(Object obj) {
        // Two subjects are equal when their sbId values parse to the same int, so "07" and "7"
        // match; both ids must be decimal integers, since Integer.parseInt throws
        // NumberFormatException on null or other text.
        if (obj instanceof Subject){
            Subject subject = (Subject)obj;
            return (Integer.parseInt(subject.sbId)==Integer.parseInt(this.sbId));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: "07" and "7" both hash to 7, and the same parse rule on sbId
        // applies.
        return Integer.parseInt(sbId);
    }
}
