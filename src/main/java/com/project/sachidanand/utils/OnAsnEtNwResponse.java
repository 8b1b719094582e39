/*
 * Callback that receives one JsonAsnTeacherExam object through getResponse.
 */
package com.project.sachidanand.utils;

import com.project.sachidanand.jsonModels.JsonAsnTeacherExam;

public interface OnAsnEtNwResponse {
    void getResponse(JsonAsnTeacherExam asnTeacherExam);
}
