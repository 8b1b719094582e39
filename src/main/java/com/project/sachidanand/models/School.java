/*
 * Holds six string fields that are set and read through its setters and getters. It has no
 * serialization annotations, so a mapper that goes by field names uses these names as keys.
 */
package com.project.sachidanand.models;

public class School {

    private String scId;
    private String scName;
    private String scAdrs;
    private String scCity;
    private String sccDate;
    /**
     * scActive is text, not a boolean, so callers compare its string value themselves.
     */
    private String scActive;

    public String getScId() {
        return scId;
    }

    public void setScId(String scId) {
        this.scId = scId;
    }

    public String getScName() {
        return scName;
    }

    public void setScName(String scName) {
        this.scName = scName;
    }

    public String getScAdrs() {
        return scAdrs;
    }

    public void setScAdrs(String scAdrs) {
        this.scAdrs = scAdrs;
    }

    public String getScCity() {
        return scCity;
    }

    public void setScCity(String scCity) {
        this.scCity = scCity;
    }

    public String getSccDate() {
        return sccDate;
    }

    public void setSccDate(String sccDate) {
        this.sccDate = sccDate;
    }

    public String getScActive() {
        return scActive;
    }

    public void setScActive(String scActive) {
        this.scActive = scActive;
    }
}
