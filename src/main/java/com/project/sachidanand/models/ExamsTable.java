/*
 * Holds one exam entry as string fields with plain getters and setters. Equality and hashing
 * depend only on the parsed integer value of exsbFk, so a HashSet or HashMap of these objects
 * keeps at most one entry per exsbFk number, whatever the other fields hold.
 */
package com.project.sachidanand.models;

public class ExamsTable {

    private String exId;
    private String exscFk;
    private String exfyFk;
    private String exetFk;
    private String exstFk;
    private String exsbFk;
    private String exDate;
    private String exTime;
    private String excDate;
    private String sbName;
    private String exTerm,exPMark,exTMark;

    // Two exam entries are equal when they refer to the same subject
    @Override
    public boolean equals(Object object)
    {
        // Stays false for null or for any argument that is not an ExamsTable, since instanceof is
        // false for null.
        boolean sameSame = false;

        if (object instanceof ExamsTable)
        {
            // Both exsbFk values are parsed, so "07" and "7" compare equal. A null or non-numeric
            // exsbFk on either side makes parseInt throw NumberFormatException out of equals
            // instead of returning false.
            sameSame = (Integer.parseInt(((ExamsTable) object).exsbFk) == Integer.parseInt(exsbFk));
        }

        return sameSame;
    }

    @Override
    public int hashCode(){
        // Returns the same parsed exsbFk that equals compares, so equal objects share a hash code:
        // "07" and "7" both give 7. Like equals, it throws NumberFormatException when exsbFk is
        // null or not a number.
        return Integer.parseInt(exsbFk);
    }



    public String getExId() {
        return exId;
    }

    public void setExId(String exId) {
        this.exId = exId;
    }

    public String getExscFk() {
        return exscFk;
    }

    public void setExscFk(String exscFk) {
        this.exscFk = exscFk;
    }

    public String getExfyFk() {
        return exfyFk;
    }

    public void setExfyFk(String exfyFk) {
        this.exfyFk = exfyFk;
    }

    public String getExetFk() {
        return exetFk;
    }

    public void setExetFk(String exetFk) {
        this.exetFk = exetFk;
    }

    public String getExstFk() {
        return exstFk;
    }

    public void setExstFk(String exstFk) {
        this.exstFk = exstFk;
    }

    public String getExsbFk() {
        return exsbFk;
    }

    public void setExsbFk(String exsbFk) {
        this.exsbFk = exsbFk;
    }

    public String getExDate() {
        return exDate;
    }

    public void setExDate(String exDate) {
        this.exDate = exDate;
    }

    public String getExTime() {
        return exTime;
    }

    public void setExTime(String exTime) {
        this.exTime = exTime;
    }

    public String getExcDate() {
        return excDate;
    }

    public void setExcDate(String excDate) {
        this.excDate = excDate;
    }

    public String getSbName() {
        return sbName;
    }

    public void setSbName(String sbName) {
        this.sbName = sbName;
    }

    public String getExTerm() {
        return exTerm;
    }

    public void setExTerm(String exTerm) {
        this.exTerm = exTerm;
    }

    public String getExPMark() {
        return exPMark;
    }

    public void setExPMark(String exPMark) {
        this.exPMark = exPMark;
    }

    public String getExTMark() {
        return exTMark;
    }

    public void setExTMark(String exTMark) {
        this.exTMark = exTMark;
    }
}
