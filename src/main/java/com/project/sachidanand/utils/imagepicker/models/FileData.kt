package com.project.sachidanand.utils.imagepicker.models

import android.net.Uri
import java.io.File

/**
 * A picked file: the document's Uri, its display name, a readable path and File for it, its MIME
 * type and size in bytes. Java reads content as getFile() and documentUri as getUri().
 */
data class FileData(
    @get:JvmName("getUri") val documentUri: Uri? = null,
    val fileName: String? = null,
    val path: String? = null,
    @get:JvmName("getFile") val content: File? = null,
    val mediaType: String? = null,
    val size: Long? = null
)
