package com.project.sachidanand.utils.imagepicker.interactions

import com.project.sachidanand.utils.imagepicker.models.ErrorModel
import com.project.sachidanand.utils.imagepicker.models.FileData

/**
 * The outcome of a pick, reported by IPickFilesFactory.handleActivityResult.
 */
interface PickFilesStatusCallback {
    fun onFilePicked(fileData: FileData)

    fun onPickFileCanceled()

    fun onPickFileError(errorModel: ErrorModel)
}
