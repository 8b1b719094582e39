/*
 * Carries one exam-term record as twelve string fields and implements Parcelable so it can be
 * passed between Android components. writeToParcel writes the fields in a fixed order, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order. The two
 * sequences must be kept in step whenever a field is added, removed or moved. The only declared
 * constructor takes a Parcel, so this class declares no no-argument constructor.
 */
package com.project.sachidanand.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ExamsTerm implements Parcelable {

    private String etId, etscFk, etfyFk, etstFk, etdvFk,etTerm,
            etPMark, etTMark, etAddBy, etcDate, stStd, dDiv;

    /**
     * Reads each string in exactly the order writeToParcel writes it. Parcel values carry no
     * names, so swapping two reads would silently put one field's value into another.
     */
    protected ExamsTerm(Parcel in) {
        etId = in.readString();
        etscFk = in.readString();
        etfyFk = in.readString();
        etstFk = in.readString();
        etdvFk = in.readString();
        etTerm = in.readString();
        etPMark = in.readString();
        etTMark = in.readString();
        etAddBy = in.readString();
        etcDate = in.readString();
        stStd = in.readString();
        dDiv = in.readString();
    }

    /**
     * Required by Parcelable: the framework looks up this static CREATOR field to rebuild single
     * objects and typed arrays when unparcelling.
     */
    public static final Creator<ExamsTerm> CREATOR = new Creator<ExamsTerm>() {
        @Override
        public ExamsTerm createFromParcel(Parcel in) {
            return new ExamsTerm(in);
        }

        @Override
        public ExamsTerm[] newArray(int size) {
            return new ExamsTerm[size];
        }
    };

    public String getEtId() {
        return etId;
    }

    public void setEtId(String etId) {
        this.etId = etId;
    }

    public String getEtscFk() {
        return etscFk;
    }

    public void setEtscFk(String etscFk) {
        this.etscFk = etscFk;
    }

    public String getEtfyFk() {
        return etfyFk;
    }

    public void setEtfyFk(String etfyFk) {
        this.etfyFk = etfyFk;
    }

    public String getEtstFk() {
        return etstFk;
    }

    public void setEtstFk(String etstFk) {
        this.etstFk = etstFk;
    }

    public String getEtdvFk() {
        return etdvFk;
    }

    public void setEtdvFk(String etdvFk) {
        this.etdvFk = etdvFk;
    }

    public String getEtTerm() {
        return etTerm;
    }

    public void setEtTerm(String etTerm) {
        this.etTerm = etTerm;
    }

    public String getEtPMark() {
        return etPMark;
    }

    public void setEtPMark(String etPMark) {
        this.etPMark = etPMark;
    }

    public String getEtTMark() {
        return etTMark;
    }

    public void setEtTMark(String etTMark) {
        this.etTMark = etTMark;
    }

    public String getEtAddBy() {
        return etAddBy;
    }

    public void setEtAddBy(String etAddBy) {
        this.etAddBy = etAddBy;
    }

    public String getEtcDate() {
        return etcDate;
    }

    public void setEtcDate(String etcDate) {
        this.etcDate = etcDate;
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

    @Override
    public int describeContents() {
        // Zero because the contents are only strings, with no file descriptors to flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here defines the layout that the Parcel constructor reads back, field by
        // field.
        dest.writeString(etId);
        dest.writeString(etscFk);
        dest.writeString(etfyFk);
        dest.writeString(etstFk);
        dest.writeString(etdvFk);
        dest.writeString(etTerm);
        dest.writeString(etPMark);
        dest.writeString(etTMark);
        dest.writeString(etAddBy);
        dest.writeString(etcDate);
        dest.writeString(stStd);
        dest.writeString(dDiv);
    }
}
