/*
 * Gson model of a reply listing FeeStudent rows under "feestudent", with status and message.
 */
package com.project.sachidanand.jsonModels;

import com.google.gson.annotations.SerializedName;
import com.project.sachidanand.models.FeeStudent;

import java.util.List;

public class JsonFeeStudents {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    /**
     * JsonLastPaidFee reads FeeStudent rows from the same "feestudent" key.
     */
    @SerializedName("feestudent")
    private List<FeeStudent> feeStudentList;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<FeeStudent> getFeeStudentList() {
        return feeStudentList;
    }
}
