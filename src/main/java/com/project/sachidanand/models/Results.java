/*
 * Holds one result row as a flat set of strings that Gson fills from a JSON object and that
 * callers read back through the getters. The first eleven fields carry @SerializedName keys equal
 * to their own names. The ex-, et- and sbName fields carry no annotation, so for Gson every key is
 * simply the field name. Marks, statuses and dates stay as text here, and any parsing to numbers
 * or dates has to happen in the caller.
 */
package com.project.sachidanand.models;

import com.google.gson.annotations.SerializedName;

public class Results {
    @SerializedName("rId")
    private String rId;
    @SerializedName("rscFk")
    private String rscFk;
    @SerializedName("rfyFk")
    private String rfyFk;
    @SerializedName("retFk")
    private String retFk;
    @SerializedName("rexFk")
    private String rexFk;
    @SerializedName("rsFk")
    private String rsFk;
    @SerializedName("rstFk")
    private String rstFk;
    @SerializedName("rsbFk")
    private String rsbFk;
    @SerializedName("rMark")
    private String rMark;
    @SerializedName("rStatus")
     private String rStatus;
     @SerializedName("rcDate")
     private String rcDate;

     /**
      * From here on the fields have no annotation, so Gson maps each one by its field name.
      * Renaming one of these changes the JSON key it reads. Renaming an annotated field above does
      * not, because the annotation fixes its key.
      */
     private String exId;
    private String exDate;
    private String exTime;

    private String etId;
    private String etTerm;
    private String etPMark;
    private String etTMark;
    private String etAddBy;
    private String etcDate;

    private String sbName;

    /**
     * Each getter and setter below only reads or replaces its field, and none checks for null. A
     * key missing from the JSON therefore leaves its getter returning null.
     */
    public String getrId() {
        return rId;
    }

    public void setrId(String rId) {
        this.rId = rId;
    }

    public String getRscFk() {
        return rscFk;
    }

    public void setRscFk(String rscFk) {
        this.rscFk = rscFk;
    }

    public String getRfyFk() {
        return rfyFk;
    }

    public void setRfyFk(String rfyFk) {
        this.rfyFk = rfyFk;
    }

    public String getRetFk() {
        return retFk;
    }

    public void setRetFk(String retFk) {
        this.retFk = retFk;
    }

    public String getRexFk() {
        return rexFk;
    }

    public void setRexFk(String rexFk) {
        this.rexFk = rexFk;
    }

    public String getRsFk() {
        return rsFk;
    }

    public void setRsFk(String rsFk) {
        this.rsFk = rsFk;
    }

    public String getRstFk() {
        return rstFk;
    }

    public void setRstFk(String rstFk) {
        this.rstFk = rstFk;
    }

    public String getRsbFk() {
        return rsbFk;
    }

    public void setRsbFk(String rsbFk) {
        this.rsbFk = rsbFk;
    }

    /**
     * rMark is a String, so a mark such as "45" must be parsed by the caller. A blank or
     * non-numeric value from the server is passed through unchanged.
     */
    public String getrMark() {
        return rMark;
    }

    public void setrMark(String rMark) {
        this.rMark = rMark;
    }

    public String getrStatus() {
        return rStatus;
    }

    public void setrStatus(String rStatus) {
        this.rStatus = rStatus;
    }

    public String getRcDate() {
        return rcDate;
    }

    public void setRcDate(String rcDate) {
        this.rcDate = rcDate;
    }

    public String getExId() {
        return exId;
    }

    public void setExId(String exId) {
        this.exId = exId;
    }

    public String getExDate() {
        return exDate;
    }

    public void setExDate(String exDate) {
        this.exDate = exDate;
    }

    public String getExTime() {
        return exTime;
    }

    public void setExTime(String exTime) {
        this.exTime = exTime;
    }

    public String getEtId() {
        return etId;
    }

    public void setEtId(String etId) {
        this.etId = etId;
    }

    public String getEtTerm() {
        return etTerm;
    }

    public void setEtTerm(String etTerm) {
        this.etTerm = etTerm;
    }

    public String getEtPMark() {
        return etPMark;
    }

    public void setEtPMark(String etPMark) {
        this.etPMark = etPMark;
    }

    public String getEtTMark() {
        return etTMark;
    }

    public void setEtTMark(String etTMark) {
        this.etTMark = etTMark;
    }

    public String getEtAddBy() {
        return etAddBy;
    }

    public void setEtAddBy(String etAddBy) {
        this.etAddBy = etAddBy;
    }

    public String getEtcDate() {
        return etcDate;
    }

    public void setEtcDate(String etcDate) {
        this.etcDate = etcDate;
    }

    public String getSbName() {
        return sbName;
    }

    public void setSbName(String sbName) {
        this.sbName = sbName;
    }
}
