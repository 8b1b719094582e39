/*
 * Listener that is told a selected position through onClicked.
 */
package com.project.sachidanand.utils;

public interface OnFMonthSelectListener {
    void onClicked(int pos);
}
