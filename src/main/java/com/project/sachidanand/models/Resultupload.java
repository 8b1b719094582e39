/*
 * Holds a record of eight string fields that Gson fills from JSON and that callers read and change
 * through plain getters and setters.
 */
package com.project.sachidanand.models;

import com.google.gson.annotations.SerializedName;

public class Resultupload {

    /**
     * Gson reads and writes this field under the key "rId", not "reId", so getReId returns the
     * value sent as rId. The other seven fields have no annotation and use their own names as
     * keys.
     */
    @SerializedName("rId")
    private String reId;
    private String resFk;
    private String rescFk;
    private String refyFk;
    private String reExam;
    /**
     * reDoc is kept as the raw string from the server, and no path or link handling happens in
     * this class.
     */
    private String reDoc;
    private String restFk;
    private String recDate;

    public String getReId() {
        return reId;
    }

    public void setReId(String reId) {
        this.reId = reId;
    }

    public String getResFk() {
        return resFk;
    }

    public void setResFk(String resFk) {
        this.resFk = resFk;
    }

    public String getRescFk() {
        return rescFk;
    }

    public void setRescFk(String rescFk) {
        this.rescFk = rescFk;
    }

    public String getRefyFk() {
        return refyFk;
    }

    public void setRefyFk(String refyFk) {
        this.refyFk = refyFk;
    }

    public String getReExam() {
        return reExam;
    }

    public void setReExam(String reExam) {
        this.reExam = reExam;
    }

    public String getReDoc() {
        return reDoc;
    }

    public void setReDoc(String reDoc) {
        this.reDoc = reDoc;
    }

    public String getRestFk() {
        return restFk;
    }

    public void setRestFk(String restFk) {
        this.restFk = restFk;
    }

    public String getRecDate() {
        return recDate;
    }

    public void setRecDate(String recDate) {
        this.recDate = recDate;
    }
}
