/*
 * Callback that receives a response string together with a dwName value.
 */
package com.project.sachidanand.utils;

public interface OnDwldComplete {
    void getResponse(String response, String dwName);
}
