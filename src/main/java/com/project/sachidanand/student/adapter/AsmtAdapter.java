/*
 * Binds a list of assignments into rows of the s_custom_assignment layout, each showing a subject
 * name and a date, through the data-specific hooks of NoDataScrollRecycler.Adapter. The list is
 * held by reference and read on every bind and count, so changes made to it by the caller appear
 * once the adapter is notified.
 */
package com.project.sachidanand.student.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.project.sachidanand.R;
import com.project.sachidanand.models.Assignment;
import com.project.sachidanand.utils.Medium;
import com.project.sachidanand.utils.NoDataScrollRecycler;
import com.project.sachidanand.utils.Utils;

import java.util.List;

public class AsmtAdapter extends NoDataScrollRecycler.Adapter<AsmtAdapter.ViewHolder> {

    /**
     * May be null, in which case the data count is zero.
     */
    private List<Assignment> assignmentList;

    public AsmtAdapter(List<Assignment> assignmentList) {
        this.assignmentList = assignmentList;
    }

    @Override
    public ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.s_custom_assignment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(ViewHolder holder, int position) {

        // Each text view is set in both branches so a recycled holder never keeps the previous
        // row's text when a value fails Utils.isDefined.
        if (Utils.isDefined(assignmentList.get(position).getSbName()))
            holder.tvSubName.setText(assignmentList.get(position).getSbName());
        else
            holder.tvSubName.setText("");

        if (Utils.isDefined(assignmentList.get(position).getAsuDate()))
            holder.tvDate.setText(assignmentList.get(position).getAsuDate());
        else
            holder.tvDate.setText("");
    }

    @Override
    public int getDataItemViewType() {
        // Every assignment row uses the same single view type.
        return 0;
    }

    @Override
    public int getDataItemCount() {
        return assignmentList == null ? 0 : assignmentList.size();
    }

    /**
     * Looks up the two text views once per inflated row so binding avoids repeated findViewById
     * calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private Medium tvSubName, tvDate;
        private ViewHolder(View view) {
            super(view);
            tvSubName = view.findViewById(R.id.tvSubName);
            tvDate = view.findViewById(R.id.tvDate);

        }

    }

}
