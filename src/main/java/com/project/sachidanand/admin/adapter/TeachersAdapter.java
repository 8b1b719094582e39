/*
 * Binds Teacher records to the same row layout StudentsAdapter uses, showing a profile picture,
 * name, email and mobile. Glide loads the picture from the teacher's picture name, appended to a
 * fixed upload path and passed through RetrofitClient.serverUrl. When no name is set, the
 * placeholder drawable is loaded instead. Each text field carries a label prefix, and an undefined
 * value leaves only the label.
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
import com.project.sachidanand.models.Teacher;
import com.project.sachidanand.utils.CircularImageView;
import com.project.sachidanand.utils.Regular;
import com.project.sachidanand.utils.Utils;

import java.util.List;

public class TeachersAdapter extends RecyclerView.Adapter<TeachersAdapter.ViewHolder> {
    /**
     * Starts each Glide request and supplies the resources for the placeholder drawable.
     */
    private Context context;
    private List<Teacher> teacherList;

    public TeachersAdapter(Context context, List<Teacher> teacherList) {
        this.context = context;
        this.teacherList = teacherList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.a_custom_tchr_stdnt, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // thumbnail(0.1f) shows a tenth-size copy first, and the placeholder fills the view until
        // an image arrives.
        if (Utils.isDefined(teacherList.get(position).gettProfilePic()))
            Glide.with(context)
                    .load(RetrofitClient.serverUrl("https://www.school-portal.example/web/upload/profilePic/teacher/"+teacherList.get(position).gettProfilePic()))
                    .thumbnail(0.1f)
                    .placeholder(context.getResources().getDrawable(R.drawable.placeholder))
                    .into(holder.ivCPic);
        else
            Glide.with(context).load(context.getResources().getDrawable(R.drawable.placeholder)).into(holder.ivCPic);

        // Unlike in StudentsAdapter, the name keeps its "Name: " prefix when it is defined.
        if (Utils.isDefined(teacherList.get(position).gettName()))
            holder.tvCName.setText("Name: " + teacherList.get(position).gettName());
        else
            holder.tvCName.setText("Name:");

        if(Utils.isDefined(teacherList.get(position).gettEmail()))
            holder.tvCEmailStd.setText("Email: "+teacherList.get(position).gettEmail());
        else
            holder.tvCEmailStd.setText("Email:");

        if(Utils.isDefined(teacherList.get(position).gettMob()))
            holder.tvCMob.setText("Mobile "+teacherList.get(position).gettMob());
        else
            holder.tvCMob.setText("Mobile:");
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so onBindViewHolder never indexes it.
        return teacherList == null ? 0 : teacherList.size();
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
