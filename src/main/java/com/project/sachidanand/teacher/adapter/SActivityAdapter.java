/*
 * Lists student activities with a title, date and standard-division line. It extends
 * NoDataScrollRecycler.Adapter and implements its data hooks: onCreateDataViewHolder,
 * onBindDataViewHolder, getDataItemCount and getDataItemViewType. Each row is a c_custom_sactivity
 * layout whose views ViewHolder finds once and onBindDataViewHolder fills from the StudentActivity
 * at that position.
 */
package com.project.sachidanand.teacher.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.project.sachidanand.R;
import com.project.sachidanand.models.StudentActivity;
import com.project.sachidanand.utils.Medium;
import com.project.sachidanand.utils.NoDataScrollRecycler;
import com.project.sachidanand.utils.Utils;

import java.util.List;

public class SActivityAdapter extends NoDataScrollRecycler.Adapter<SActivityAdapter.ViewHolder> {
    /**
     * May be null; getDataItemCount then returns zero.
     */
    private List<StudentActivity> activityList;

    public SActivityAdapter(List<StudentActivity> activityList) {
        this.activityList = activityList;
    }

    @Override
    public ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.c_custom_sactivity, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(ViewHolder holder, int position) {
        // Undefined fields become empty text so recycled rows never show stale data.
        if (Utils.isDefined(activityList.get(position).getSaTitle())) {
            holder.tvSaTitle.setText(activityList.get(position).getSaTitle());
        } else {
            holder.tvSaTitle.setText("");
        }

        if (Utils.isDefined(activityList.get(position).getSacDate())) {
            holder.tvDate.setText(activityList.get(position).getSacDate());
        } else {
            holder.tvDate.setText("");
        }

        // Standard and division appear only together, so "9" and "B" give "9 B". If either is
        // undefined the line is blank, unlike ExTermAdapter, which falls back to the standard
        // alone.
        if (Utils.isDefined(activityList.get(position).getStStd()) && Utils.isDefined((activityList.get(position).getdDiv()))) {
            holder.tvStdDiv.setText(activityList.get(position).getStStd() + " " + activityList.get(position).getdDiv());
        } else {
            holder.tvStdDiv.setText("");
        }
    }


    @Override
    public int getDataItemCount() {
        return activityList == null ? 0 : activityList.size();
    }

    @Override
    public int getDataItemViewType() {
        // Every data row uses the single view type 0.
        return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private Medium tvStdDiv, tvSaTitle, tvDate;

        private ViewHolder(View itemView) {
            super(itemView);
            tvStdDiv = itemView.findViewById(R.id.tvStdDiv);
            tvSaTitle = itemView.findViewById(R.id.tvSaTitle);
            tvDate = itemView.findViewById(R.id.tvDate);
        }
    }
}
