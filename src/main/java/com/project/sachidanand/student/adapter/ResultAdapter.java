/*
 * Shows uploaded results as rows of exam term, the restFk value and date, and opens
 * LoadPdfActivity when a row is tapped. The row's reDoc, reExam and restFk values travel to that
 * activity as Intent extras, so their keys must match what that activity reads.
 */
package com.project.sachidanand.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.project.sachidanand.R;
import com.project.sachidanand.models.Resultupload;
import com.project.sachidanand.student.activity.LoadPdfActivity;
import com.project.sachidanand.utils.Medium;
import com.project.sachidanand.utils.Utils;

import java.util.List;

public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ViewHolder> {

    private final List<Resultupload> resultuploadList;
    /**
     * startActivity is called on this with no extra flags, so an Activity context suits it; a
     * non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    private final Context context;

    public ResultAdapter(Context context, List<Resultupload> resultuploadList) {
        this.context = context;
        this.resultuploadList = resultuploadList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.c_custom_result, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Each text view is set in both branches so a recycled row never keeps an old value when a
        // field fails Utils.isDefined.
        if (Utils.isDefined(resultuploadList.get(position).getReExam()))
            holder.tvETerm.setText(resultuploadList.get(position).getReExam());
        else
            holder.tvETerm.setText("");

        if (Utils.isDefined(resultuploadList.get(position).getRestFk()))
            holder.tvEStd.setText(resultuploadList.get(position).getRestFk());
        else
            holder.tvEStd.setText("");

        if (Utils.isDefined(resultuploadList.get(position).getRecDate()))
            holder.tvEDate.setText(resultuploadList.get(position).getRecDate());
        else
            holder.tvEDate.setText("");

        // The listener captures the bound position and reads the list only when tapped, so it uses
        // whatever item sits at that index then.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LoadPdfActivity.class);
                // The keys are case-sensitive; note that the exam name goes under the
                // all-lowercase key "reexam".
                intent.putExtra("reDoc", resultuploadList.get(position).getReDoc());
                intent.putExtra("reexam", resultuploadList.get(position).getReExam());
                intent.putExtra("restFk", resultuploadList.get(position).getRestFk());
                context.startActivity(intent);
            }
        });

    }
    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return resultuploadList == null ? 0 : resultuploadList.size();
    }

    /**
     * Looks up the three text views once per inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private final Medium tvETerm,tvEStd,tvEDate;
        private ViewHolder(View view) {
            super(view);
            tvETerm = view.findViewById(R.id.tvETerm);
            tvEStd = view.findViewById(R.id.tvEStd);
            tvEDate = view.findViewById(R.id.tvEDate);
        }
    }

}
