/*
 * Gathers the student, parent and guardian keys into one flat object that Gson can fill from a
 * single JSON object. It declares no constructors or accessors, so within the code shown its
 * private fields are reached only by reflection, as Gson does.
 */
package com.project.sachidanand.models;

import com.google.gson.annotations.SerializedName;

public class SPGInfo {

    @SerializedName("sId")
    private String sId;
    @SerializedName("dvFk")
    private String dvFk;
    /**
     * dDiv and stStd carry no annotation, so Gson maps them under their own field names.
     */
    private String dDiv;
    @SerializedName("sAdmNo")
    private String sAdmNo;
    @SerializedName("sRNum")
    private String sRNum;
    @SerializedName("sRoll")
    private String sRoll;
    @SerializedName("sName")
    private String sName;
    @SerializedName("sProfilePic")
    private String sProfilePic;
    @SerializedName("sJoining")
    private String sJoining;
    @SerializedName("sDOB")
    private String sDOB;
    @SerializedName("sAdrs")
    private String sAdrs;
    @SerializedName("sBus")
    private String sBus;
    @SerializedName("sPickup")
    private String sPickup;
    @SerializedName("scFk")
    private String scFk;
    @SerializedName("stFk")
    private String stFk;
    @SerializedName("trFk")
    private String trFk;
    @SerializedName("sAfees")
    private String sAfees;
    @SerializedName("sActive")
    private String sActive;
    private String stStd;
    @SerializedName("scDate")
    private String scDate;
    @SerializedName("suDate")
    private String suDate;
    @SerializedName("sFcmId")
    private String sFcmId;

    @SerializedName("sEmail")
    private String sEmail;
    @SerializedName("sMob")
    private String sMob;
    @SerializedName("sToken")
    private String sToken;
    /**
     * The JSON key is "sCaste" while the field is sCast, so a search for either name alone will
     * miss the other.
     */
    @SerializedName("sCaste")
    private String sCast;

    @SerializedName("sFk")
    private String sFk;

    @SerializedName("pId")
    private String pId;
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

    @SerializedName("gId")
    private String gId;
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
     * gcDate and guDate take the keys "tcDate" and "tuDate", the same mapping StGuardian uses, so
     * both classes read these dates from the same JSON keys.
     */
    @SerializedName("tcDate")
    private String gcDate;
    @SerializedName("tuDate")
    private String guDate;
}
