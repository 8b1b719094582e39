/*
 * Holds one division row with id and reference strings, dDiv and stStd text, and a selection flag.
 * Equality and hashing depend only on the numeric value of dId, so hash-based collections treat
 * two Div objects with the same numeric id as one element. The other fields, including isSelected,
 * play no part in equality.
 */
package com.project.sachidanand.models;

import com.google.gson.annotations.SerializedName;

public class Div {
    @SerializedName("dId")
  private String dId;
    @SerializedName("dscFk")
private String dscFk;
    @SerializedName("dfyFk")
private String dfyFk;
    @SerializedName("dstFk")
private String dstFk;

    @SerializedName("dDiv")
private String dDiv;
    @SerializedName("stStd")
private String stStd;
 /**
  * isSelected has no annotation and is not transient, so Gson includes it under the key
  * "isSelected". When that key is absent the field keeps its default of false.
  */
 private boolean isSelected;

    public String getdId() {
        return dId;
    }

    public void setdId(String dId) {
        this.dId = dId;
    }

    public String getDscFk() {
        return dscFk;
    }

    public void setDscFk(String dscFk) {
        this.dscFk = dscFk;
    }

    public String getDfyFk() {
        return dfyFk;
    }

    public void setDfyFk(String dfyFk) {
        this.dfyFk = dfyFk;
    }

    public String getDstFk() {
        return dstFk;
    }

    public void setDstFk(String dstFk) {
        this.dstFk = dstFk;
    }

    public String getdDiv() {
        return dDiv;
    }

    public void setdDiv(String dDiv) {
        this.dDiv = dDiv;
    }

    public String getStStd() {
        return stStd;
    }

    public void setStStd(String stStd) {
        this.stStd = stStd;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    // Two divisions are equal when their numeric ids match
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Div){
            // Both ids must be decimal integer text. A null or non-numeric dId on either object
            // makes Integer.parseInt throw NumberFormatException instead of returning false.
            // Because parsed values are compared, "07" and "7" count as equal.
            return (Integer.parseInt(((Div) obj).dId) == Integer.parseInt(dId));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The parsed id is used directly as the hash, which keeps hashCode consistent with equals:
        // "07" and "7" both hash to 7. It throws NumberFormatException for the same null or
        // non-numeric ids that equals does.
        return Integer.parseInt(dId);
    }
}
