package com.project.sachidanand.utils.imagepicker.models

/**
 * The kinds of picker PickFilesFactory.getInstance makes.
 */
enum class FileTypes {
    PICK_FILES
}
