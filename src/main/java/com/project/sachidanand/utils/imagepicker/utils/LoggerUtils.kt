package com.project.sachidanand.utils.imagepicker.utils

import android.util.Log

/**
 * Error logging of the picker, under the tag "PickFiles".
 */
object LoggerUtils {
    private const val TAG = "PickFiles"

    fun logError(message: String) {
        Log.e(TAG, message)
    }

    fun logError(message: String, throwable: Throwable) {
        Log.e(TAG, message, throwable)
    }
}
