/*
 * Binds Students records to rows showing a profile picture, name, mobile and email. Glide loads
 * the picture from the student's image name, appended to a fixed upload path and passed through
 * RetrofitClient.serverUrl. When there is no image name, the placeholder drawable is loaded
 * instead. Text fields fall back to bare labels such as "Mobile:" when a value is undefined.
 */
package com.project.sachidanand.admin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.project.sachidanand.R;
import com.project.sachidanand.client.RetrofitClient;
import com.project.sachidanand.models.Students;
import com.project.sachidanand.utils.CircularImageView;
import com.project.sachidanand.utils.Regular;
import com.project.sachidanand.utils.Utils;

import java.util.List;

public class StudentsAdapter extends RecyclerView.Adapter<StudentsAdapter.ViewHolder> {
    /**
     * Starts each Glide request and supplies the resources the placeholder drawable is read from.
     */
    private Context context;
    private List<Students> studentsList;

    public StudentsAdapter(Context context, List<Students> studentsList) {
        this.context = context;
        this.studentsList = studentsList;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.a_custom_tchr_stdnt, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // thumbnail(0.1f) first shows a copy at a tenth of the full size, and the placeholder
        // covers the view until any image arrives.
        if (Utils.isDefined(studentsList.get(position).getsImage()))
            Glide.with(context)
                    .load(RetrofitClient.serverUrl("https://www.school-portal.example/web/upload/profilePic/student/"+studentsList.get(position).getsImage()))
                    .thumbnail(0.1f)
                    .placeholder(context.getResources().getDrawable(R.drawable.placeholder))
                    .into(holder.ivCPic);
        else
            Glide.with(context).load(context.getResources().getDrawable(R.drawable.placeholder)).into(holder.ivCPic);

        // The name is shown bare, while mobile and email carry label prefixes. Every else branch
        // writes a label, so no stale text survives recycling.
        if (Utils.isDefined(studentsList.get(position).getsName()))
            holder.tvCName.setText(studentsList.get(position).getsName());
        else
            holder.tvCName.setText("Name:");

        if(Utils.isDefined(studentsList.get(position).getsMob()))
            holder.tvCMob.setText("Mobile: "+studentsList.get(position).getsMob());
        else
            holder.tvCMob.setText("Mobile:");

        if(Utils.isDefined(studentsList.get(position).getsEmail()))
            holder.tvCEmailStd.setText("Email: "+studentsList.get(position).getsEmail());
        else
            holder.tvCEmailStd.setText("Email:");

    }

    @Override
    public int getItemCount() {
        return studentsList == null ? 0 : studentsList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private Regular tvCName, tvCEmailStd, tvCMob;
        private CircularImageView ivCPic;

        private ViewHolder(View itemView) {
            super(itemView);

            tvCName = itemView.findViewById(R.id.tvCName);
            tvCEmailStd = itemView.findViewById(R.id.tvCEmailStd);
            tvCMob = itemView.findViewById(R.id.tvCMob);
            ivCPic = itemView.findViewById(R.id.ivCPic);
        }
    }
}
