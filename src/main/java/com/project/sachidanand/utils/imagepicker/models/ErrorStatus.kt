package com.project.sachidanand.utils.imagepicker.models

/**
 * PICK_ERROR: the picker returned no file. DATA_ERROR: a picked Uri gave no readable file or no
 * MIME type. PickFiles reports no FILE_ERROR; the callers treat it like the other two.
 */
enum class ErrorStatus {
    DATA_ERROR, PICK_ERROR, FILE_ERROR
}
