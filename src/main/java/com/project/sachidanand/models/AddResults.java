/*
 * Carries one row of String fields: rId and the rexFk, rstFk, retFk, rsFk and rsbFk references,
 * rMark, rStatus and rcDate, the sbFk, stFk and dvFk references, and sName, sRoll and sAdmNo. Each
 * field has an explicit Gson key equal to its own name, so renaming a field in Java leaves the
 * JSON unchanged. Gson builds the object through the no-argument constructor and sets the fields
 * by reflection. The getters and setters add no checks or conversions.
 */
package com.project.sachidanand.models;

import com.google.gson.annotations.SerializedName;

public class AddResults {
    @SerializedName("rId")
    private String rId;
    @SerializedName("rexFk")
    private String rexFk;
    @SerializedName("rstFk")
    private String rstFk;
    @SerializedName("retFk")
    private String retFk;
    @SerializedName("rsFk")
    private String rsFk;
    @SerializedName("rsbFk")
    private String rsbFk;
    /**
     * A JSON number sent under "rMark" is read into this String as its text, so callers do any
     * numeric parsing themselves.
     */
    @SerializedName("rMark")
    private String rMark;
    @SerializedName("rStatus")
    private String rStatus;
    /**
     * rcDate is kept as raw text; no date format is parsed or checked here.
     */
    @SerializedName("rcDate")
    private String rcDate;
    @SerializedName("sbFk")
    private String sbFk;
    @SerializedName("stFk")
    private String stFk;
    @SerializedName("dvFk")
    private String dvFk;

    /**
     * sName, sRoll and sAdmNo sit apart from the r-prefixed fields, and nothing in the class ties
     * them together. Like every other field, each stays null when its key is absent.
     */
    @SerializedName("sName")
    private String sName;
    @SerializedName("sRoll")
    private String sRoll;
    @SerializedName("sAdmNo")
    private String sAdmNo;

    public AddResults() {
    }

    public String getrId() {
        return rId;
    }

    public void setrId(String rId) {
        this.rId = rId;
    }

    public String getRexFk() {
        return rexFk;
    }

    public void setRexFk(String rexFk) {
        this.rexFk = rexFk;
    }

    public String getRstFk() {
        return rstFk;
    }

    public void setRstFk(String rstFk) {
        this.rstFk = rstFk;
    }

    public String getRetFk() {
        return retFk;
    }

    public void setRetFk(String retFk) {
        this.retFk = retFk;
    }

    public String getRsFk() {
        return rsFk;
    }

    public void setRsFk(String rsFk) {
        this.rsFk = rsFk;
    }

    public String getRsbFk() {
        return rsbFk;
    }

    public void setRsbFk(String rsbFk) {
        this.rsbFk = rsbFk;
    }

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

    public String getSbFk() {
        return sbFk;
    }

    public void setSbFk(String sbFk) {
        this.sbFk = sbFk;
    }

    public String getStFk() {
        return stFk;
    }

    public void setStFk(String stFk) {
        this.stFk = stFk;
    }

    public String getDvFk() {
        return dvFk;
    }

    public void setDvFk(String dvFk) {
        this.dvFk = dvFk;
    }

    public String getsName() {
        return sName;
    }

    public void setsName(String sName) {
        this.sName = sName;
    }

    public String getsRoll() {
        return sRoll;
    }

    public void setsRoll(String sRoll) {
        this.sRoll = sRoll;
    }

    public String getsAdmNo() {
        return sAdmNo;
    }

    public void setsAdmNo(String sAdmNo) {
        this.sAdmNo = sAdmNo;
    }
}
