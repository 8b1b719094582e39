package com.project.sachidanand.admin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.project.sachidanand.R;
import com.project.sachidanand.models.FeeMaster;
import com.project.sachidanand.utils.Medium;
import com.project.sachidanand.utils.Utils;

import java.util.List;

/**
 * Display-only list that shows the name of each fee master in one text view per row. Nothing can
 * be edited here. A null list counts as empty, and an undefined name shows as blank text.
 */
public class FMasterAdapter extends RecyclerView.Adapter<FMasterAdapter.ViewHolder> {

    private List<FeeMaster> feeMasterList;
    public FMasterAdapter(List<FeeMaster> feeMasterList) {
        this.feeMasterList = feeMasterList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.a_custom_feemaster, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The name is blanked when undefined, so a recycled row never keeps the previous entry's
        // name.
        if(Utils.isDefined(feeMasterList.get(position).getFmName())) {
            holder.tvFMName.setText(feeMasterList.get(position).getFmName());
        } else {
            holder.tvFMName.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return feeMasterList == null ? 0 : feeMasterList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private Medium tvFMName;

        private ViewHolder(View view) {
            super(view);
            tvFMName = view.findViewById(R.id.tvFMName);
        }
    }
}
