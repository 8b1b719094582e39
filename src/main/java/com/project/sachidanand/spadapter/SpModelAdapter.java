/*
 * Shared base of the spinner adapters: a subclass supplies only label, and this class counts the
 * rows, returns the model at a position and puts its label into one of the framework's
 * single-TextView rows. A convertView passed in is reused, and a new row is inflated only when
 * there is none.
 */
package com.project.sachidanand.spadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Models for a spinner, each shown by its label; getItem gives the model. Rows are the framework's
 * simple_spinner_item and simple_spinner_dropdown_item.
 */
abstract class SpModelAdapter<T> extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<T> list;

    SpModelAdapter(Context context, List<T> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    abstract String label(T item);

    @Override
    public int getCount() {
        // A null list counts as empty, so the spinner shows no rows instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, 0 upwards, so they never clash with the -1 that PromptAdapter gives
        // its prompt row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Both framework rows are a single TextView.
     */
    private View bind(int position, View convertView, ViewGroup parent, int layout) {
        // A recycled view is reused without inflating, which relies on the spinner passing back
        // only the kind of row made here for that call.
        View view = convertView != null ? convertView : inflater.inflate(layout, parent, false);
        ((TextView) view).setText(label(getItem(position)));
        return view;
    }
}
