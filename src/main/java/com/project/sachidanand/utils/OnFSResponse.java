/*
 * Callback that receives one JsonSFeeStatus object through getResponse.
 */
package com.project.sachidanand.utils;

import com.project.sachidanand.jsonModels.JsonSFeeStatus;

public interface OnFSResponse {
    void getResponse(JsonSFeeStatus sFeeStatus);
}
