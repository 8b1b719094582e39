/*
 * Holds a parsed server reply with a status and message, lists of FeeStudent and FeeStructure
 * rows, one TRoutes object and an fsId string. Gson creates it through the no-argument constructor
 * and fills each field from its annotated key. Callers then read the values through the getters,
 * and the setters only swap references. Any key missing from the JSON leaves its field null.
 */
package com.project.sachidanand.jsonModels;

import com.google.gson.annotations.SerializedName;
import com.project.sachidanand.models.FeeStructure;
import com.project.sachidanand.models.FeeStudent;
import com.project.sachidanand.models.TRoutes;

import java.util.List;

public class JsonSFeeStatus {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    /**
     * Gson reads this list from either "feestudent" or "studentfee" but always writes it as
     * "feestudent". When neither key is present the field stays null rather than becoming an empty
     * list, so callers must check for null before iterating.
     */
    @SerializedName(value = "feestudent",alternate = "studentfee")
    private List<FeeStudent> feeStudentList;
    /**
     * The route arrives as a single object under "route", not as a list like the other payloads
     * here.
     */
    @SerializedName("route")
    private TRoutes routes;
    @SerializedName("feetotal")
    private List<FeeStructure> feeTotalList;
    @SerializedName("fsId")
    private String fsId;
    public JsonSFeeStatus() {
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<FeeStudent> getFeeStudentList() {
        return feeStudentList;
    }

    public void setFeeStudentList(List<FeeStudent> feeStudentList) {
        this.feeStudentList = feeStudentList;
    }

    public TRoutes getRoutes() {
        return routes;
    }

    public void setRoutes(TRoutes routes) {
        this.routes = routes;
    }

    public List<FeeStructure> getFeeTotalList() {
        return feeTotalList;
    }

    public void setFeeTotalList(List<FeeStructure> feeTotalList) {
        this.feeTotalList = feeTotalList;
    }

    public String getFsId() {
        return fsId;
    }

    public void setFsId(String fsId) {
        this.fsId = fsId;
    }
}
