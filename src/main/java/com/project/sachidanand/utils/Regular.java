package com.project.sachidanand.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text in the normal-weight default font. Layouts use it by its full class name; it adds nothing to
 * AppCompatTextView.
 */
public class Regular extends AppCompatTextView {

    public Regular(Context context) {
        super(context);
    }

    public Regular(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
