/*
 * Callback that GetSub calls with a JsonSubject whose status was success.
 */
package com.project.sachidanand.utils;

import com.project.sachidanand.jsonModels.JsonSubject;

public interface OnSubNwResponse {
    void getResponse(JsonSubject subject);
}
