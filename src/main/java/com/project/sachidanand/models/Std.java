/*
 * Holds one row of four strings plus a local selection flag, and defines equality and hashing by
 * the numeric value of stId alone.
 */
package com.project.sachidanand.models;

import com.google.gson.annotations.SerializedName;

public class Std {

    @SerializedName("stId")
    private String stId;
    @SerializedName("stscFk")
    private String stscFk;
    @SerializedName("stfyFk")
    private String stfyFk;
    @SerializedName("stStd")
    private String stStd;
    private boolean isSelected;


    public String getStId() {
        return stId;
    }

    public void setStId(String stId) {
        this.stId = stId;
    }

    public String getStscFk() {
        return stscFk;
    }

    public void setStscFk(String stscFk) {
        this.stscFk = stscFk;
    }

    public String getStfyFk() {
        return stfyFk;
    }

    public void setStfyFk(String stfyFk) {
        this.stfyFk = stfyFk;
    }

    public String getStStd() {
        return stStd;
    }

    public void setStStd(String stStd) {
        this.stStd = stStd;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Compares parsed integers, so "07" and "7" count as equal. A null or non-numeric stId on
     * either side throws NumberFormatException, and isSelected plays no part.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Std)
            return Integer.parseInt(((Std) obj).stId) == Integer.parseInt(this.stId);
        return false;
    }

    /**
     * Matches equals by returning the parsed stId. Changing stId while the object sits in a
     * HashSet or HashMap leaves it in the wrong bucket.
     */
    @Override
    public int hashCode() {
        return Integer.parseInt(this.stId);
    }
}
