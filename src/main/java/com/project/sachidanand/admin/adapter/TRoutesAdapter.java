/*
 * Lists TRoutes records as rows of route name and price. Each field is set to an empty string when
 * Utils.isDefined rejects it, so recycled rows never keep older values.
 */
package com.project.sachidanand.admin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.project.sachidanand.R;
import com.project.sachidanand.models.TRoutes;
import com.project.sachidanand.utils.Medium;
import com.project.sachidanand.utils.Utils;

import java.util.List;

public class TRoutesAdapter extends RecyclerView.Adapter<TRoutesAdapter.ViewHolder> {
    /**
     * Held by reference, not copied.
     */
    private List<TRoutes> transportList;

    public TRoutesAdapter(List<TRoutes> transportList) {
        this.transportList = transportList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates the same route layout, whose views the ViewHolder finds once by id so
        // that binding does no lookups.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.a_custom_route, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        if (Utils.isDefined(transportList.get(position).getrPName()))
            holder.tvRoute.setText(transportList.get(position).getrPName());
        else
            holder.tvRoute.setText("");

        // The price string is shown exactly as received, with no parsing or currency formatting.
        if (Utils.isDefined(transportList.get(position).getrPPrice()))
            holder.tvRPrice.setText(transportList.get(position).getrPPrice());
        else
            holder.tvRPrice.setText("");
    }

    @Override
    public int getItemCount() {
        // Returning 0 for a null list keeps onBindViewHolder from ever indexing into it.
        return transportList == null ? 0 : transportList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private Medium tvRoute, tvRNo, tvRPrice;

        private ViewHolder(View itemView) {
            super(itemView);

            tvRoute = itemView.findViewById(R.id.tvRoute);
            tvRNo = itemView.findViewById(R.id.tvRNo);
            tvRPrice = itemView.findViewById(R.id.tvRPrice);
        }
    }
}
