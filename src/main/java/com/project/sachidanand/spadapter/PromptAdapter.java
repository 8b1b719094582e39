package com.project.sachidanand.spadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;

import androidx.annotation.LayoutRes;

/**
 * Puts a prompt row (e.g. "Select year") before the rows of any SpinnerAdapter, so a spinner shows
 * the prompt until something is picked. Position 0 is the prompt, with item null; position n is the
 * wrapped adapter's position n - 1. setSelection(0) therefore shows the prompt again.
 */
public class PromptAdapter extends BaseAdapter {

    private final SpinnerAdapter adapter;
    private final int promptLayout;
    private final LayoutInflater inflater;

    /**
     * @param promptLayout a layout whose root is the TextView holding the prompt text; it is
     *                     inflated as it is, in the spinner and at the top of its drop-down list
     */
    public PromptAdapter(SpinnerAdapter adapter, @LayoutRes int promptLayout, Context context) {
        this.adapter = adapter;
        this.promptLayout = promptLayout;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return adapter.getCount() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position == 0 ? null : adapter.getItem(position - 1);
    }

    /**
     * The prompt gets -1, which no wrapped row uses as long as the wrapped ids are positions.
     */
    @Override
    public long getItemId(int position) {
        return position == 0 ? -1 : adapter.getItemId(position - 1);
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    /**
     * Views are not recycled: a recycled view may be the prompt row, which the wrapped adapter
     * must not be given, and spinner lists are short.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) return inflater.inflate(promptLayout, parent, false);
        return adapter.getView(position - 1, null, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (position == 0) return inflater.inflate(promptLayout, parent, false);
        return adapter.getDropDownView(position - 1, null, parent);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * The prompt row in the drop-down list can't be picked.
     */
    @Override
    public boolean isEnabled(int position) {
        return position != 0;
    }
}
