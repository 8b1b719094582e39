/*
 * Holds one guardian record that Gson fills from JSON and that Android can pass between components
 * as a Parcelable. The Parcel constructor and writeToParcel move the ten fields in the same fixed
 * order, and Android calls CREATOR to rebuild the object. All three must change together when a
 * field is added.
 */
package com.project.sachidanand.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StGuardian implements Parcelable {

    @SerializedName("gId")
    private String gId;
    @SerializedName("sFk")
    private String sFk;

    @SerializedName("gName")
    private String gName;
    @SerializedName("gMob")
    private String gMob;
    @SerializedName("gEmail")
    private String gEmail;
    @SerializedName("gRel")
    private String gRel;
    @SerializedName("gEdu")
    private String gEdu;
    @SerializedName("gAdrs")
    private String gAdrs;
    /**
     * The field names gcDate and guDate differ from their JSON keys "tcDate" and "tuDate".
     * Changing the keys here would stop Gson from filling these fields from that JSON.
     */
    @SerializedName("tcDate")
    private String gcDate;
    @SerializedName("tuDate")
    private String guDate;

    /**
     * Reads the strings in exactly the order writeToParcel wrote them. A Parcel has no keys, so
     * swapping two lines here, such as gName and gMob, would silently swap their values.
     */
    protected StGuardian(Parcel in) {
        gId = in.readString();
        sFk = in.readString();
        gName = in.readString();
        gMob = in.readString();
        gEmail = in.readString();
        gRel = in.readString();
        gEdu = in.readString();
        gAdrs = in.readString();
        gcDate = in.readString();
        guDate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(gId);
        dest.writeString(sFk);
        dest.writeString(gName);
        dest.writeString(gMob);
        dest.writeString(gEmail);
        dest.writeString(gRel);
        dest.writeString(gEdu);
        dest.writeString(gAdrs);
        dest.writeString(gcDate);
        dest.writeString(guDate);
    }

    /**
     * Returns 0 because the object holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StGuardian> CREATOR = new Creator<StGuardian>() {
        @Override
        public StGuardian createFromParcel(Parcel in) {
            return new StGuardian(in);
        }

        @Override
        public StGuardian[] newArray(int size) {
            return new StGuardian[size];
        }
    };

    /**
     * No-argument constructor for callers that build the object with setters. The protected Parcel
     * constructor is the one CREATOR uses.
     */
    public StGuardian() {
    }


    public String getgId() {
        return gId;
    }

    public void setgId(String gId) {
        this.gId = gId;
    }

    public String getsFk() {
        return sFk;
    }

    public void setsFk(String sFk) {
        this.sFk = sFk;
    }

    public String getgName() {
        return gName;
    }

    public void setgName(String gName) {
        this.gName = gName;
    }

    public String getgMob() {
        return gMob;
    }

    public void setgMob(String gMob) {
        this.gMob = gMob;
    }

    public String getgEmail() {
        return gEmail;
    }

    public void setgEmail(String gEmail) {
        this.gEmail = gEmail;
    }

    public String getgRel() {
        return gRel;
    }

    public void setgRel(String gRel) {
        this.gRel = gRel;
    }

    public String getgEdu() {
        return gEdu;
    }

    public void setgEdu(String gEdu) {
        this.gEdu = gEdu;
    }

    public String getgAdrs() {
        return gAdrs;
    }

    public void setgAdrs(String gAdrs) {
        this.gAdrs = gAdrs;
    }

    public String getGcDate() {
        return gcDate;
    }

    public void setGcDate(String gcDate) {
        this.gcDate = gcDate;
    }

    public String getGuDate() {
        return guDate;
    }

    public void setGuDate(String guDate) {
        this.guDate = guDate;
    }
}
