/*
 * Holds one fee-structure row: thirteen string fields plus the int fields fsFPriority and isPaid,
 * with getters, setters and Parcelable support. writeToParcel and the Parcel constructor share one
 * field order, in which the two ints sit at fixed positions, written with writeInt and read with
 * readInt. Both the order and the type of each call must match on the two sides. The public
 * no-argument constructor lets code build an instance through setters, while CREATOR rebuilds one
 * from a Parcel.
 */
package com.project.sachidanand.models;

import android.os.Parcel;
import android.os.Parcelable;

public class FeeStructure implements Parcelable {

    private String fsId;
    private String fsscFk;
    private String fsfyFk;
    private String fsstFk;
    private String fsFTitle;
    private String fsFType;
    private String fsFMonth;
    /**
     * Kept as a String, unlike fsFPriority, so any numeric use needs parsing by the caller.
     */
    private String fsFMonthNo;
    private int fsFPriority;
    private String fsFee;
    private String fsFlDate;
    private String fscDate;
    private String fsuDate;
    /**
     * Stored as an int. An instance built with the no-argument constructor holds 0 here until
     * setIsPaid is called, and the same holds for fsFPriority.
     */
    private int isPaid;
    private String stStd;

    public FeeStructure() {

    }

    /**
     * Reads in the same sequence that writeToParcel writes. If a readInt met a writeString at the
     * same position, every value after it would be misread.
     */
    protected FeeStructure(Parcel in) {
        fsId = in.readString();
        fsscFk = in.readString();
        fsfyFk = in.readString();
        fsstFk = in.readString();
        fsFTitle = in.readString();
        fsFType = in.readString();
        fsFMonth = in.readString();
        fsFMonthNo = in.readString();
        // Ninth value in the layout, read as an int rather than a string.
        fsFPriority = in.readInt();
        fsFee = in.readString();
        fsFlDate = in.readString();
        fscDate = in.readString();
        fsuDate = in.readString();
        // Fourteenth value and the second int; stStd after it is the last entry.
        isPaid = in.readInt();
        stStd = in.readString();
    }

    public static final Creator<FeeStructure> CREATOR = new Creator<FeeStructure>() {
        @Override
        public FeeStructure createFromParcel(Parcel in) {
            return new FeeStructure(in);
        }

        @Override
        public FeeStructure[] newArray(int size) {
            return new FeeStructure[size];
        }
    };

    public String getFsId() {
        return fsId;
    }

    public void setFsId(String fsId) {
        this.fsId = fsId;
    }

    public String getFsscFk() {
        return fsscFk;
    }

    public void setFsscFk(String fsscFk) {
        this.fsscFk = fsscFk;
    }

    public String getFsfyFk() {
        return fsfyFk;
    }

    public void setFsfyFk(String fsfyFk) {
        this.fsfyFk = fsfyFk;
    }

    public String getFsstFk() {
        return fsstFk;
    }

    public void setFsstFk(String fsstFk) {
        this.fsstFk = fsstFk;
    }

    public String getFsFTitle() {
        return fsFTitle;
    }

    public void setFsFTitle(String fsFTitle) {
        this.fsFTitle = fsFTitle;
    }

    public String getFsFType() {
        return fsFType;
    }

    public void setFsFType(String fsFType) {
        this.fsFType = fsFType;
    }

    public String getFsFMonth() {
        return fsFMonth;
    }

    public void setFsFMonth(String fsFMonth) {
        this.fsFMonth = fsFMonth;
    }

    public String getFsFMonthNo() {
        return fsFMonthNo;
    }

    public void setFsFMonthNo(String fsFMonthNo) {
        this.fsFMonthNo = fsFMonthNo;
    }

    public int getFsFPriority() {
        return fsFPriority;
    }

    public void setFsFPriority(int fsFPriority) {
        this.fsFPriority = fsFPriority;
    }

    public String getFsFee() {
        return fsFee;
    }

    public void setFsFee(String fsFee) {
        this.fsFee = fsFee;
    }

    public String getFsFlDate() {
        return fsFlDate;
    }

    public void setFsFlDate(String fsFlDate) {
        this.fsFlDate = fsFlDate;
    }

    public String getFscDate() {
        return fscDate;
    }

    public void setFscDate(String fscDate) {
        this.fscDate = fscDate;
    }

    public String getFsuDate() {
        return fsuDate;
    }

    public void setFsuDate(String fsuDate) {
        this.fsuDate = fsuDate;
    }

    public int getIsPaid() {
        return isPaid;
    }

    public void setIsPaid(int isPaid) {
        this.isPaid = isPaid;
    }

    public String getStStd() {
        return stStd;
    }

    public void setStStd(String stStd) {
        this.stStd = stStd;
    }

    /**
     * Zero because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the layout the Parcel constructor expects, so change both together.
        dest.writeString(fsId);
        dest.writeString(fsscFk);
        dest.writeString(fsfyFk);
        dest.writeString(fsstFk);
        dest.writeString(fsFTitle);
        dest.writeString(fsFType);
        dest.writeString(fsFMonth);
        dest.writeString(fsFMonthNo);
        dest.writeInt(fsFPriority);
        dest.writeString(fsFee);
        dest.writeString(fsFlDate);
        dest.writeString(fscDate);
        dest.writeString(fsuDate);
        dest.writeInt(isPaid);
        dest.writeString(stStd);
    }

}
