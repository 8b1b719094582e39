/*
 * Callback that receives one JsonETExam object through getResponse.
 */
package com.project.sachidanand.utils;

import com.project.sachidanand.jsonModels.JsonETExam;

public interface OnEtExmNwResponse {
    void getResponse(JsonETExam jsonETExam);
}
