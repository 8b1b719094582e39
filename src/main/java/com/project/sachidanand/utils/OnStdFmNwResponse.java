/*
 * Callback that GetStdFMasters calls with a JsonStdFeeMaster whose status was success.
 */
package com.project.sachidanand.utils;

import com.project.sachidanand.jsonModels.JsonStdFeeMaster;

public interface OnStdFmNwResponse {
    void getResponse(JsonStdFeeMaster stdFeeMaster);
}
