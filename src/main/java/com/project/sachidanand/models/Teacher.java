/*
 * Holds one teacher record as 22 string fields with plain getters and setters; unlike Students it
 * has no Gson annotations and does not implement Parcelable, so any JSON keys must match the field
 * names exactly.
 */
package com.project.sachidanand.models;

/**
 * No constructor is declared, so the implicit no-arg one leaves every field null until a setter or
 * Gson fills it.
 */
public class Teacher {
    private String tId;
    private String tscFk;
    private String tfyFk;
    private String tstFk;
    private String tdvFk;
    private String tUsName;
    private String tName;
    private String tMob;
    private String tEmail;
    private String tEdu;
    private String tGender;
    private String tDesg;
    private String tJoining;
    private String tAdrs;
    /**
     * tToken and tFcmId mirror sToken and sFcmId in Students in shape but are separate fields with
     * their own keys.
     */
    private String tToken;
    private String tFcmId;
    private String tProfilePic;
    private String tcDate;
    private String tuDate;
    private String tActive;
    /**
     * stStd and dDiv also appear under the same names in Students and TimeTable, and stStd in
     * Subject, so one key name fills the matching field in whichever of these classes is read.
     */
    private String stStd;
    private String dDiv;

    /**
     * Accessor names keep the field's lowercase first letter after get or set, as in gettId for
     * tId; anything that derives property names from method names must use these exact names.
     */
    public String gettId() {
        return tId;
    }

    public void settId(String tId) {
        this.tId = tId;
    }

    public String getTscFk() {
        return tscFk;
    }

    public void setTscFk(String tscFk) {
        this.tscFk = tscFk;
    }

    public String getTfyFk() {
        return tfyFk;
    }

    public void setTfyFk(String tfyFk) {
        this.tfyFk = tfyFk;
    }

    public String getTstFk() {
        return tstFk;
    }

    public void setTstFk(String tstFk) {
        this.tstFk = tstFk;
    }

    public String getTdvFk() {
        return tdvFk;
    }

    public void setTdvFk(String tdvFk) {
        this.tdvFk = tdvFk;
    }

    public String gettUsName() {
        return tUsName;
    }

    public void settUsName(String tUsName) {
        this.tUsName = tUsName;
    }

    public String gettName() {
        return tName;
    }

    public void settName(String tName) {
        this.tName = tName;
    }

    public String gettMob() {
        return tMob;
    }

    public void settMob(String tMob) {
        this.tMob = tMob;
    }

    public String gettEmail() {
        return tEmail;
    }

    public void settEmail(String tEmail) {
        this.tEmail = tEmail;
    }

    public String gettEdu() {
        return tEdu;
    }

    public void settEdu(String tEdu) {
        this.tEdu = tEdu;
    }

    public String gettGender() {
        return tGender;
    }

    public void settGender(String tGender) {
        this.tGender = tGender;
    }

    public String gettDesg() {
        return tDesg;
    }

    public void settDesg(String tDesg) {
        this.tDesg = tDesg;
    }

    public String gettJoining() {
        return tJoining;
    }

    public void settJoining(String tJoining) {
        this.tJoining = tJoining;
    }

    public String gettAdrs() {
        return tAdrs;
    }

    public void settAdrs(String tAdrs) {
        this.tAdrs = tAdrs;
    }

    public String gettToken() {
        return tToken;
    }

    public void settToken(String tToken) {
        this.tToken = tToken;
    }

    public String gettFcmId() {
        return tFcmId;
    }

    public void settFcmId(String tFcmId) {
        this.tFcmId = tFcmId;
    }

    public String gettProfilePic() {
        return tProfilePic;
    }

    public void settProfilePic(String tProfilePic) {
        this.tProfilePic = tProfilePic;
    }

    /**
     * tcDate and tuDate are raw strings; no date parsing or format check happens in this class.
     */
    public String getTcDate() {
        return tcDate;
    }

    public void setTcDate(String tcDate) {
        this.tcDate = tcDate;
    }

    public String getTuDate() {
        return tuDate;
    }

    public void setTuDate(String tuDate) {
        this.tuDate = tuDate;
    }

    /**
     * tActive is held as text, so callers test it by string comparison rather than as a boolean.
     */
    public String gettActive() {
        return tActive;
    }

    public void settActive(String tActive) {
        this.tActive = tActive;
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
