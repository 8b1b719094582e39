/*
 * Callback that receives one JsonSchool object through getResponse.
 */
package com.project.sachidanand.utils;

import com.project.sachidanand.jsonModels.JsonSchool;

public interface OnStdNwResponse {
    void getResponse(JsonSchool school);
}
