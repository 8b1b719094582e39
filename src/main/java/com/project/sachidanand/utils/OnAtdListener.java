/*
 * Listener told a position and a boolean check value through onCbClick.
 */
package com.project.sachidanand.utils;

public interface OnAtdListener {
    void onCbClick(int position, boolean check);
}
