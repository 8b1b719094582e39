/*
 * Callback that receives one JsonExamsTerms object through getResponse.
 */
package com.project.sachidanand.utils;

import com.project.sachidanand.jsonModels.JsonExamsTerms;

public interface OnExmNwResponse {
    void getResponse(JsonExamsTerms jsonExamsTerms);
}
