/*
 * Shows an exam timetable in a RecyclerView, turning each ExamsTable record into one
 * c_custom_exam_dtil row with subject, date and time. Rows are inflated in onCreateViewHolder,
 * their three views are found once in ViewHolder, and onBindViewHolder fills them for each
 * position.
 */
package com.project.sachidanand.teacher.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.project.sachidanand.R;
import com.project.sachidanand.models.ExamsTable;
import com.project.sachidanand.utils.Regular;
import com.project.sachidanand.utils.Utils;

import java.util.List;

public class ExTableAdapter extends RecyclerView.Adapter<ExTableAdapter.ViewHolder> {
    /**
     * Null is accepted and counts as zero rows in getItemCount.
     */
    private List<ExamsTable> examsTables;

    public ExTableAdapter(List<ExamsTable> examsTables) {
        this.examsTables = examsTables;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.c_custom_exam_dtil, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // An undefined field is reset to empty text rather than skipped, because a recycled row
        // would otherwise keep the previous exam's subject, date or time.
        if (Utils.isDefined(examsTables.get(position).getSbName())) {
            holder.tvESub.setText(examsTables.get(position).getSbName());
        } else {
            holder.tvESub.setText("");
        }

        if (Utils.isDefined(examsTables.get(position).getExDate())) {
            holder.tvEDate.setText(examsTables.get(position).getExDate());
        } else {
            holder.tvEDate.setText("");
        }

        // Date and time are shown exactly as the model holds them, with no parsing or formatting
        // here.
        if (Utils.isDefined(examsTables.get(position).getExTime())) {
            holder.tvETime.setText(examsTables.get(position).getExTime());
        } else {
            holder.tvETime.setText("");
        }

    }

    @Override
    public int getItemCount() {
        return examsTables == null ? 0 : examsTables.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private Regular tvEDate, tvESub, tvETime;

        /**
         * The lookups run once per inflated row, and binding reuses these references.
         */
        private ViewHolder(View itemView) {
            super(itemView);
            tvEDate = itemView.findViewById(R.id.tvEDate);
            tvESub = itemView.findViewById(R.id.tvESub);
            tvETime = itemView.findViewById(R.id.tvETime);
        }
    }
}
