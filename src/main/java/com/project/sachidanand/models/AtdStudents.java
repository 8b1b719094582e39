/*
 * Carries one student row as String fields: sId, dvFk, sbFk and stFk, the name, roll and admission
 * number, two mobile strings and a check value. Each field is bound to an explicit Gson key, and
 * getters and setters are the only behavior.
 */
package com.project.sachidanand.models;

import com.google.gson.annotations.SerializedName;

public class AtdStudents {
    @SerializedName("sId")
    private String sId;
    @SerializedName("dvFk")
    private String dvFk;
    @SerializedName("sbFk")
    private String sbFk;
    @SerializedName("stFk")
    private String stFk;
    @SerializedName("sName")
    private String sName;
    @SerializedName("sRoll")
    private String sRoll;
    @SerializedName("pFMob")
    private String pFMob;
    @SerializedName("pMMob")
    private String pMMob;
    @SerializedName("sAdmNo")
    private String sAdmNo;
    /**
     * The Java name differs from its JSON key: Gson reads and writes this field as "atAttend".
     * Renaming isChecked leaves the JSON unchanged, but editing the annotation changes the key. It
     * is a String, not a boolean, so the checked state is whatever text the JSON or the setter
     * supplies.
     */
    @SerializedName("atAttend")
    private String isChecked;

    public AtdStudents() {
    }

    public String getsId() {
        return sId;
    }

    public void setsId(String sId) {
        this.sId = sId;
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

    public String getpFMob() {
        return pFMob;
    }

    public void setpFMob(String pFMob) {
        this.pFMob = pFMob;
    }

    public String getpMMob() {
        return pMMob;
    }

    public void setpMMob(String pMMob) {
        this.pMMob = pMMob;
    }

    public String getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(String isChecked) {
        this.isChecked = isChecked;
    }
}
