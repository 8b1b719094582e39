package com.project.sachidanand.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text in the medium-weight system font (sans-serif-medium). A textStyle set in the layout, such as
 * bold, is kept.
 */
public class Medium extends AppCompatTextView {

    public Medium(Context context) {
        this(context, null);
    }

    public Medium(Context context, AttributeSet attrs) {
        super(context, attrs);
        int style = getTypeface() != null ? getTypeface().getStyle() : Typeface.NORMAL;
        setTypeface(Typeface.create("sans-serif-medium", style));
    }
}
