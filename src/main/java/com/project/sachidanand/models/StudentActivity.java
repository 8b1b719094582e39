/*
 * Holds one activity entry as strings that Gson fills from JSON, with a getter and setter for
 * every field. Eleven fields carry @SerializedName keys equal to their names. tName, stStd and
 * dDiv have none, which for Gson gives the same field-name keys. Nothing here checks or converts
 * the values, so dates stay as text.
 */
package com.project.sachidanand.models;

import com.google.gson.annotations.SerializedName;

public class StudentActivity {

    @SerializedName("saId")
    private String saId;

    /**
     * These three fields have no annotation, so Gson reads them by field name. Renaming one
     * changes the key it expects and leaves it null if the server keeps the old key.
     */
    private String tName;
    private String stStd;
    private String dDiv;

    @SerializedName("sascFk")
    private String sascFk;
    @SerializedName("sadvFk")
    private String sadvFk;
    @SerializedName("sastFk")
    private String sastFk;
    @SerializedName("satFk")
    private String satFk;
    @SerializedName("sasFk")
    private String sasFk;
    @SerializedName("safyFk")
    private String safyFk;
    @SerializedName("saTitle")
    private String saTitle;
    /**
     * saDoc is kept as the server's raw string, and building any path or link from it is left to
     * the caller.
     */
    @SerializedName("saDoc")
    private String saDoc;
    @SerializedName("saDesc")
    private String saDesc;
    @SerializedName("sacDate")
    private String sacDate;


    public String getSaId() {
        return saId;
    }

    public void setSaId(String saId) {
        this.saId = saId;
    }

    public String getSascFk() {
        return sascFk;
    }

    public void setSascFk(String sascFk) {
        this.sascFk = sascFk;
    }

    public String getSafyFk() {
        return safyFk;
    }

    public void setSafyFk(String safyFk) {
        this.safyFk = safyFk;
    }

    public String getSastFk() {
        return sastFk;
    }

    public void setSastFk(String sastFk) {
        this.sastFk = sastFk;
    }

    public String getSatFk() {
        return satFk;
    }

    public void setSatFk(String satFk) {
        this.satFk = satFk;
    }

    public String getSadvFk() {
        return sadvFk;
    }

    public void setSadvFk(String sadvFk) {
        this.sadvFk = sadvFk;
    }

    public String getSasFk() {
        return sasFk;
    }

    public void setSasFk(String sasFk) {
        this.sasFk = sasFk;
    }

    public String getSaTitle() {
        return saTitle;
    }

    public void setSaTitle(String saTitle) {
        this.saTitle = saTitle;
    }

    public String getSaDoc() {
        return saDoc;
    }

    public void setSaDoc(String saDoc) {
        this.saDoc = saDoc;
    }

    public String getSaDesc() {
        return saDesc;
    }

    public void setSaDesc(String saDesc) {
        this.saDesc = saDesc;
    }

    public String getSacDate() {
        return sacDate;
    }

    public void setSacDate(String sacDate) {
        this.sacDate = sacDate;
    }

    /**
     * These getter names keep the lowercase letter after "get", as in gettName and getdDiv, so a
     * search for getTName will not find them.
     */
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
}
