/*
 * Lists Transport records as rows of driver name, mobile, route number and bus number. Each field
 * shows its value with no prefix. When Utils.isDefined rejects a value, the view shows a bare
 * label instead ("Driver: ", "Mobile", "Route No", "Bus No"), so every bind overwrites all four
 * views and recycled rows never keep older text.
 */
package com.project.sachidanand.admin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.project.sachidanand.R;
import com.project.sachidanand.models.Transport;
import com.project.sachidanand.utils.Medium;
import com.project.sachidanand.utils.Utils;

import java.util.List;

public class TransportsAdapter extends RecyclerView.Adapter<TransportsAdapter.ViewHolder> {
    /**
     * Held by reference; a null list counts as zero rows, so binding never reads it.
     */
    private List<Transport> transportList;

    public TransportsAdapter(List<Transport> transportList) {
        this.transportList = transportList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row inflates a_custom_driver; attachToRoot is false because RecyclerView adds the
        // view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.a_custom_driver, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        if (Utils.isDefined(transportList.get(position).getTrName()))
            holder.tvDName.setText(transportList.get(position).getTrName());
        else
            holder.tvDName.setText("Driver: ");

        if (Utils.isDefined(transportList.get(position).getTrMob()))
            holder.tvDMob.setText(transportList.get(position).getTrMob());
        else
            holder.tvDMob.setText("Mobile");

        if (Utils.isDefined(transportList.get(position).getTrRNo()))
            holder.tvDRNo.setText(transportList.get(position).getTrRNo());
        else
            holder.tvDRNo.setText("Route No");

        // For example, a bus number "12" shows as "12", and a missing one as "Bus No".
        if (Utils.isDefined(transportList.get(position).getTrBusNo()))
            holder.tvDBusNo.setText(transportList.get(position).getTrBusNo());
        else
            holder.tvDBusNo.setText("Bus No");
    }

    @Override
    public int getItemCount() {
        return transportList == null ? 0 : transportList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * All four views are looked up once here, so onBindViewHolder only sets text.
         */
        private Medium tvDMob, tvDRNo, tvDName, tvDBusNo;

        private ViewHolder(View itemView) {
            super(itemView);

            tvDMob = itemView.findViewById(R.id.tvDMob);
            tvDRNo = itemView.findViewById(R.id.tvDRNo);
            tvDName = itemView.findViewById(R.id.tvDName);
            tvDBusNo = itemView.findViewById(R.id.tvDBusNo);
        }
    }
}
