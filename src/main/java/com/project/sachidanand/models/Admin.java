/*
 * Holds one account record as plain String fields, covering id, name, contact and account values
 * plus ascFk, afyFk and aActive, with one getter and setter per field and no other logic. No field
 * carries a Gson annotation, so under Gson's default naming each JSON key must match the field
 * name exactly, including case, such as "aUsName" or "aFcmId". Any missing key leaves its field
 * null.
 */
package com.project.sachidanand.models;

public class Admin {
   /**
    * These fields are declared in one statement and all start as null, because the no-argument
    * constructor sets nothing.
    */
   private String aId,aUsName,acDate,auDate,aName,aMob,aEmail,aAdrs,aToken,aType,aFcmId,aProfilePic;
     /**
      * aActive is a String rather than a boolean, so its value is kept exactly as sent and no flag
      * logic happens in this class.
      */
     private String ascFk,afyFk,aActive;

    public Admin() {
    }

    public String getaId() {
        return aId;
    }

    public void setaId(String aId) {
        this.aId = aId;
    }

    public String getAscFk() {
        return ascFk;
    }

    public void setAscFk(String ascFk) {
        this.ascFk = ascFk;
    }

    public String getAfyFk() {
        return afyFk;
    }

    public void setAfyFk(String afyFk) {
        this.afyFk = afyFk;
    }

    public String getaUsName() {
        return aUsName;
    }

    public void setaUsName(String aUsName) {
        this.aUsName = aUsName;
    }

    public String getaName() {
        return aName;
    }

    public void setaName(String aName) {
        this.aName = aName;
    }

    public String getaMob() {
        return aMob;
    }

    public void setaMob(String aMob) {
        this.aMob = aMob;
    }

    public String getaEmail() {
        return aEmail;
    }

    public void setaEmail(String aEmail) {
        this.aEmail = aEmail;
    }

    public String getaAdrs() {
        return aAdrs;
    }

    public void setaAdrs(String aAdrs) {
        this.aAdrs = aAdrs;
    }

    public String getaToken() {
        return aToken;
    }

    public void setaToken(String aToken) {
        this.aToken = aToken;
    }

    public String getaType() {
        return aType;
    }

    public void setaType(String aType) {
        this.aType = aType;
    }

    public String getaFcmId() {
        return aFcmId;
    }

    public void setaFcmId(String aFcmId) {
        this.aFcmId = aFcmId;
    }

    public String getaProfilePic() {
        return aProfilePic;
    }

    public void setaProfilePic(String aProfilePic) {
        this.aProfilePic = aProfilePic;
    }

    public String getAcDate() {
        return acDate;
    }

    public void setAcDate(String acDate) {
        this.acDate = acDate;
    }

    public String getAuDate() {
        return auDate;
    }

    public void setAuDate(String auDate) {
        this.auDate = auDate;
    }

    public String getaActive() {
        return aActive;
    }

    public void setaActive(String aActive) {
        this.aActive = aActive;
    }
}
