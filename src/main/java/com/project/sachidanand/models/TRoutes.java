/*
 * Holds six string fields for one route record and implements Parcelable so it can travel between
 * Android components; the fields carry no Gson annotations, so any JSON mapping goes by field
 * name.
 */
package com.project.sachidanand.models;

import android.os.Parcel;
import android.os.Parcelable;

public class TRoutes implements Parcelable {
    private String rId;
    private String rscFk;
    private String rfyFk;
    private String rtrFk;
    private String rPName;
    private String rPPrice;

    public TRoutes() {
    }

    /**
     * Reads the six strings in the order writeToParcel writes them; the two methods must change
     * together, because a parcel has no field names and one extra or missing read shifts all the
     * rest.
     */
    protected TRoutes(Parcel in) {
        rId = in.readString();
        rscFk = in.readString();
        rfyFk = in.readString();
        rtrFk = in.readString();
        rPName = in.readString();
        rPPrice = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rId);
        dest.writeString(rscFk);
        dest.writeString(rfyFk);
        dest.writeString(rtrFk);
        dest.writeString(rPName);
        dest.writeString(rPPrice);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Looked up by name by the platform when unparceling; createFromParcel delegates to the
     * protected constructor.
     */
    public static final Creator<TRoutes> CREATOR = new Creator<TRoutes>() {
        @Override
        public TRoutes createFromParcel(Parcel in) {
            return new TRoutes(in);
        }

        @Override
        public TRoutes[] newArray(int size) {
            return new TRoutes[size];
        }
    };

    public String getrId() {
        return rId;
    }

    public void setrId(String rId) {
        this.rId = rId;
    }

    public String getRscFk() {
        return rscFk;
    }

    public void setRscFk(String rscFk) {
        this.rscFk = rscFk;
    }

    public String getRfyFk() {
        return rfyFk;
    }

    public void setRfyFk(String rfyFk) {
        this.rfyFk = rfyFk;
    }

    public String getRtrFk() {
        return rtrFk;
    }

    public void setRtrFk(String rtrFk) {
        this.rtrFk = rtrFk;
    }

    public String getrPName() {
        return rPName;
    }

    public void setrPName(String rPName) {
        this.rPName = rPName;
    }

    /**
     * rPPrice is a String, so any arithmetic on it needs parsing by the caller.
     */
    public String getrPPrice() {
        return rPPrice;
    }

    public void setrPPrice(String rPPrice) {
        this.rPPrice = rPPrice;
    }
}
