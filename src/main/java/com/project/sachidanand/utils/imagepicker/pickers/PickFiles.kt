/*
 * Opens the system document picker for a chosen set of MIME types and turns what the user picks
 * into FileData objects that it reports through a PickFilesStatusCallback. pickFiles builds and
 * launches the ACTION_OPEN_DOCUMENT intent through the Caller. The host then passes its activity
 * result to handleActivityResult, which sends it to the single or multiple path based on the
 * configured SelectionMode. Both paths resolve each URI with generateFileData, which reads path,
 * name, type and size through FileUtils. The requestCode given here must match the one the result
 * comes back with, or the result is dropped.
 */
package com.project.sachidanand.utils.imagepicker.pickers

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.project.sachidanand.R
import com.project.sachidanand.utils.imagepicker.factory.IPickFilesFactory
import com.project.sachidanand.utils.imagepicker.interactions.PickFilesStatusCallback
import com.project.sachidanand.utils.imagepicker.mapper.Caller
import com.project.sachidanand.utils.imagepicker.models.ErrorModel
import com.project.sachidanand.utils.imagepicker.models.ErrorStatus
import com.project.sachidanand.utils.imagepicker.models.FileData
import com.project.sachidanand.utils.imagepicker.models.MimeType
import com.project.sachidanand.utils.imagepicker.models.SelectionMode
import com.project.sachidanand.utils.imagepicker.utils.FileUtils
import com.project.sachidanand.utils.imagepicker.utils.LoggerUtils
import java.io.File
import java.util.ArrayList

class PickFiles(
    private val caller: Caller,
    private val requestCode: Int,
    private val selectionMode: SelectionMode
): IPickFilesFactory {
    override fun pickFiles(mimeTypeList: ArrayList<MimeType>) {
        val mimeTypeNames = MimeType.getArrayOfMimeType(mimeTypeList)

        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        // The intent's own type stays broad; the picker narrows what it shows with the array set
        // in EXTRA_MIME_TYPES below.
        intent.type = MimeType.ALL_FILES.mimeTypeName
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        if (selectionMode == SelectionMode.MULTIPLE) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        }
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypeNames)
        // The check runs after the intent is built but before launch. A SecurityException wrapped
        // in a plain Throwable is thrown, so callers catching only SecurityException will not
        // catch it.
        if (!caller.isDocumentPermissionsGranted()) {
            LoggerUtils.logError("Please handle android.permission.READ_EXTERNAL_STORAGE runtime permission")
            throw Throwable(SecurityException("Please handle android.permission.READ_EXTERNAL_STORAGE runtime permission"))
        }
        caller.startActivityForResult(intent, requestCode)
    }

    override fun handleActivityResult(mRequestCode: Int, resultCode: Int, data: Intent?, callback: PickFilesStatusCallback) {
        // Any non-OK result reports cancellation, whatever the request code.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null && mRequestCode == requestCode) {
                // With MULTIPLE mode but only one item chosen, clipData can be null, so the single
                // path reads data.data instead.
                if (selectionMode == SelectionMode.MULTIPLE && data.clipData != null) {
                    onMultipleSelection(data, callback)
                } else {
                    onSingleSelection(data, callback)
                }
            } else {
                // Null data or a foreign request code is only logged, and the callback gets no
                // call.
                LoggerUtils.logError("Incorrect request code", RuntimeException())
            }
        } else {
            callback.onPickFileCanceled()
        }
    }

    private fun onSingleSelection(
        data: Intent,
        callback: PickFilesStatusCallback
    ) {
        // A missing URI reports PICK_ERROR. A URI that generateFileData cannot resolve reports
        // DATA_ERROR.
        data.data?.let { uri ->
            generateFileData(uri)?.let {
                callback.onFilePicked(it)
            } ?: run {
                callback.onPickFileError(ErrorModel(ErrorStatus.DATA_ERROR, R.string.file_picker_data_error))
            }
        } ?: run {
            callback.onPickFileError(ErrorModel(ErrorStatus.PICK_ERROR, R.string.file_picker_pick_error))
        }
    }

    private fun onMultipleSelection(data: Intent, callback: PickFilesStatusCallback) {
        // The non-null assertion relies on handleActivityResult having checked clipData before
        // calling this.
        data.clipData!!.let { clipData ->
            if (clipData.itemCount > 0) {
                // Each item that resolves is passed to onFilePicked in turn. Each item that fails
                // reports DATA_ERROR on its own.
                for (index in 0 until clipData.itemCount) {
                    generateFileData(clipData.getItemAt(index).uri)?.let { generatedData ->
                        callback.onFilePicked(generatedData)
                    } ?: run {
                        callback.onPickFileError(ErrorModel(ErrorStatus.DATA_ERROR, R.string.file_picker_data_error))
                    }
                }
            } else {
                // An empty clip counts as a pick failure and uses the general error text.
                callback.onPickFileError(ErrorModel(ErrorStatus.PICK_ERROR, R.string.file_picker_general_error))
            }
        }
    }

    private fun generateFileData(uri: Uri): FileData?{
        val filePath = FileUtils.getFilePathFromUri(caller.context,uri)
        val file = filePath?.let { File(it) }
        val fileName = FileUtils.getFullFileNameFromUri(caller.context,uri)
        val fileMediaType = FileUtils.getFileMimeType(caller.context,uri)
        val fileSize = FileUtils.getFileSize(caller.context,uri)
        // A blank or missing path or MIME type yields null. Name and size are passed on unchecked.
        // file is non-null whenever filePath is, so that check follows from the first.
        return if (!filePath.isNullOrBlank() && file != null && !fileMediaType.isNullOrBlank()) {
            FileData(
                documentUri = uri,
                fileName = fileName,
                path = filePath,
                content = file,
                mediaType = fileMediaType,
                size = fileSize
            )
        }else  null
    }
}
