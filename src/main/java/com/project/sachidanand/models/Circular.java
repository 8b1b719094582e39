/*
 * Holds one record of c-prefixed String fields: cId, the cscFk, cstFk, cdvFk and cfyFk references,
 * and cTitle, cFor, cDoc, cDesc, ccDate and cuDate. These are read and written only through
 * getters and setters.
 */
package com.project.sachidanand.models;

public class Circular {
    /**
     * With no Gson annotations, the JSON must use these exact names, including case, such as
     * "cTitle" and "ccDate". A missing key leaves its field null.
     */
    private String cId,cscFk,cstFk,cdvFk,cTitle,cFor,cDoc,cDesc,ccDate,cuDate,cfyFk;

    public Circular() {
    }

    public String getcId() {
        return cId;
    }

    public void setcId(String cId) {
        this.cId = cId;
    }

    public String getCscFk() {
        return cscFk;
    }

    public void setCscFk(String cscFk) {
        this.cscFk = cscFk;
    }

    public String getCstFk() {
        return cstFk;
    }

    public void setCstFk(String cstFk) {
        this.cstFk = cstFk;
    }

    public String getCdvFk() {
        return cdvFk;
    }

    public void setCdvFk(String cdvFk) {
        this.cdvFk = cdvFk;
    }

    public String getcTitle() {
        return cTitle;
    }

    public void setcTitle(String cTitle) {
        this.cTitle = cTitle;
    }

    public String getcFor() {
        return cFor;
    }

    public void setcFor(String cFor) {
        this.cFor = cFor;
    }

    public String getcDoc() {
        return cDoc;
    }

    public void setcDoc(String cDoc) {
        this.cDoc = cDoc;
    }

    public String getcDesc() {
        return cDesc;
    }

    public void setcDesc(String cDesc) {
        this.cDesc = cDesc;
    }

    public String getCcDate() {
        return ccDate;
    }

    public void setCcDate(String ccDate) {
        this.ccDate = ccDate;
    }

    public String getCuDate() {
        return cuDate;
    }

    public void setCuDate(String cuDate) {
        this.cuDate = cuDate;
    }

    public String getCfyFk() {
        return cfyFk;
    }

    public void setCfyFk(String cfyFk) {
        this.cfyFk = cfyFk;
    }
}
