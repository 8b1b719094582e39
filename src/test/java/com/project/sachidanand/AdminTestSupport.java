package com.project.sachidanand;

import android.widget.Spinner;

import com.project.sachidanand.admin.activity.AHomeActivity;

import java.util.ArrayList;
import java.util.List;

/** What the admin tests share: the home after the admin's login, and the texts that a spinner offers. */
abstract class AdminTestSupport extends AppTestSupport {

    /** Logs the seed data's admin in and opens the home that the login started. */
    protected static AHomeActivity adminHome() {
        return open(AHomeActivity.class, logIn("admin", "admin123"));
    }

    /** The texts that the spinner offers, without its prompt row. */
    protected static List<String> labels(Spinner spinner) {
        List<String> labels = new ArrayList<>();
        if (spinner.getAdapter() == null) return labels;
        for (int i = 1; i < spinner.getAdapter().getCount(); i++) labels.add(labelOf(spinner, i));
        return labels;
    }

    /** The text of the spinner's selected row, or null when the prompt is selected. */
    protected static String shownItem(Spinner spinner) {
        int position = spinner.getSelectedItemPosition();
        return position < 1 ? null : labels(spinner).get(position - 1);
    }
}
