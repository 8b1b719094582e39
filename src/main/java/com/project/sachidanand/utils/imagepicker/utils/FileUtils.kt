package com.project.sachidanand.utils.imagepicker.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * What PickFiles needs to know about a picked Uri, for content:// and file:// Uris.
 */
object FileUtils {

    /**
     * A path the app can read, since callers upload the File. A file:// Uri gives its path. A
     * content:// Uri gives the MediaStore file path when that file can be read; otherwise, as for
     * any document from the system picker, its content is copied into the app's cache under its
     * display name (callers take the upload name from the path) and the copy's path is returned.
     * Null for other schemes or when the copy fails.
     */
    fun getFilePathFromUri(context: Context, uri: Uri): String? = when (uri.scheme) {
        ContentResolver.SCHEME_FILE -> uri.path
        ContentResolver.SCHEME_CONTENT -> getDataColumn(context, uri)?.takeIf { File(it).canRead() }
            ?: copyToCache(context, uri)
        else -> null
    }

    /**
     * The name with its extension, e.g. "notes.pdf": the display name of a content:// Uri, the
     * last path segment of a file:// Uri.
     */
    fun getFullFileNameFromUri(context: Context, uri: Uri): String? = when (uri.scheme) {
        ContentResolver.SCHEME_CONTENT -> queryColumn(context, uri, OpenableColumns.DISPLAY_NAME)
        ContentResolver.SCHEME_FILE -> uri.path?.let { File(it).name }
        else -> null
    }

    /**
     * The provider's type for a content:// Uri; otherwise, or when the provider gives none, the
     * type of the name's extension.
     */
    fun getFileMimeType(context: Context, uri: Uri): String? {
        val type = if (uri.scheme == ContentResolver.SCHEME_CONTENT) context.contentResolver.getType(uri) else null
        if (!type.isNullOrBlank()) return type
        val extension = getFullFileNameFromUri(context, uri)?.substringAfterLast('.', "")
        return if (extension.isNullOrBlank()) null
        else MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.lowercase())
    }

    /**
     * The size in bytes: the provider's size column for a content:// Uri, the file's length for a
     * file:// Uri.
     */
    fun getFileSize(context: Context, uri: Uri): Long? = when (uri.scheme) {
        ContentResolver.SCHEME_CONTENT -> queryColumn(context, uri, OpenableColumns.SIZE)?.toLongOrNull()
        ContentResolver.SCHEME_FILE -> uri.path?.let { File(it).length() }
        else -> null
    }

    /**
     * A provider without a file path column may throw instead of leaving it out, so any failure
     * counts as no path.
     */
    private fun getDataColumn(context: Context, uri: Uri): String? =
        try {
            queryColumn(context, uri, MediaStore.MediaColumns.DATA)
        } catch (e: RuntimeException) {
            null
        }

    private fun queryColumn(context: Context, uri: Uri, column: String): String? =
        context.contentResolver.query(uri, arrayOf(column), null, null, null)?.use { cursor ->
            val index = cursor.getColumnIndex(column)
            if (index >= 0 && cursor.moveToFirst()) cursor.getString(index) else null
        }

    /**
     * A later pick with the same name overwrites the earlier copy.
     */
    private fun copyToCache(context: Context, uri: Uri): String? {
        val name = getFullFileNameFromUri(context, uri)
            ?: uri.lastPathSegment?.substringAfterLast('/')
            ?: return null
        val file = File(context.cacheDir, name)
        return try {
            val input = context.contentResolver.openInputStream(uri) ?: return null
            input.use { FileOutputStream(file).use { output -> it.copyTo(output) } }
            file.path
        } catch (e: IOException) {
            LoggerUtils.logError("Could not copy $uri", e)
            null
        }
    }
}
