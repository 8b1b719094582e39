/*
 * Holds one record of e-prefixed String fields: eId, the escFk reference, eTitle, eDoc and eDesc
 * text, and the eDate, ecDate and euDate strings. These are read and written only through getters
 * and setters.
 */
package com.project.sachidanand.models;

public class Events {
    /**
     * With no Gson annotations, JSON keys must equal these names. The three date fields are
     * independent Strings, with no parsing and no ordering check between them.
     */
    private String eId,escFk,eTitle,eDoc,eDesc,eDate,ecDate,euDate;

    public Events() {
    }

    public String geteId() {
        return eId;
    }

    public void seteId(String eId) {
        this.eId = eId;
    }

    public String getEscFk() {
        return escFk;
    }

    public void setEscFk(String escFk) {
        this.escFk = escFk;
    }

    public String geteTitle() {
        return eTitle;
    }

    public void seteTitle(String eTitle) {
        this.eTitle = eTitle;
    }

    public String geteDoc() {
        return eDoc;
    }

    public void seteDoc(String eDoc) {
        this.eDoc = eDoc;
    }

    public String geteDesc() {
        return eDesc;
    }

    public void seteDesc(String eDesc) {
        this.eDesc = eDesc;
    }

    public String geteDate() {
        return eDate;
    }

    public void seteDate(String eDate) {
        this.eDate = eDate;
    }

    public String getEcDate() {
        return ecDate;
    }

    public void setEcDate(String ecDate) {
        this.ecDate = ecDate;
    }

    public String getEuDate() {
        return euDate;
    }

    public void setEuDate(String euDate) {
        this.euDate = euDate;
    }
}
