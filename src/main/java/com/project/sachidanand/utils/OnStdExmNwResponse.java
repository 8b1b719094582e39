/*
 * Callback that receives one JsonStdDivExam object through getResponse.
 */
package com.project.sachidanand.utils;

import com.project.sachidanand.jsonModels.JsonStdDivExam;

public interface OnStdExmNwResponse {
    void getResponse(JsonStdDivExam stdDivExam);
}
