/*
 * Lists students as read-only rows, each with a profile photo, name, roll number and mobile
 * number. Photos are loaded with Glide from a server path built from the stored image name through
 * RetrofitClient.serverUrl. A placeholder shows while a photo loads, and students without an image
 * get the placeholder directly. Text rows keep their label prefix, such as "Mobile:", even when
 * the value is missing, so each recycled row gets every field overwritten.
 */
package com.project.sachidanand.teacher.adapter;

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

public class AtdViewStudentsAdapter extends RecyclerView.Adapter<AtdViewStudentsAdapter.ViewHolder> {

    private Context context;
    private List<Students> studentsList;

    public AtdViewStudentsAdapter(Context context, List<Students> studentsList) {

        this.context = context;
        this.studentsList = studentsList;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.a_custom_tchr_stdnt, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        if (Utils.isDefined(studentsList.get(position).getsImage())) {

            // thumbnail(0.1f) also loads the same image at a tenth of its size and shows it until
            // the full image arrives; Glide.with(context) ties the request to the context's
            // lifecycle.
            Glide.with(context)
                    .load(RetrofitClient.serverUrl("https://www.school.example/web/upload/profilePic/student/" + studentsList.get(position).getsImage()))
                    .thumbnail(0.1f)
                    .placeholder(context.getResources()
                            .getDrawable(R.drawable.placeholder))
                    .into(holder.ivCPic);
        } else {
            // Clearing the holder's pending load and setting the placeholder keeps a recycled
            // holder from showing the previous student's photo, now or when that load ends.
            Glide.with(context).clear(holder.ivCPic);
            holder.ivCPic.setImageDrawable(context.getResources().getDrawable(R.drawable.placeholder));
        }

        if (Utils.isDefined(studentsList.get(position).getsName())) {
            holder.tvCName.setText("Name: " + studentsList.get(position).getsName());
        } else {
            holder.tvCName.setText("Name:");
        }

        if (Utils.isDefined(studentsList.get(position).getsRoll())) {
            // The roll number goes into tvCEmailStd; the view is named as it stands in the layout.
            holder.tvCEmailStd.setText("Roll No: " + studentsList.get(position).getsRoll());
        } else {
            holder.tvCEmailStd.setText("Roll No:");
        }

        if (Utils.isDefined(studentsList.get(position).getsMob())) {
            holder.tvCMob.setText("Mobile: " + studentsList.get(position).getsMob());
        } else {
            holder.tvCMob.setText("Mobile:");
        }


    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return studentsList == null ? 0 : studentsList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private Regular tvCName;
        private Regular tvCEmailStd;
        private Regular tvCMob;
        private CircularImageView ivCPic;

        private ViewHolder(View view) {

            super(view);

            tvCName = view.findViewById(R.id.tvCName);
            tvCEmailStd = view.findViewById(R.id.tvCEmailStd);
            tvCMob = view.findViewById(R.id.tvCMob);
            ivCPic = view.findViewById(R.id.ivCPic);

        }

    }
}
