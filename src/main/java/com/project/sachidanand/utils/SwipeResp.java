/*
 * Callback with no arguments and no result, called through dataLoadResponse.
 */
package com.project.sachidanand.utils;

public interface SwipeResp {

    void dataLoadResponse();

}
