package com.project.sachidanand.utils;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker dialog that writes the picked date into the field given to populateSetEt, as
 * yyyy-MM-dd (e.g. 2021-06-05). Callers send the field's text to the server unchanged (sDate/eDate,
 * atdStDate/atdEndDate, extDate), and the exam table dialog fills its field from the server's
 * exDate, so the field holds the server's date form, which also orders correctly in a range.
 */
public class SelectDateFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private EditText editText;

    /**
     * Call before show. A fragment that the system recreates (e.g. after rotation) has no field and
     * writes nothing.
     */
    public void populateSetEt(EditText editText) {
        this.editText = editText;
    }

    /**
     * The picker opens at today's date.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        return new DatePickerDialog(requireContext(), this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * month is 0-based, so June arrives as 5 and is written as 06.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        if (editText != null)
            editText.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
    }
}
