/*
 * Shows a checkbox per student for taking attendance, labelled with the student's name and roll
 * number. Each change to a checkbox is reported, with the row position, to an OnAtdListener. The
 * checked state is read from the model's isChecked string at bind time, and the adapter never
 * writes changes back to the list. A change therefore survives scrolling only if the listener
 * records it in the isChecked values that bind reads.
 */
package com.project.sachidanand.teacher.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.project.sachidanand.R;
import com.project.sachidanand.models.AtdStudents;
import com.project.sachidanand.utils.OnAtdListener;
import com.project.sachidanand.utils.Regular;
import com.project.sachidanand.utils.Utils;

import java.util.List;

public class AtdStudentsAdapter extends RecyclerView.Adapter<AtdStudentsAdapter.ViewHolder> {

    private List<AtdStudents> studentsList;
    private OnAtdListener onAtdListener;

    public AtdStudentsAdapter(OnAtdListener onClickListener, List<AtdStudents> studentsList) {

        this.studentsList = studentsList;
        setOnAtdListener(onClickListener);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.t_custom_atd, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        if (Utils.isDefined(studentsList.get(position).getsName())) {
            holder.chkAttd.setText(studentsList.get(position).getsName());
        } else {
            holder.chkAttd.setText("");
        }

        if (Utils.isDefined(studentsList.get(position).getsRoll())) {
            holder.tvRollNo.setText("Roll No: " + studentsList.get(position).getsRoll());
        } else {
            holder.tvRollNo.setText("Roll No: ");
        }

        // Detach the listener so restoring the checked state doesn't report a click
        holder.chkAttd.setOnCheckedChangeListener(null);

        // Checked only when isChecked is defined and parses to 1, so "0" or a missing value leaves
        // the box clear. A non-numeric value makes Integer.parseInt throw NumberFormatException.
        holder.chkAttd.setChecked(Utils.isDefined(studentsList.get(position).getIsChecked()) && Integer.parseInt(studentsList.get(position).getIsChecked()) == 1);

        // The lambda captures the position from this bind, and that index is what the listener
        // receives.
        holder.chkAttd.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (onAtdListener != null) {
                onAtdListener.onCbClick(position, isChecked);
            }

        });
    }

    @Override
    public int getItemCount() {
        return studentsList == null ? 0 : studentsList.size();
    }

    /**
     * Only the constructor calls this, so the listener is fixed for the adapter's lifetime.
     */
    private void setOnAtdListener(OnAtdListener onAtdListener) {
        this.onAtdListener = onAtdListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private CheckBox chkAttd;
        private Regular tvRollNo;

        private ViewHolder(View view) {

            super(view);

            chkAttd = view.findViewById(R.id.ChkAttd);
            // This default is overwritten by setChecked in every bind.
            chkAttd.setChecked(true);
            tvRollNo = view.findViewById(R.id.tvRollNo);

        }

    }
}
