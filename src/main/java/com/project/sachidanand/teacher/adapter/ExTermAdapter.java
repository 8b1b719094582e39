/*
 * Lists exam terms, filling one c_custom_exam row per ExamsTerm with the term, its date and a
 * standard line. onCreateViewHolder inflates a row, ViewHolder caches its three views, and
 * onBindViewHolder fills them from the record at each position. An undefined field is shown as
 * empty text, so recycled rows are always cleared.
 */
package com.project.sachidanand.teacher.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.project.sachidanand.R;
import com.project.sachidanand.models.ExamsTerm;
import com.project.sachidanand.utils.Medium;
import com.project.sachidanand.utils.Utils;

import java.util.List;

public class ExTermAdapter extends RecyclerView.Adapter<ExTermAdapter.ViewHolder> {
    /**
     * May be null; getItemCount then returns zero.
     */
    private List<ExamsTerm> examsTermList;

    public ExTermAdapter(List<ExamsTerm> examsTermList) {
        this.examsTermList = examsTermList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.c_custom_exam, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (Utils.isDefined(examsTermList.get(position).getEtTerm())) {
            holder.tvETerm.setText(examsTermList.get(position).getEtTerm());
        } else {
            holder.tvETerm.setText("");
        }

        if (Utils.isDefined(examsTermList.get(position).getEtcDate())) {
            holder.tvEDate.setText(examsTermList.get(position).getEtcDate());
        } else {
            holder.tvEDate.setText("");
        }

        // The standard line joins the standard and etdvFk with a space, so "10" and "A" give "10
        // A". With no defined etdvFk only the standard shows, and with no standard the line is
        // blank even when etdvFk is set.
        if (Utils.isDefined(examsTermList.get(position).getStStd())) {
            if (Utils.isDefined(examsTermList.get(position).getEtdvFk())){
                holder.tvEStd.setText(examsTermList.get(position).getStStd() + " " + examsTermList.get(position).getEtdvFk());
            }else {
                holder.tvEStd.setText(examsTermList.get(position).getStStd());
            }

        } else {
            holder.tvEStd.setText("");
        }
    }


    @Override
    public int getItemCount() {
        return examsTermList == null ? 0 : examsTermList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private Medium tvEDate, tvETerm, tvEStd;

        /**
         * Views are found once per row, and each bind only sets text.
         */
        private ViewHolder(View itemView) {
            super(itemView);
            tvEDate = itemView.findViewById(R.id.tvEDate);
            tvETerm = itemView.findViewById(R.id.tvETerm);
            tvEStd = itemView.findViewById(R.id.tvEStd);
        }
    }
}
