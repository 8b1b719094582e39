package com.project.sachidanand.utils.imagepicker.models

import java.util.ArrayList

/**
 * The file types a picker can be limited to, by MIME type name.
 */
enum class MimeType(val mimeTypeName: String) {
    ALL_FILES("*/*"),
    JPEG("image/jpeg"),
    PNG("image/png"),
    MP4("video/mp4"),
    PDF("application/pdf"),
    DOC("application/msword"),
    DOCX("application/vnd.openxmlformats-officedocument.wordprocessingml.document");

    companion object {
        /**
         * The MIME type names in list order, e.g. [PDF, PNG] gives ["application/pdf", "image/png"].
         */
        @JvmStatic
        fun getArrayOfMimeType(list: ArrayList<MimeType>): Array<String> =
            list.map { it.mimeTypeName }.toTypedArray()
    }
}
