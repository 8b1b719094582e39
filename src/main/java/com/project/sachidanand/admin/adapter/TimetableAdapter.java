/*
 * Shows TimeTable entries as rows of subject, teacher name and the TtLNo value, in list order.
 * Undefined values become empty strings, so every bind writes all three views and a recycled row
 * never keeps earlier text.
 */
package com.project.sachidanand.admin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.project.sachidanand.R;
import com.project.sachidanand.models.TimeTable;
import com.project.sachidanand.utils.Regular;
import com.project.sachidanand.utils.Utils;

import java.util.List;

public class TimetableAdapter extends RecyclerView.Adapter<TimetableAdapter.ViewHolder> {

    /**
     * Held by reference; order and content are whatever the caller passes, and a null list counts
     * as empty.
     */
    private List<TimeTable> timeTableList;

    public TimetableAdapter(List<TimeTable> timeTableList) {
        this.timeTableList = timeTableList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A single layout serves all rows, and attachToRoot false leaves the attaching to
        // RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.c_custom_tmtbl, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (Utils.isDefined(timeTableList.get(position).getSbName()))
            holder.tvTTSub.setText(timeTableList.get(position).getSbName());
        else
            holder.tvTTSub.setText("");

        if (Utils.isDefined(timeTableList.get(position).gettName()))
            holder.tvTTTeacher.setText(timeTableList.get(position).gettName());
        else
            holder.tvTTTeacher.setText("");

        // Shown exactly as returned with no label, like the two fields above.
        if (Utils.isDefined(timeTableList.get(position).getTtLNo()))
            holder.tvTTLNo.setText(timeTableList.get(position).getTtLNo());
        else
            holder.tvTTLNo.setText("");
    }

    @Override
    public int getItemCount() {
        return timeTableList == null ? 0 : timeTableList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views are found once per holder, so repeated binds avoid findViewById.
         */
        private Regular tvTTSub, tvTTTeacher, tvTTLNo;

        private ViewHolder(View itemView) {
            super(itemView);

            tvTTSub = itemView.findViewById(R.id.tvTTSub);
            tvTTTeacher = itemView.findViewById(R.id.tvTTTeacher);
            tvTTLNo = itemView.findViewById(R.id.tvTTLNo);
        }
    }
}
