package com.project.sachidanand.utils.imagepicker.mapper

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * The activity a picker is started from, giving the picker its context, the storage permission
 * state and the way to start the system picker.
 */
class Caller(private val activity: Activity) {
    val context: Context
        get() = activity

    fun isDocumentPermissionsGranted(): Boolean =
        ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) ==
            PackageManager.PERMISSION_GRANTED

    /**
     * The result comes back to the activity's onActivityResult.
     */
    fun startActivityForResult(intent: Intent, requestCode: Int) {
        activity.startActivityForResult(intent, requestCode)
    }
}
