/*
 * Binds a list of circulars into rows that show a title and a date. It implements the data-side
 * hooks of NoDataScrollRecycler.Adapter in place of the plain RecyclerView ones. A null list
 * counts as empty, and missing fields show as blank text.
 */
package com.project.sachidanand.admin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.project.sachidanand.R;
import com.project.sachidanand.models.Circular;
import com.project.sachidanand.utils.Medium;
import com.project.sachidanand.utils.NoDataScrollRecycler;
import com.project.sachidanand.utils.Utils;

import java.util.List;

public class CircularAdapter extends NoDataScrollRecycler.Adapter<CircularAdapter.ViewHolder> {

    private List<Circular> circularList;
    public CircularAdapter(List<Circular> circularList) {
        this.circularList = circularList;
    }

    @Override
    public ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.c_custom_circular, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(ViewHolder holder, int position) {
        // Each field is blanked when undefined, so a recycled row never keeps the previous
        // circular's text.
        if(Utils.isDefined(circularList.get(position).getcTitle())) {
            holder.tvCTitle.setText(circularList.get(position).getcTitle());
        } else {
            holder.tvCTitle.setText("");
        }
        if(Utils.isDefined(circularList.get(position).getCuDate())) {
            holder.tvDate.setText(circularList.get(position).getCuDate());
        } else {
            holder.tvDate.setText("");
        }
    }

    @Override
    public int getDataItemCount() {
        // A null list yields zero rows instead of throwing.
        return circularList == null ? 0 : circularList.size();
    }

    @Override
    public int getDataItemViewType() {
        // Every data row uses the same view type, so a single ViewHolder layout covers them all.
        return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private Medium tvCTitle;
        private Medium tvDate;
        private ViewHolder(View view) {
            super(view);
            tvCTitle = view.findViewById(R.id.tvCTitle);
            tvDate = view.findViewById(R.id.tvCDate);
        }
    }
}
