/*
 * Callback that receives one JsonLastPaidFee object through getResponse.
 */
package com.project.sachidanand.utils;

import com.project.sachidanand.jsonModels.JsonLastPaidFee;

public interface OnFeeNwResponse {
    void getResponse(JsonLastPaidFee lastPaidFee);
}
