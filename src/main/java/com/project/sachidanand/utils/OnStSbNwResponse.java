/*
 * Callback that receives one JsonScStdSub object through getResponse.
 */
package com.project.sachidanand.utils;

import com.project.sachidanand.jsonModels.JsonScStdSub;

public interface OnStSbNwResponse {
    void getResponse(JsonScStdSub stdDivSb);
}
