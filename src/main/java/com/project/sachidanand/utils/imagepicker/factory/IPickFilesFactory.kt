package com.project.sachidanand.utils.imagepicker.factory

import android.content.Intent
import com.project.sachidanand.utils.imagepicker.interactions.PickFilesStatusCallback
import com.project.sachidanand.utils.imagepicker.models.MimeType
import java.util.ArrayList

/**
 * A picker made by PickFilesFactory: pickFiles launches it, and the activity hands its
 * onActivityResult to handleActivityResult.
 */
interface IPickFilesFactory {
    fun pickFiles(mimeTypeList: ArrayList<MimeType>)

    fun handleActivityResult(mRequestCode: Int, resultCode: Int, data: Intent?, callback: PickFilesStatusCallback)
}
