/*
 * Gson model of a fee reply with a status, a list of years, a list of FeeStudent rows and seven
 * summary fields from total to minimum.
 */
package com.project.sachidanand.jsonModels;

import com.google.gson.annotations.SerializedName;
import com.project.sachidanand.models.FeeStudent;
import com.project.sachidanand.models.Year;

import java.util.List;

/**
 * Reply of the fee receipt and ledger endpoints. The amounts are strings, as the receipt prints them.
 */
public class JsonLastPaidFee {
    @SerializedName("status")
    private String status;
    @SerializedName("years")
    private List<Year> yearList;
    /**
     * Shares the "feestudent" key with JsonFeeStudents, which reads the same row type.
     */
    @SerializedName("feestudent")
    private List<FeeStudent> feeStudentList;
    @SerializedName("total")
    private String total;
    @SerializedName("discount")
    private String discount;
    /**
     * The key "speccon" maps to specCon; Gson matches the annotation text exactly, so renaming the
     * field is harmless but changing the annotation stops this value from being read.
     */
    @SerializedName("speccon")
    private String specCon;
    @SerializedName("payable")
    private String payable;
    @SerializedName("paid")
    private String paid;
    @SerializedName("remain")
    private String remain;
    @SerializedName("minimum")
    private String minimum;

    public String getStatus() {
        return status;
    }

    public List<Year> getYearList() {
        return yearList;
    }

    public List<FeeStudent> getFeeStudentList() {
        return feeStudentList;
    }

    public String getTotal() {
        return total;
    }

    public String getDiscount() {
        return discount;
    }

    public String getSpecCon() {
        return specCon;
    }

    public String getPayable() {
        return payable;
    }

    public String getPaid() {
        return paid;
    }

    public String getRemain() {
        return remain;
    }

    public String getMinimum() {
        return minimum;
    }
}
