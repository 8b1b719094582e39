/*
 * Holds one student fee record as twenty-eight string fields, parcelable for passing between
 * Android components and mapped from JSON by Gson. Twenty-four fields carry @SerializedName keys
 * equal to their names, while stStd, dDiv, sName and sMob follow the Gson naming policy.
 * writeToParcel and the Parcel constructor share one fixed field order. equals treats two records
 * as the same when the parsed fsPriority and fsstFk numbers match and fsFk matches ignoring case,
 * so fields such as fsTotal or fsPayStatus may differ between equal objects.
 */
package com.project.sachidanand.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FeeStudent implements Parcelable {

    /**
     * Each annotation fixes the JSON key to the field's own name, so a field naming policy on the
     * Gson instance does not rename these keys.
     */
    @SerializedName("fsId")
    private String fsId;

    @SerializedName("fsfyFk")
    private String fsfyFk;

    /**
     * fsFk is one of the three values that equals compares, matched without regard to case.
     */
    @SerializedName("fsFk")
    private String fsFk;

    @SerializedName("fssFk")
    private String fssFk;

    /**
     * fsstFk is parsed as an integer in equals, the same way as fsPriority.
     */
    @SerializedName("fsstFk")
    private String fsstFk;

    @SerializedName("fsTitle")
    private String fsTitle;

    @SerializedName("fsType")
    private String fsType;

    @SerializedName("fsMonth")
    private String fsMonth;

    @SerializedName("fsFee")
    private String fsFee;

    @SerializedName("fsDisc")
    private String fsDisc;

    @SerializedName("fsRecNo")
    private String fsRecNo;

    @SerializedName("fsSpDisc")
    private String fsSpDisc;

    @SerializedName("fsBus")
    private String fsBus;

    @SerializedName("fsTotal")
    private String fsTotal;

    @SerializedName("fsLate")
    private String fsLate;

    /**
     * Stored as a String but read as an integer by equals, so it must hold a number for any
     * records that are compared.
     */
    @SerializedName("fsPriority")
    private String fsPriority;

    @SerializedName("fsPayType")
    private String fsPayType;

    @SerializedName("fsPaymentId")
    private String fsPaymentId;

    @SerializedName("remark")
    private String remark;

    @SerializedName("fsTxnId")
    private String fsTxnId;

    @SerializedName("fsPayStatus")
    private String fsPayStatus;

    @SerializedName("fsPayDate")
    private String fsPayDate;

    @SerializedName("fsCollectBy")
    private String fsCollectBy;

    @SerializedName("fscDate")
    private String fscDate;

    private String stStd;
    private String dDiv;
    private String sName;
    private String sMob;

    /**
     * Empty constructor for building a record in code and filling it through setters; every field
     * starts as null.
     */
    public FeeStudent() {

    }

    /**
     * Reads the twenty-eight strings in the order writeToParcel writes them. Moving, adding or
     * removing a field on only one side would shift every later value into the wrong field.
     */
    protected FeeStudent(Parcel in) {
        fsId = in.readString();
        fsfyFk = in.readString();
        fsFk = in.readString();
        fssFk = in.readString();
        fsstFk = in.readString();
        fsTitle = in.readString();
        fsType = in.readString();
        fsMonth = in.readString();
        fsFee = in.readString();
        fsDisc = in.readString();
        fsRecNo = in.readString();
        fsSpDisc = in.readString();
        fsBus = in.readString();
        fsTotal = in.readString();
        fsLate = in.readString();
        fsPriority = in.readString();
        fsPayType = in.readString();
        fsPaymentId = in.readString();
        remark = in.readString();
        fsTxnId = in.readString();
        fsPayStatus = in.readString();
        fsPayDate = in.readString();
        fsCollectBy = in.readString();
        fscDate = in.readString();
        stStd = in.readString();
        dDiv = in.readString();
        sName = in.readString();
        sMob = in.readString();
    }

    /**
     * Static CREATOR that the Parcelable framework looks up to rebuild records and arrays of them.
     */
    public static final Creator<FeeStudent> CREATOR = new Creator<FeeStudent>() {
        @Override
        public FeeStudent createFromParcel(Parcel in) {
            return new FeeStudent(in);
        }

        @Override
        public FeeStudent[] newArray(int size) {
            return new FeeStudent[size];
        }
    };

    public String getFsId() {
        return fsId;
    }

    public void setFsId(String fsId) {
        this.fsId = fsId;
    }

    public String getFsfyFk() {
        return fsfyFk;
    }

    public void setFsfyFk(String fsfyFk) {
        this.fsfyFk = fsfyFk;
    }

    public String getFsFk() {
        return fsFk;
    }

    public void setFsFk(String fsFk) {
        this.fsFk = fsFk;
    }

    public String getFssFk() {
        return fssFk;
    }

    public void setFssFk(String fssFk) {
        this.fssFk = fssFk;
    }

    public String getFsstFk() {
        return fsstFk;
    }

    public void setFsstFk(String fsstFk) {
        this.fsstFk = fsstFk;
    }

    public String getFsTitle() {
        return fsTitle;
    }

    public void setFsTitle(String fsTitle) {
        this.fsTitle = fsTitle;
    }

    public String getFsType() {
        return fsType;
    }

    public void setFsType(String fsType) {
        this.fsType = fsType;
    }

    public String getFsMonth() {
        return fsMonth;
    }

    public void setFsMonth(String fsMonth) {
        this.fsMonth = fsMonth;
    }

    public String getFsFee() {
        return fsFee;
    }

    public void setFsFee(String fsFee) {
        this.fsFee = fsFee;
    }

    public String getFsDisc() {
        return fsDisc;
    }

    public void setFsDisc(String fsDisc) {
        this.fsDisc = fsDisc;
    }

    public String getFsRecNo() {
        return fsRecNo;
    }

    public void setFsRecNo(String fsRecNo) {
        this.fsRecNo = fsRecNo;
    }

    public String getFsSpDisc() {
        return fsSpDisc;
    }

    public void setFsSpDisc(String fsSpDisc) {
        this.fsSpDisc = fsSpDisc;
    }

    public String getFsBus() {
        return fsBus;
    }

    public void setFsBus(String fsBus) {
        this.fsBus = fsBus;
    }

    public String getFsTotal() {
        return fsTotal;
    }

    public void setFsTotal(String fsTotal) {
        this.fsTotal = fsTotal;
    }

    public String getFsLate() {
        return fsLate;
    }

    public void setFsLate(String fsLate) {
        this.fsLate = fsLate;
    }

    public String getFsPriority() {
        return fsPriority;
    }

    public void setFsPriority(String fsPriority) {
        this.fsPriority = fsPriority;
    }

    public String getFsPayType() {
        return fsPayType;
    }

    public void setFsPayType(String fsPayType) {
        this.fsPayType = fsPayType;
    }

    public String getFsPaymentId() {
        return fsPaymentId;
    }

    public void setFsPaymentId(String fsPaymentId) {
        this.fsPaymentId = fsPaymentId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getFsTxnId() {
        return fsTxnId;
    }

    public void setFsTxnId(String fsTxnId) {
        this.fsTxnId = fsTxnId;
    }

    public String getFsPayStatus() {
        return fsPayStatus;
    }

    public void setFsPayStatus(String fsPayStatus) {
        this.fsPayStatus = fsPayStatus;
    }

    public String getFsPayDate() {
        return fsPayDate;
    }

    public void setFsPayDate(String fsPayDate) {
        this.fsPayDate = fsPayDate;
    }

    public String getFsCollectBy() {
        return fsCollectBy;
    }

    public void setFsCollectBy(String fsCollectBy) {
        this.fsCollectBy = fsCollectBy;
    }


    public String getFscDate() {
        return fscDate;
    }

    public void setFscDate(String fscDate) {
        this.fscDate = fscDate;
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

    public String getsName() {
        return sName;
    }

    public void setsName(String sName) {
        this.sName = sName;
    }

    public String getsMob() {
        return sMob;
    }

    public void setsMob(String sMob) {
        this.sMob = sMob;
    }

    @Override
    public int describeContents() {
        // Zero since only strings are written, so no file descriptors are flagged.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must mirror the Parcel constructor, from fsId through sMob.
        dest.writeString(fsId);
        dest.writeString(fsfyFk);
        dest.writeString(fsFk);
        dest.writeString(fssFk);
        dest.writeString(fsstFk);
        dest.writeString(fsTitle);
        dest.writeString(fsType);
        dest.writeString(fsMonth);
        dest.writeString(fsFee);
        dest.writeString(fsDisc);
        dest.writeString(fsRecNo);
        dest.writeString(fsSpDisc);
        dest.writeString(fsBus);
        dest.writeString(fsTotal);
        dest.writeString(fsLate);
        dest.writeString(fsPriority);
        dest.writeString(fsPayType);
        dest.writeString(fsPaymentId);
        dest.writeString(remark);
        dest.writeString(fsTxnId);
        dest.writeString(fsPayStatus);
        dest.writeString(fsPayDate);
        dest.writeString(fsCollectBy);
        dest.writeString(fscDate);
        dest.writeString(stStd);
        dest.writeString(dDiv);
        dest.writeString(sName);
        dest.writeString(sMob);
    }

    // Equal when priority, standard and fee key all match
    @Override
    public boolean equals(Object object) {
        // Stays false for null or for any object that is not a FeeStudent.
        boolean sameSame = false;

        if (object instanceof FeeStudent) {
            // fsPriority and fsstFk are compared as parsed integers, so "03" and "3" match. A null
            // or non-numeric value on either object, or a null fee key, matches nothing.
            try {
                // The three tests run left to right with short-circuit &&, so when the priorities
                // differ the fsstFk values are never parsed. For example, priorities "2" and "02",
                // fsstFk "5" and "5", and fee keys "abc" and "ABC" give true. Change either
                // priority to "3" and the result is false.
                sameSame = ((Integer.parseInt(fsPriority) == Integer.parseInt(((FeeStudent) object).fsPriority)) &&
                        ((Integer.parseInt(fsstFk) == Integer.parseInt(((FeeStudent) object).fsstFk)) &&
                                (fsFk != null && fsFk.equalsIgnoreCase(((FeeStudent) object).fsFk))));
            } catch (NumberFormatException e) {
                // Catching the exception keeps equals from throwing, so callers such as
                // List.contains see no match instead of an error when a priority or standard is
                // blank or holds text.
                sameSame = false;
            }
        }
        return sameSame;
    }
}
