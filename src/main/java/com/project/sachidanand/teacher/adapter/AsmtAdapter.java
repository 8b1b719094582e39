/*
 * Shows one row per assignment with its subject, date, and standard plus division. The class
 * extends NoDataScrollRecycler.Adapter and supplies its rows through the onCreateDataViewHolder,
 * onBindDataViewHolder, getDataItemCount and getDataItemViewType hooks rather than the plain
 * RecyclerView methods. Any field without a defined value is set to an empty string, so a recycled
 * row does not keep text from an earlier assignment.
 */
package com.project.sachidanand.teacher.adapter;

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

    private List<Assignment> assignmentList;

    public AsmtAdapter(List<Assignment> assignmentList) {

        this.assignmentList = assignmentList;

    }

    @Override
    public ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.c_custom_assignment, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindDataViewHolder(final ViewHolder holder, final int position) {
        if (Utils.isDefined(assignmentList.get(position).getSbName())) {
            holder.tvSubName.setText(assignmentList.get(position).getSbName());
        } else {
            holder.tvSubName.setText("");
        }

        if (Utils.isDefined(assignmentList.get(position).getAsuDate())) {
            holder.tvDate.setText(assignmentList.get(position).getAsuDate());
        } else {
            holder.tvDate.setText("");
        }

        // Both parts must be defined: standard "5" with division "A" shows "5 A". If either is
        // missing, the whole label is blank.
        if (Utils.isDefined(assignmentList.get(position).getStStd()) && Utils.isDefined(assignmentList.get(position).getdDiv())) {
            holder.tvStdDiv.setText(assignmentList.get(position).getStStd() + " " + assignmentList.get(position).getdDiv());
        } else {
            holder.tvStdDiv.setText("");
        }
    }

    @Override
    public int getDataItemViewType() {
        // Every data row uses the single view type 0.
        return 0;
    }

    @Override
    public int getDataItemCount() {
        // A null list counts as zero data rows.
        return (assignmentList == null ? 0 : assignmentList.size());
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private Medium tvStdDiv;
        private Medium tvSubName;
        private Medium tvDate;

        private ViewHolder(View view) {

            super(view);
            tvStdDiv = view.findViewById(R.id.tvStdDiv);
            tvSubName = view.findViewById(R.id.tvSubName);
            tvDate = view.findViewById(R.id.tvDate);


        }

    }
}
