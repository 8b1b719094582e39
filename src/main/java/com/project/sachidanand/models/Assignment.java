/*
 * Holds one record of as-prefixed id, reference, document, description and date strings, along
 * with the display strings sbName, tName, stStd and dDiv. All access goes through getters and
 * setters with no validation. With no annotations, Gson's default naming ties each JSON key to the
 * exact field name, and a missing key leaves its field null.
 */
package com.project.sachidanand.models;

public class Assignment {
    /**
     * asDoc is stored as text only; the class holds no file contents and looks nothing up from it.
     */
    private String asId,astFk,asstFk,asdvFk,assubFk,asDoc,asDesc,ascDate,asuDate;
    private String sbName;
    private String tName,stStd,dDiv,asfyFk;

    public Assignment() {
    }

    public String getAsId() {
        return asId;
    }

    public void setAsId(String asId) {
        this.asId = asId;
    }

    public String getAstFk() {
        return astFk;
    }

    public void setAstFk(String astFk) {
        this.astFk = astFk;
    }

    public String getAsstFk() {
        return asstFk;
    }

    public void setAsstFk(String asstFk) {
        this.asstFk = asstFk;
    }

    public String getAsscFk() {
        return asscFk;
    }

    public void setAsscFk(String asscFk) {
        this.asscFk = asscFk;
    }

    /**
     * asscFk is declared after its accessors, but Java resolves field names across the whole class
     * body, so the getter and setter above work regardless. Moving this line changes no behavior.
     */
    private String asscFk;

    public String getAsdvFk() {
        return asdvFk;
    }

    public void setAsdvFk(String asdvFk) {
        this.asdvFk = asdvFk;
    }

    public String getAssubFk() {
        return assubFk;
    }

    public void setAssubFk(String assubFk) {
        this.assubFk = assubFk;
    }

    public String getAsDoc() {
        return asDoc;
    }

    public void setAsDoc(String asDoc) {
        this.asDoc = asDoc;
    }

    public String getAsDesc() {
        return asDesc;
    }

    public void setAsDesc(String asDesc) {
        this.asDesc = asDesc;
    }

    public String getAscDate() {
        return ascDate;
    }

    public void setAscDate(String ascDate) {
        this.ascDate = ascDate;
    }

    public String getAsuDate() {
        return asuDate;
    }

    public void setAsuDate(String asuDate) {
        this.asuDate = asuDate;
    }

    public String getSbName() {
        return sbName;
    }

    public void setSbName(String sbName) {
        this.sbName = sbName;
    }

    public String gettName() {
        return tName;
    }

    public void settName(String tName) {
        this.tName = tName;
    }

    public String getAsfyFk() {
        return asfyFk;
    }

    public void setAsfyFk(String asfyFk) {
        this.asfyFk = asfyFk;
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
