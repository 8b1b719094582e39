/*
 * Shows AssignTeacher records as rows of standard, division and subject, one row per assignment.
 * Undefined values are replaced by the bare labels "Std:", "Div:" and "Subject:", so a row is
 * never blank and a recycled row never keeps earlier text.
 */
package com.project.sachidanand.admin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.project.sachidanand.R;
import com.project.sachidanand.models.AssignTeacher;
import com.project.sachidanand.utils.Medium;
import com.project.sachidanand.utils.Utils;

import java.util.List;

public class TSubsAdapter extends RecyclerView.Adapter<TSubsAdapter.ViewHolder> {
    /**
     * Held by reference, not copied; changes to it appear only after the adapter is notified.
     */
    private List<AssignTeacher> tSubjectList;

    public TSubsAdapter(List<AssignTeacher> tSubjectList) {
        this.tSubjectList = tSubjectList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates t_custom_tsub with attachToRoot false, leaving RecyclerView to attach
        // the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.t_custom_tsub, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // A defined value replaces its label entirely: for example, "5" shows as "5", not "Std:
        // 5".
        if (Utils.isDefined(tSubjectList.get(position).getStStd()))
            holder.tvStd.setText(tSubjectList.get(position).getStStd());
        else
            holder.tvStd.setText("Std:");

        if(Utils.isDefined(tSubjectList.get(position).getdDiv()))
            holder.tvDiv.setText(tSubjectList.get(position).getdDiv());
        else
            holder.tvDiv.setText("Div:");

        if (Utils.isDefined(tSubjectList.get(position).getSbName()))
            holder.tvSub.setText(tSubjectList.get(position).getSbName());
        else
            holder.tvSub.setText("Subject:");
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so binding never reads it.
        return tSubjectList == null ? 0 : tSubjectList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private Medium tvStd, tvDiv, tvSub;

        private ViewHolder(View itemView) {
            super(itemView);

            tvStd = itemView.findViewById(R.id.tvStd);
            tvDiv = itemView.findViewById(R.id.tvDiv);
            tvSub = itemView.findViewById(R.id.tvSub);
        }
    }
}
