/*
 * Holds nine string values and lets them travel between Android components by flattening them into
 * a Parcel. writeToParcel writes the fields in one fixed order, and the sole constructor reads
 * them back in that same order. The CREATOR field gives the framework a way to rebuild single
 * objects and typed arrays from that constructor, and getters and setters expose each field.
 */
package com.project.sachidanand.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Transport implements Parcelable {
    private String trId;
    private String trscFk;
    private String trName;
    private String trMob;
    private String trRNo;
    private String trBusNo;
    private String trcDate;
    private String truDate;
    private String trActive;

    /**
     * Reads the strings in exactly the order writeToParcel writes them. Moving, adding or dropping
     * a field on one side only shifts every later value into the wrong field. A null string
     * written by writeString comes back as null from readString.
     */
    protected Transport(Parcel in) {
        trId = in.readString();
        trscFk = in.readString();
        trName = in.readString();
        trMob = in.readString();
        trRNo = in.readString();
        trBusNo = in.readString();
        trcDate = in.readString();
        truDate = in.readString();
        trActive = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order identical to the constructor above, because a Parcel carries no field
        // names.
        dest.writeString(trId);
        dest.writeString(trscFk);
        dest.writeString(trName);
        dest.writeString(trMob);
        dest.writeString(trRNo);
        dest.writeString(trBusNo);
        dest.writeString(trcDate);
        dest.writeString(truDate);
        dest.writeString(trActive);
    }

    @Override
    public int describeContents() {
        // Zero means the flattened data holds no file descriptors.
        return 0;
    }


    /**
     * Parcelable requires this static CREATOR to rebuild instances. newArray lets the framework
     * allocate typed Transport arrays.
     */
    public static final Creator<Transport> CREATOR = new Creator<Transport>() {
        @Override
        public Transport createFromParcel(Parcel in) {
            return new Transport(in);
        }

        @Override
        public Transport[] newArray(int size) {
            return new Transport[size];
        }
    };

    public String getTrId() {
        return trId;
    }

    public void setTrId(String trId) {
        this.trId = trId;
    }

    public String getTrscFk() {
        return trscFk;
    }

    public void setTrscFk(String trscFk) {
        this.trscFk = trscFk;
    }

    public String getTrName() {
        return trName;
    }

    public void setTrName(String trName) {
        this.trName = trName;
    }

    public String getTrMob() {
        return trMob;
    }

    public void setTrMob(String trMob) {
        this.trMob = trMob;
    }

    public String getTrRNo() {
        return trRNo;
    }

    public void setTrRNo(String trRNo) {
        this.trRNo = trRNo;
    }

    public String getTrBusNo() {
        return trBusNo;
    }

    public void setTrBusNo(String trBusNo) {
        this.trBusNo = trBusNo;
    }

    public String getTrcDate() {
        return trcDate;
    }

    public void setTrcDate(String trcDate) {
        this.trcDate = trcDate;
    }

    public String getTruDate() {
        return truDate;
    }

    public void setTruDate(String truDate) {
        this.truDate = truDate;
    }

    public String getTrActive() {
        return trActive;
    }

    public void setTrActive(String trActive) {
        this.trActive = trActive;
    }
}
