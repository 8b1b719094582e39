/*
 * Shows one exam's results per subject, filling a c_custom_examres_dtil row from each Results
 * record with subject, mark and status. Rows are inflated in onCreateViewHolder, their views are
 * cached in ViewHolder, and onBindViewHolder copies each defined field into its view or clears the
 * view to empty text.
 */
package com.project.sachidanand.teacher.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.project.sachidanand.R;
import com.project.sachidanand.models.Results;
import com.project.sachidanand.utils.Regular;
import com.project.sachidanand.utils.Utils;

import java.util.List;

public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ViewHolder> {
    /**
     * May be null, which getItemCount treats as an empty list.
     */
    private List<Results> resultsList;

    public ResultAdapter(List<Results> resultsList) {
        this.resultsList = resultsList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.c_custom_examres_dtil, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Clearing undefined fields is needed because RecyclerView reuses rows, and a reused row
        // would otherwise show the previous subject's text.
        if (Utils.isDefined(resultsList.get(position).getSbName())) {
            holder.tvERSub.setText(resultsList.get(position).getSbName());
        } else {
            holder.tvERSub.setText("");
        }

        // Status and mark are shown as the model's strings, with no grading or number formatting
        // here.
        if (Utils.isDefined(resultsList.get(position).getrStatus())) {
            holder.tvERStatus.setText(resultsList.get(position).getrStatus());
        } else {
            holder.tvERStatus.setText("");
        }

        if (Utils.isDefined(resultsList.get(position).getrMark())) {
            holder.tvERMark.setText(resultsList.get(position).getrMark());
        } else {
            holder.tvERMark.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return resultsList == null ? 0 : resultsList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private Regular tvERSub, tvERMark, tvERStatus;

        /**
         * The three lookups happen once per inflated row.
         */
        private ViewHolder(View itemView) {
            super(itemView);
            tvERSub = itemView.findViewById(R.id.tvERSub);
            tvERMark = itemView.findViewById(R.id.tvERMark);
            tvERStatus = itemView.findViewById(R.id.tvERStatus);
        }
    }
}
