/*
 * Saves an existing local image or video file into the shared MediaStore collections on the
 * primary external volume. Each save method inserts a pending entry under Pictures or Movies and
 * copies the file's bytes into it through broadcastFile. It then clears the pending flag so the
 * entry becomes visible to other apps. The order insert, write, then unpublish is needed because a
 * pending entry is hidden while its bytes are written.
 */
package com.project.sachidanand.utils.imagepicker.utils

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import com.project.sachidanand.utils.imagepicker.models.MimeType
import java.io.File
import java.io.FileOutputStream

object AndroidQFileUtils {
    internal  fun saveImageToGallery(context: Context,file:File, imageName:String, folderName: String?) {
        // A null or blank folderName saves to the Pictures root. For example, "Trips" gives
        // "Pictures/Trips".
        val pictureExternalFolder = if (folderName.isNullOrBlank()) {
            Environment.DIRECTORY_PICTURES
        }else {
            "${Environment.DIRECTORY_PICTURES}/${folderName}"
        }
        val resolver = context.contentResolver
        // Entry stays pending until its bytes are written
        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME,imageName)
            // The MIME type is always recorded as JPEG, whatever the file holds.
            put(MediaStore.MediaColumns.MIME_TYPE, MimeType.JPEG.mimeTypeName )
            put(MediaStore.MediaColumns.RELATIVE_PATH,pictureExternalFolder)
            put(MediaStore.MediaColumns.IS_PENDING,1)
        }
        val collection = MediaStore.Images.Media.getContentUri(
            MediaStore.VOLUME_EXTERNAL_PRIMARY)
        // insert can return null. broadcastFile and the update below then both skip their work.
        val imageUri = resolver.insert(collection,contentValues)
        broadcastFile(
            context = context,
            galleryUri = imageUri,
            file = file
        )
        // The values are cleared so the update changes only IS_PENDING and not the name or path.
        contentValues.clear()
        contentValues.put(MediaStore.MediaColumns.IS_PENDING,0)
        imageUri?.let {
            context.contentResolver.update(it, contentValues,null, null )
        }
    }

    /**
     * Mirrors saveImageToGallery for the Video collection under Movies, with MP4 as the recorded
     * type.
     */
    internal fun saveVideoToGallery(context: Context,file: File, videoName:String, folderName: String?) {
        val movieExternalFolder = if (folderName.isNullOrBlank()) {
            Environment.DIRECTORY_MOVIES
        }else {
            "${Environment.DIRECTORY_MOVIES}/${folderName}"
        }
        val resolver = context.contentResolver
        // Entry stays pending until its bytes are written
        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME,videoName)
            put(MediaStore.MediaColumns.MIME_TYPE, MimeType.MP4.mimeTypeName )
            put(MediaStore.MediaColumns.RELATIVE_PATH,movieExternalFolder)
            put(MediaStore.MediaColumns.IS_PENDING,1)
        }
        val collection = MediaStore.Video.Media.getContentUri(
            MediaStore.VOLUME_EXTERNAL_PRIMARY)
        // A null URI here means nothing is written or updated.
        val uriSavedVideo = resolver.insert(collection,contentValues)
        broadcastFile(
            context = context,
            galleryUri = uriSavedVideo,
            file = file
        )
        contentValues.clear()
        contentValues.put(MediaStore.MediaColumns.IS_PENDING,0)
        uriSavedVideo?.let {
            context.contentResolver.update(it, contentValues,null, null )
        }
    }

    /**
     * Reads the whole file into memory and writes it through a "w" descriptor. Any error is caught
     * and printed, not rethrown, and the entry is deleted, so no empty or partial one is published.
     */
    private fun broadcastFile(
        context: Context,
        galleryUri: Uri?,
        file: File
    ) {
        try {
            galleryUri?.let {
                // The use block closes the descriptor even when the write throws, before the catch
                // deletes the entry.
                context.contentResolver.openFileDescriptor(it, "w", null).use { pfd ->
                    pfd?.let { descriptor ->
                        FileOutputStream(descriptor.fileDescriptor).use { fOut ->
                            fOut.write(file.readBytes())
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            galleryUri?.let { context.contentResolver.delete(it, null, null) }
        }
    }
}
