/*
 * Data holder for one old-fee record: eight string fields, each with a getter, a setter and a
 * @SerializedName key equal to the field name. Gson therefore maps JSON keys such as ofTxnId
 * straight onto the matching field, whatever naming policy is set.
 */
package com.project.sachidanand.models;

import com.google.gson.annotations.SerializedName;

public class OldFee {

    /**
     * All values, including the fee amount and the transaction date, are kept as the strings
     * received, with no parsing or checks in this class.
     */
    @SerializedName("ofId")
    private String ofId;

    @SerializedName("ofsName")
    private String ofsName;

    @SerializedName("offName")
    private String offName;

    @SerializedName("ofFees")
    private String ofFees;

    @SerializedName("ofsAdmNo")
    private String ofsAdmNo;

    @SerializedName("ofTxnId")
    private String ofTxnId;

    @SerializedName("ofTxnDate")
    private String ofTxnDate;

    /**
     * No fixed set of status values is enforced here; whatever string arrives is stored.
     */
    @SerializedName("ofStatus")
    private String ofStatus;

    public String getOfId() {
        return ofId;
    }

    public void setOfId(String ofId) {
        this.ofId = ofId;
    }

    public String getOfsName() {
        return ofsName;
    }

    public void setOfsName(String ofsName) {
        this.ofsName = ofsName;
    }

    public String getOffName() {
        return offName;
    }

    public void setOffName(String offName) {
        this.offName = offName;
    }

    public String getOfFees() {
        return ofFees;
    }

    public void setOfFees(String ofFees) {
        this.ofFees = ofFees;
    }

    public String getOfsAdmNo() {
        return ofsAdmNo;
    }

    public void setOfsAdmNo(String ofsAdmNo) {
        this.ofsAdmNo = ofsAdmNo;
    }

    public String getOfTxnId() {
        return ofTxnId;
    }

    public void setOfTxnId(String ofTxnId) {
        this.ofTxnId = ofTxnId;
    }

    public String getOfTxnDate() {
        return ofTxnDate;
    }

    public void setOfTxnDate(String ofTxnDate) {
        this.ofTxnDate = ofTxnDate;
    }

    public String getOfStatus() {
        return ofStatus;
    }

    public void setOfStatus(String ofStatus) {
        this.ofStatus = ofStatus;
    }
}
