/*
 * Holds one row made of at-prefixed id and reference strings plus the display strings sbName,
 * tName, stStd and dDiv. All access goes through getters and setters with no checks. With no Gson
 * annotations, JSON keys must equal these field names under default naming, and absent keys leave
 * fields null.
 */
package com.project.sachidanand.models;

public class AssignTeacher {
    private String atId,atstFk,atsuFk,atTFk,atscFk,atfyFk,atdvFk;

    /**
     * Assignment and Attendance use these same field names (sbName, tName, stStd, dDiv), so the
     * same JSON keys fill them in all three classes.
     */
    private String sbName;
    private String tName,stStd,dDiv;

    public AssignTeacher() {
    }

    public String getAtId() {
        return atId;
    }

    public void setAtId(String atId) {
        this.atId = atId;
    }

    public String getAtscFk() {
        return atscFk;
    }

    public void setAtscFk(String atscFk) {
        this.atscFk = atscFk;
    }

    public String getAtfyFk() {
        return atfyFk;
    }

    public void setAtfyFk(String atfyFk) {
        this.atfyFk = atfyFk;
    }

    public String getAtTFk() {
        return atTFk;
    }

    public void setAtTFk(String atTFk) {
        this.atTFk = atTFk;
    }

    public String getAtstFk() {
        return atstFk;
    }

    public void setAtstFk(String atstFk) {
        this.atstFk = atstFk;
    }

    public String getAtdvFk() {
        return atdvFk;
    }

    public void setAtdvFk(String atdvFk) {
        this.atdvFk = atdvFk;
    }

    public String getAtsuFk() {
        return atsuFk;
    }

    public void setAtsuFk(String atsuFk) {
        this.atsuFk = atsuFk;
    }

    public String gettName() {
        return tName;
    }

    public void settName(String tName) {
        this.tName = tName;
    }

    public String getSbName() {
        return sbName;
    }

    public void setSbName(String sbName) {
        this.sbName = sbName;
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
}
