/*
 * Holds one student's record as 44 string fields, filled from JSON by Gson and passed between
 * Android components as a Parcelable. Gson sets the fields by reflection after creating the
 * object, using each @SerializedName key or, where none is given, the field name. For parceling,
 * writeToParcel and the Parcel constructor walk the same 44 fields in the same order, and CREATOR
 * links the platform's unparceling to that constructor. The getters and setters only read and
 * assign fields, with no checks or conversion, so every value, dates and flags included, stays the
 * raw string it arrived as.
 */
package com.project.sachidanand.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Every field is a String, so any numeric, date or flag value stays as text and must be parsed by
 * the code that reads it.
 */
public class Students implements Parcelable{
    /**
     * Most annotated keys equal their field names, so the annotation here only pins the JSON key;
     * renaming the Java field keeps the mapping as long as the annotation value stays the same.
     */
    @SerializedName("sId")
    private String sId;
    @SerializedName("sName")
    private String sName;
    @SerializedName("sAdmNo")
    private String sAdmNo;
    @SerializedName("sRoll")
    private String sRoll;
    @SerializedName("sscFk")
    private String sscFk;
    @SerializedName("sfyFk")
    private String sfyFk;
    @SerializedName("sstFk")
    private String sstFk;
    @SerializedName("sdvFk")
    private String sdvFk;
    @SerializedName("sMob")
    private String sMob;
    @SerializedName("sEmail")
    private String sEmail;
    @SerializedName("sDOB")
    private String sDOB;
    @SerializedName("sJoining")
    private String sJoining;
    @SerializedName("sGender")
    private String sGender;
    @SerializedName("sFName")
    private String sFName;
    @SerializedName("sMName")
    private String sMName;
    @SerializedName("sFGEdu")
    private String sFGEdu;
    @SerializedName("sBlood")
    private String sBlood;
    @SerializedName("sRel")
    private String sRel;
    /**
     * The one key that differs from its field: the JSON key "sCaste" lands in sCast, and Gson
     * writes it back out under "sCaste" as well.
     */
    @SerializedName("sCaste")
    private String sCast;
    @SerializedName("sCat")
    private String sCat;
    @SerializedName("sPAdrs")
    private String sPAdrs;
    @SerializedName("sMAdrs")
    private String sMAdrs;
    @SerializedName("sBus")
    private String sBus;
    @SerializedName("sAadhar")
    private String sAadhar;
    @SerializedName("sbFk")
    private String sbFk;
    @SerializedName("srFk")
    private String srFk;
    @SerializedName("sdFk")
    private String sdFk;
    @SerializedName("sPar")
    private String sPar;
    @SerializedName("sPSchool")
    private String sPSchool;
    @SerializedName("sImage")
    private String sImage;
    @SerializedName("sParImg")
    private String sParImg;
    @SerializedName("sBirth")
    private String sBirth;
    @SerializedName("sMark")
    private String sMark;
    @SerializedName("sChar")
    private String sChar;
    @SerializedName("sTrans")
    private String sTrans;
    @SerializedName("sMedi")
    private String sMedi;
    @SerializedName("sArea")
    private String sArea;
    @SerializedName("sAdmType")
    private String sAdmType;
    @SerializedName("scDate")
    private String scDate;
    @SerializedName("sActive")
    private String sActive;
    private String sToken;
    private String sFcmId;
    private String stStd;
    private String dDiv;

    /**
     * Gson uses this no-arg constructor to create the instance before setting fields by
     * reflection; a record built by hand starts with every field null.
     */
    public Students() {
    }

    /**
     * Rebuilds a record by reading the 44 strings in exactly the order writeToParcel wrote them; a
     * parcel stores values by position with no names, so skipping, adding or swapping one read
     * shifts every later field into the wrong member. A null written by writeString comes back as
     * null from readString, so absent values survive the round trip.
     */
    protected Students(Parcel in) {
        sId = in.readString();
        sName = in.readString();
        sAdmNo = in.readString();
        sRoll = in.readString();
        sscFk = in.readString();
        sfyFk = in.readString();
        sstFk = in.readString();
        sdvFk = in.readString();
        sMob = in.readString();
        sEmail = in.readString();
        sDOB = in.readString();
        sJoining = in.readString();
        sGender = in.readString();
        sFName = in.readString();
        sMName = in.readString();
        sFGEdu = in.readString();
        sBlood = in.readString();
        sRel = in.readString();
        // sCast sits between sRel and sCat in both the read and the write order; moving it in only
        // one method would put a neighbour's value into it.
        sCast = in.readString();
        sCat = in.readString();
        sPAdrs = in.readString();
        sMAdrs = in.readString();
        sBus = in.readString();
        sAadhar = in.readString();
        sbFk = in.readString();
        srFk = in.readString();
        sdFk = in.readString();
        sPar = in.readString();
        sPSchool = in.readString();
        sImage = in.readString();
        sParImg = in.readString();
        sBirth = in.readString();
        sMark = in.readString();
        sChar = in.readString();
        sTrans = in.readString();
        sMedi = in.readString();
        sArea = in.readString();
        sAdmType = in.readString();
        scDate = in.readString();
        sActive = in.readString();
        // The four unannotated fields come last in both methods; a new field should be appended at
        // the same position here and in writeToParcel.
        sToken = in.readString();
        sFcmId = in.readString();
        stStd = in.readString();
        dDiv = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sId);
        dest.writeString(sName);
        dest.writeString(sAdmNo);
        dest.writeString(sRoll);
        dest.writeString(sscFk);
        dest.writeString(sfyFk);
        dest.writeString(sstFk);
        dest.writeString(sdvFk);
        dest.writeString(sMob);
        dest.writeString(sEmail);
        dest.writeString(sDOB);
        dest.writeString(sJoining);
        dest.writeString(sGender);
        dest.writeString(sFName);
        dest.writeString(sMName);
        dest.writeString(sFGEdu);
        dest.writeString(sBlood);
        dest.writeString(sRel);
        dest.writeString(sCast);
        dest.writeString(sCat);
        dest.writeString(sPAdrs);
        dest.writeString(sMAdrs);
        dest.writeString(sBus);
        dest.writeString(sAadhar);
        dest.writeString(sbFk);
        dest.writeString(srFk);
        dest.writeString(sdFk);
        dest.writeString(sPar);
        dest.writeString(sPSchool);
        dest.writeString(sImage);
        dest.writeString(sParImg);
        dest.writeString(sBirth);
        dest.writeString(sMark);
        dest.writeString(sChar);
        dest.writeString(sTrans);
        dest.writeString(sMedi);
        dest.writeString(sArea);
        dest.writeString(sAdmType);
        dest.writeString(scDate);
        dest.writeString(sActive);
        dest.writeString(sToken);
        dest.writeString(sFcmId);
        dest.writeString(stStd);
        dest.writeString(dDiv);
    }

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static field by the name CREATOR when unparceling;
     * createFromParcel hands the parcel to the protected constructor, and newArray only allocates
     * an array of nulls of the requested size for typed-array reads.
     */
    public static final Creator<Students> CREATOR = new Creator<Students>() {
        @Override
        public Students createFromParcel(Parcel in) {
            return new Students(in);
        }

        @Override
        public Students[] newArray(int size) {
            return new Students[size];
        }
    };

    /**
     * The accessors below get and set one field each with no validation; a getter returns null
     * when the JSON lacked the key or the setter was never called.
     */
    public String getsId() {
        return sId;
    }

    public void setsId(String sId) {
        this.sId = sId;
    }

    public String getsName() {
        return sName;
    }

    public void setsName(String sName) {
        this.sName = sName;
    }

    public String getsAdmNo() {
        return sAdmNo;
    }

    public void setsAdmNo(String sAdmNo) {
        this.sAdmNo = sAdmNo;
    }

    public String getsRoll() {
        return sRoll;
    }

    public void setsRoll(String sRoll) {
        this.sRoll = sRoll;
    }

    public String getSscFk() {
        return sscFk;
    }

    public void setSscFk(String sscFk) {
        this.sscFk = sscFk;
    }

    public String getSfyFk() {
        return sfyFk;
    }

    public void setSfyFk(String sfyFk) {
        this.sfyFk = sfyFk;
    }

    public String getSstFk() {
        return sstFk;
    }

    public void setSstFk(String sstFk) {
        this.sstFk = sstFk;
    }

    public String getSdvFk() {
        return sdvFk;
    }

    public void setSdvFk(String sdvFk) {
        this.sdvFk = sdvFk;
    }

    public String getsMob() {
        return sMob;
    }

    public void setsMob(String sMob) {
        this.sMob = sMob;
    }

    public String getsEmail() {
        return sEmail;
    }

    public void setsEmail(String sEmail) {
        this.sEmail = sEmail;
    }

    public String getsDOB() {
        return sDOB;
    }

    public void setsDOB(String sDOB) {
        this.sDOB = sDOB;
    }

    public String getsJoining() {
        return sJoining;
    }

    public void setsJoining(String sJoining) {
        this.sJoining = sJoining;
    }

    public String getsGender() {
        return sGender;
    }

    public void setsGender(String sGender) {
        this.sGender = sGender;
    }

    public String getsFName() {
        return sFName;
    }

    public void setsFName(String sFName) {
        this.sFName = sFName;
    }

    public String getsMName() {
        return sMName;
    }

    public void setsMName(String sMName) {
        this.sMName = sMName;
    }

    public String getsFGEdu() {
        return sFGEdu;
    }

    public void setsFGEdu(String sFGEdu) {
        this.sFGEdu = sFGEdu;
    }

    public String getsBlood() {
        return sBlood;
    }

    public void setsBlood(String sBlood) {
        this.sBlood = sBlood;
    }

    public String getsRel() {
        return sRel;
    }

    public void setsRel(String sRel) {
        this.sRel = sRel;
    }

    /**
     * Returns the value Gson read from the JSON key "sCaste", not from a key named after this
     * method.
     */
    public String getsCast() {
        return sCast;
    }

    public void setsCast(String sCast) {
        this.sCast = sCast;
    }

    public String getsCat() {
        return sCat;
    }

    public void setsCat(String sCat) {
        this.sCat = sCat;
    }

    public String getsPAdrs() {
        return sPAdrs;
    }

    public void setsPAdrs(String sPAdrs) {
        this.sPAdrs = sPAdrs;
    }

    public String getsMAdrs() {
        return sMAdrs;
    }

    public void setsMAdrs(String sMAdrs) {
        this.sMAdrs = sMAdrs;
    }

    public String getsBus() {
        return sBus;
    }

    public void setsBus(String sBus) {
        this.sBus = sBus;
    }

    public String getsAadhar() {
        return sAadhar;
    }

    public void setsAadhar(String sAadhar) {
        this.sAadhar = sAadhar;
    }

    public String getSbFk() {
        return sbFk;
    }

    public void setSbFk(String sbFk) {
        this.sbFk = sbFk;
    }

    public String getSrFk() {
        return srFk;
    }

    public void setSrFk(String srFk) {
        this.srFk = srFk;
    }

    public String getSdFk() {
        return sdFk;
    }

    public void setSdFk(String sdFk) {
        this.sdFk = sdFk;
    }

    public String getsPar() {
        return sPar;
    }

    public void setsPar(String sPar) {
        this.sPar = sPar;
    }

    public String getsPSchool() {
        return sPSchool;
    }

    public void setsPSchool(String sPSchool) {
        this.sPSchool = sPSchool;
    }

    public String getsImage() {
        return sImage;
    }

    public void setsImage(String sImage) {
        this.sImage = sImage;
    }

    public String getsParImg() {
        return sParImg;
    }

    public void setsParImg(String sParImg) {
        this.sParImg = sParImg;
    }

    public String getsBirth() {
        return sBirth;
    }

    public void setsBirth(String sBirth) {
        this.sBirth = sBirth;
    }

    public String getsMark() {
        return sMark;
    }

    public void setsMark(String sMark) {
        this.sMark = sMark;
    }

    public String getsChar() {
        return sChar;
    }

    public void setsChar(String sChar) {
        this.sChar = sChar;
    }

    public String getsTrans() {
        return sTrans;
    }

    public void setsTrans(String sTrans) {
        this.sTrans = sTrans;
    }

    public String getsMedi() {
        return sMedi;
    }

    public void setsMedi(String sMedi) {
        this.sMedi = sMedi;
    }

    public String getsArea() {
        return sArea;
    }

    public void setsArea(String sArea) {
        this.sArea = sArea;
    }

    public String getsAdmType() {
        return sAdmType;
    }

    public void setsAdmType(String sAdmType) {
        this.sAdmType = sAdmType;
    }

    /**
     * Returns scDate as the raw string from the key "scDate"; no date parsing or format check
     * happens here.
     */
    public String getScDate() {
        return scDate;
    }

    public void setScDate(String scDate) {
        this.scDate = scDate;
    }

    /**
     * The flag is a String, not a boolean, so callers compare its text.
     */
    public String getsActive() {
        return sActive;
    }

    public void setsActive(String sActive) {
        this.sActive = sActive;
    }

    /**
     * sToken, sFcmId, stStd and dDiv are filled only from their own field-name keys or these
     * setters, and cross parcels like every other field.
     */
    public String getsToken() {
        return sToken;
    }

    public void setsToken(String sToken) {
        this.sToken = sToken;
    }

    public String getsFcmId() {
        return sFcmId;
    }

    public void setsFcmId(String sFcmId) {
        this.sFcmId = sFcmId;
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
}
