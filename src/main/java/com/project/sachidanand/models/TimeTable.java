/*
 * Holds one timetable entry as strings: its own tt-prefixed fields plus sbName, sbCode, tName,
 * stStd and dDiv, which share names with fields of Subject, Teacher and Students. Because Gson
 * maps fields by name, one JSON object carrying all these keys fills both the entry and its
 * display values. The accessors only read and assign.
 */
package com.project.sachidanand.models;

import com.google.gson.annotations.SerializedName;

public class TimeTable {
    private String ttId;
    private String ttscFk;
    private String ttfyFk;
    /**
     * Only ttstFk and ttdvFk are annotated, and their keys equal the field names, so Gson maps
     * every field in this class by its own name either way.
     */
    @SerializedName("ttstFk")
    private String ttstFk;
    @SerializedName("ttdvFk")
    private String ttdvFk;
    private String tttFk;
    private String ttsbFk;
    /**
     * ttLNo, ttDay and ttYear are strings, so sorting them compares text, where "10" comes before
     * "9"; parse them first for numeric order.
     */
    private String ttLNo;
    private String ttDay;
    private String ttYear;
    private String ttcDate;
    private String ttuDate;

    /**
     * These five are not tt-prefixed; the JSON must use exactly these keys, such as "sbName" and
     * "tName", to fill them.
     */
    private String sbName;
    private String sbCode;
    private String tName;
    private String stStd;
    private String dDiv;

    public String getTtId() {
        return ttId;
    }

    public void setTtId(String ttId) {
        this.ttId = ttId;
    }

    public String getTtscFk() {
        return ttscFk;
    }

    public void setTtscFk(String ttscFk) {
        this.ttscFk = ttscFk;
    }

    public String getTtfyFk() {
        return ttfyFk;
    }

    public void setTtfyFk(String ttfyFk) {
        this.ttfyFk = ttfyFk;
    }

    public String getTtstFk() {
        return ttstFk;
    }

    public void setTtstFk(String ttstFk) {
        this.ttstFk = ttstFk;
    }

    public String getTtdvFk() {
        return ttdvFk;
    }

    public void setTtdvFk(String ttdvFk) {
        this.ttdvFk = ttdvFk;
    }

    public String getTttFk() {
        return tttFk;
    }

    public void setTttFk(String tttFk) {
        this.tttFk = tttFk;
    }

    public String getTtsbFk() {
        return ttsbFk;
    }

    public void setTtsbFk(String ttsbFk) {
        this.ttsbFk = ttsbFk;
    }

    public String getTtLNo() {
        return ttLNo;
    }

    public void setTtLNo(String ttLNo) {
        this.ttLNo = ttLNo;
    }

    public String getTtDay() {
        return ttDay;
    }

    public void setTtDay(String ttDay) {
        this.ttDay = ttDay;
    }

    public String getTtYear() {
        return ttYear;
    }

    public void setTtYear(String ttYear) {
        this.ttYear = ttYear;
    }

    public String getTtcDate() {
        return ttcDate;
    }

    public void setTtcDate(String ttcDate) {
        this.ttcDate = ttcDate;
    }

    public String getTtuDate() {
        return ttuDate;
    }

    public void setTtuDate(String ttuDate) {
        this.ttuDate = ttuDate;
    }

    public String getSbName() {
        return sbName;
    }

    public void setSbName(String sbName) {
        this.sbName = sbName;
    }

    public String getSbCode() {
        return sbCode;
    }

    public void setSbCode(String sbCode) {
        this.sbCode = sbCode;
    }

    /**
     * Named gettName like the accessor in Teacher, but returns this entry's own tName copy.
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
