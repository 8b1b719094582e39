/*
 * Gson model of a reply with a status and the list of years under "years".
 */
package com.project.sachidanand.jsonModels;

import com.google.gson.annotations.SerializedName;
import com.project.sachidanand.models.Year;

import java.util.ArrayList;

public class JsonYear {
    @SerializedName("status")
    private String status;
    /**
     * Declared as ArrayList rather than List, unlike the other reply lists; Gson builds an
     * ArrayList for it.
     */
    @SerializedName("years")
    private ArrayList<Year> yearList;

    public String getStatus() {
        return status;
    }

    public ArrayList<Year> getYearList() {
        return yearList;
    }
}
