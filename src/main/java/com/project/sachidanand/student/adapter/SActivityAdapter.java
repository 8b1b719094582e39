/*
 * Binds a list of student activities into rows of the s_custom_sactivity layout, showing each
 * activity's title and date, through the data-specific hooks of NoDataScrollRecycler.Adapter. The
 * list is kept by reference, so later changes to it by the caller show up after the adapter is
 * notified.
 */
package com.project.sachidanand.student.adapter;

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
     * May be null, which yields a data count of zero.
     */
    private List<StudentActivity> activityList;
    public SActivityAdapter(List<StudentActivity> activities) {
        this.activityList = activities;
    }


    @Override
    public SActivityAdapter.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.s_custom_sactivity, parent, false);
        return new SActivityAdapter.ViewHolder(v);
    }

    @Override
    public void onBindDataViewHolder(SActivityAdapter.ViewHolder holder, int position) {

        // Both branches set the text so a recycled holder drops the previous row's value when a
        // field fails Utils.isDefined.
        if (Utils.isDefined(activityList.get(position).getSaTitle()))
            holder.tvSaTitle.setText(activityList.get(position).getSaTitle());
        else
            holder.tvSaTitle.setText("");

        if (Utils.isDefined(activityList.get(position).getSacDate()))
            holder.tvDate.setText(activityList.get(position).getSacDate());
        else
            holder.tvDate.setText("");

    }

    @Override
    public int getDataItemViewType() {
        // All activity rows share one view type.
        return 0;
    }

    @Override
    public int getDataItemCount() {
        return activityList == null ? 0 : activityList.size();
    }


    /**
     * Caches the title and date views found in each inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private Medium tvSaTitle, tvDate;

        private ViewHolder(View view) {
            super(view);

            tvSaTitle = view.findViewById(R.id.tvSaTitle);
            tvDate = view.findViewById(R.id.tvDate);

        }

    }

}
