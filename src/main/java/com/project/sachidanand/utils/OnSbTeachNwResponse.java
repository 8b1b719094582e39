/*
 * Callback that receives one JsonSbTeacher object through getResponse.
 */
package com.project.sachidanand.utils;

import com.project.sachidanand.jsonModels.JsonSbTeacher;

public interface OnSbTeachNwResponse {
    void getResponse(JsonSbTeacher stdDivSb);
}
