package com.project.sachidanand.utils.imagepicker.models

/**
 * Whether the picker lets the user choose one file or several.
 */
enum class SelectionMode {
    SINGLE, MULTIPLE
}
