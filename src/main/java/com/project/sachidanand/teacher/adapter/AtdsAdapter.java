/*
 * Binds a list of Attendance records into rows of the t_custom_vatd layout for a RecyclerView.
 * onCreateViewHolder inflates a row, and ViewHolder looks up its six text views once.
 * onBindViewHolder then reads the record at the given position and fills each view, writing a
 * fixed label such as "Name" or "Roll No" when Utils.isDefined rejects that field. The constructor
 * stores the caller's list reference as is, so the caller must notify the adapter after changing
 * that list.
 */
package com.project.sachidanand.teacher.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.project.sachidanand.R;
import com.project.sachidanand.models.Attendance;
import com.project.sachidanand.utils.Regular;
import com.project.sachidanand.utils.Utils;

import java.util.List;

public class AtdsAdapter extends RecyclerView.Adapter<AtdsAdapter.ViewHolder> {
    /**
     * May be null, in which case getItemCount reports zero rows and no bind is attempted.
     */
    private List<Attendance> attendanceList;

    public AtdsAdapter(List<Attendance> attendanceList) {
        this.attendanceList = attendanceList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params resolve against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.t_custom_vatd, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Every branch writes a value, the label included, so a recycled row never keeps text from
        // the record it showed before.
        if (Utils.isDefined(attendanceList.get(position).getsName())) {
            holder.tvAtName.setText(attendanceList.get(position).getsName());
        } else {
            holder.tvAtName.setText("Name");
        }
        if (Utils.isDefined(attendanceList.get(position).getsRoll())) {
            holder.tvAtRollNo.setText(attendanceList.get(position).getsRoll());
        } else {
            holder.tvAtRollNo.setText("Roll No");
        }
        if (Utils.isDefined(attendanceList.get(position).getsAdmNo())) {
            holder.tvAtAdmNo.setText(attendanceList.get(position).getsAdmNo());
        } else {
            holder.tvAtAdmNo.setText("Adm No");
        }

        if (Utils.isDefined(attendanceList.get(position).gettName())) {
            holder.tvAtTeacher.setText(attendanceList.get(position).gettName());
        } else {
            holder.tvAtTeacher.setText("Teacher");
        }

        if (Utils.isDefined(attendanceList.get(position).getAecDate())) {
            holder.tvAtDate.setText(attendanceList.get(position).getAecDate());
        } else {
            holder.tvAtDate.setText("Date");
        }

        // Attendance is stored as text, not a flag: "0" shows Absent, while any other defined
        // value, such as "1", shows Present.
        if (Utils.isDefined(attendanceList.get(position).getAeAttend())) {
            if (attendanceList.get(position).getAeAttend().equalsIgnoreCase("0")) {
                holder.tvAtStatus.setText("Absent");
            } else {
                holder.tvAtStatus.setText("Present");
            }
        } else {
            holder.tvAtStatus.setText("Status");
        }

    }

    @Override
    public int getItemCount() {
        return attendanceList == null ? 0 : attendanceList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private Regular tvAtName, tvAtRollNo, tvAtAdmNo, tvAtStatus, tvAtTeacher, tvAtDate;

        /**
         * Views are found once per inflated row, so rebinding while scrolling does no repeated
         * lookups.
         */
        private ViewHolder(View itemView) {
            super(itemView);
            tvAtName = itemView.findViewById(R.id.tvAtName);
            tvAtRollNo = itemView.findViewById(R.id.tvAtRollNo);
            tvAtAdmNo = itemView.findViewById(R.id.tvAtAdmNo);
            tvAtStatus = itemView.findViewById(R.id.tvAtStatus);
            tvAtTeacher = itemView.findViewById(R.id.tvAtTeacher);
            tvAtDate = itemView.findViewById(R.id.tvAtDate);
        }
    }
}
