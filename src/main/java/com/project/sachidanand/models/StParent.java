/*
 * Holds a parent record of ten strings that Gson fills by the key on each field and that Android
 * can pass between components as a Parcelable through CREATOR. The Parcel constructor reads the
 * fields in the very order writeToParcel writes them, so the two lists have to be edited together.
 */
package com.project.sachidanand.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StParent implements Parcelable {

    @SerializedName("pId")
    private String pId;
    @SerializedName("sFk")
    private String sFk;

    @SerializedName("pMName")
    private String pMName;
    @SerializedName("pMMob")
    private String pMMob;
    @SerializedName("pMJob")
    private String pMJob;
    @SerializedName("pFName")
    private String pFName;

    @SerializedName("pFMob")
    private String pFMob;
    @SerializedName("pFJob")
    private String pFJob;
    @SerializedName("pcDate")
    private String pcDate;
    @SerializedName("puDate")
    private String puDate;

    /**
     * No-argument constructor for code that fills the object through setters. It leaves every
     * field null.
     */
    public StParent() {
    }


    /**
     * A Parcel is read by position only. Suppose a new field were written after pMName but not
     * read here. pMJob would then receive the new value, and each later field would take its
     * neighbour's value, down to puDate.
     */
    protected StParent(Parcel in) {
        pId = in.readString();
        sFk = in.readString();
        pMName = in.readString();
        pMMob = in.readString();
        pMJob = in.readString();
        pFName = in.readString();
        pFMob = in.readString();
        pFJob = in.readString();
        pcDate = in.readString();
        puDate = in.readString();
    }

    /**
     * Writes the ten strings in declaration order. flags is ignored because there are no nested
     * Parcelables.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pId);
        dest.writeString(sFk);
        dest.writeString(pMName);
        dest.writeString(pMMob);
        dest.writeString(pMJob);
        dest.writeString(pFName);
        dest.writeString(pFMob);
        dest.writeString(pFJob);
        dest.writeString(pcDate);
        dest.writeString(puDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks this static field up by name to rebuild StParent objects, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<StParent> CREATOR = new Creator<StParent>() {
        @Override
        public StParent createFromParcel(Parcel in) {
            return new StParent(in);
        }

        @Override
        public StParent[] newArray(int size) {
            return new StParent[size];
        }
    };

    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public String getsFk() {
        return sFk;
    }

    public void setsFk(String sFk) {
        this.sFk = sFk;
    }

    public String getpMName() {
        return pMName;
    }

    public void setpMName(String pMName) {
        this.pMName = pMName;
    }

    public String getpMMob() {
        return pMMob;
    }

    public void setpMMob(String pMMob) {
        this.pMMob = pMMob;
    }

    public String getpMJob() {
        return pMJob;
    }

    public void setpMJob(String pMJob) {
        this.pMJob = pMJob;
    }

    public String getpFName() {
        return pFName;
    }

    public void setpFName(String pFName) {
        this.pFName = pFName;
    }

    public String getpFMob() {
        return pFMob;
    }

    public void setpFMob(String pFMob) {
        this.pFMob = pFMob;
    }

    public String getpFJob() {
        return pFJob;
    }

    public void setpFJob(String pFJob) {
        this.pFJob = pFJob;
    }

    public String getPcDate() {
        return pcDate;
    }

    public void setPcDate(String pcDate) {
        this.pcDate = pcDate;
    }

    public String getPuDate() {
        return puDate;
    }

    public void setPuDate(String puDate) {
        this.puDate = puDate;
    }
}
