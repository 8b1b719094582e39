package com.project.sachidanand.utils.imagepicker.factory

import android.app.Activity
import com.project.sachidanand.utils.imagepicker.mapper.Caller
import com.project.sachidanand.utils.imagepicker.models.FileTypes
import com.project.sachidanand.utils.imagepicker.models.SelectionMode
import com.project.sachidanand.utils.imagepicker.pickers.PickFiles

/**
 * Makes the picker for a FileTypes value, started from activity with requestCode.
 *
 * saveToGallery and galleryFolderName are the gallery-saving options of AndroidQFileUtils (a
 * picture saved under Pictures/galleryFolderName); picking files saves nothing, so PICK_FILES
 * ignores them. The callers pass false and null.
 */
class PickFilesFactory(
    private val activity: Activity,
    private val requestCode: Int,
    @Suppress("UNUSED_PARAMETER") saveToGallery: Boolean,
    @Suppress("UNUSED_PARAMETER") galleryFolderName: String?,
    private val selectionMode: SelectionMode
) {
    fun getInstance(fileType: FileTypes): IPickFilesFactory = when (fileType) {
        FileTypes.PICK_FILES -> PickFiles(Caller(activity), requestCode, selectionMode)
    }
}
