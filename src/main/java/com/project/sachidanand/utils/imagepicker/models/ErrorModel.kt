package com.project.sachidanand.utils.imagepicker.models

import androidx.annotation.StringRes

/**
 * A failed pick: its kind and the string resource of the message to show.
 */
data class ErrorModel(
    val errorStatus: ErrorStatus,
    @StringRes val errorMessage: Int
)
