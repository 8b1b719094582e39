/*
 * Callback that GetYear calls with a JsonYear whose status was success.
 */
package com.project.sachidanand.utils;

import com.project.sachidanand.jsonModels.JsonYear;

public interface OnYearNwResponse {
    void getResponse(JsonYear year);
}
