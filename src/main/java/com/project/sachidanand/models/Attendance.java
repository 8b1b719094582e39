/*
 * Holds one attendance row as String fields: ae-prefixed ids, references, a date and an attend
 * value, plus display strings such as sName, sbName, tName, stStd and dDiv. Some fields carry
 * @SerializedName and some do not, but every annotation repeats its field's own name. Under Gson's
 * default naming every JSON key therefore equals the field name either way. Nothing is derived;
 * getters and setters are the only behavior.
 */
package com.project.sachidanand.models;

import com.google.gson.annotations.SerializedName;

public class Attendance {
    /**
     * These four fields have no annotation. Default naming maps them to "aeId", "aesFk", "aecDate"
     * and "aeAttend", but a FieldNamingPolicy set on the Gson instance would rename them while
     * leaving the annotated fields untouched.
     */
    private String aeId,aesFk,aecDate,aeAttend;
    @SerializedName("aestFk")
    private String aestFk;
    @SerializedName("aesbFk")
    private String aesbFk;
    @SerializedName("aedvFk")
    private String aedvFk;
    @SerializedName("aescFk")
    private String aescFk;
    @SerializedName("aefyFk")
    private String aefyFk;
    /**
     * The same split applies here: sName, tName, stStd and dDiv follow the Gson instance's naming
     * policy, while sRoll, sAdmNo, sMob, sbName, aetFk and sbCode are fixed by their annotations.
     */
    private String sName;
    @SerializedName("sRoll")
    private String sRoll;
    @SerializedName("sAdmNo")
    private String sAdmNo;
    @SerializedName("sMob")
    private String sMob;
    @SerializedName("sbName")
    private String sbName;
    private String tName;
    @SerializedName("aetFk")
    private String aetFk;
    private String stStd;
    private String dDiv;
    @SerializedName("sbCode")
    private String sbCode;

    public Attendance() {
    }

    public String getAeId() {
        return aeId;
    }

    public void setAeId(String aeId) {
        this.aeId = aeId;
    }

    public String getAescFk() {
        return aescFk;
    }

    public void setAescFk(String aescFk) {
        this.aescFk = aescFk;
    }

    public String getAefyFk() {
        return aefyFk;
    }

    public void setAefyFk(String aefyFk) {
        this.aefyFk = aefyFk;
    }

    public String getAestFk() {
        return aestFk;
    }

    public void setAestFk(String aestFk) {
        this.aestFk = aestFk;
    }

    public String getAedvFk() {
        return aedvFk;
    }

    public void setAedvFk(String aedvFk) {
        this.aedvFk = aedvFk;
    }

    public String getAesFk() {
        return aesFk;
    }

    public void setAesFk(String aesFk) {
        this.aesFk = aesFk;
    }

    public String getAetFk() {
        return aetFk;
    }

    public void setAetFk(String aetFk) {
        this.aetFk = aetFk;
    }

    public String getAesbFk() {
        return aesbFk;
    }

    public void setAesbFk(String aesbFk) {
        this.aesbFk = aesbFk;
    }

    /**
     * aeAttend is returned exactly as stored; no mapping to a boolean or other code happens in
     * this class.
     */
    public String getAeAttend() {
        return aeAttend;
    }

    public void setAeAttend(String aeAttend) {
        this.aeAttend = aeAttend;
    }

    /**
     * aecDate is raw text; no date parsing or format check is done here.
     */
    public String getAecDate() {
        return aecDate;
    }

    public void setAecDate(String aecDate) {
        this.aecDate = aecDate;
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

    public String getsMob() {
        return sMob;
    }

    public void setsMob(String sMob) {
        this.sMob = sMob;
    }

    public String gettName() {
        return tName;
    }

    public void settName(String tName) {
        this.tName = tName;
    }

    public String getStStd() {
        return stStd;
    }

    public void setStStd(String stStd) {
        this.stStd = stStd;
    }

    public String getdDiv() {
        return dDiv;
    }

    public void setdDiv(String dDiv) {
        this.dDiv = dDiv;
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
}
