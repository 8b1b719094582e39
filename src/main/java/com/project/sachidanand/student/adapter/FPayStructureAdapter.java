/*
 * Lists fee months as selectable rows, each showing the month with its fee plus a fixed bus fee,
 * and marks a single chosen row with a check icon. A tap records the row in checkedPosition, asks
 * the previously checked row to rebind so its icon hides, and passes the position to the
 * OnFMonthSelectListener.
 */
package com.project.sachidanand.student.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.project.sachidanand.R;
import com.project.sachidanand.models.FeeStructure;
import com.project.sachidanand.utils.OnFMonthSelectListener;
import com.project.sachidanand.utils.Regular;
import com.project.sachidanand.utils.Utils;

import java.util.List;

public class FPayStructureAdapter extends RecyclerView.Adapter<FPayStructureAdapter.ViewHolder>{

    private List<FeeStructure> feeStructureList;
    private OnFMonthSelectListener monthSelectListener;
    /**
     * Added to every month's fee, so each row shows the same extra amount.
     */
    private float busFee;
    /**
     * Position of the selected row, or -1 before any selection; at most one row shows the check.
     */
    private int checkedPosition = -1;

    public FPayStructureAdapter(List<FeeStructure> feeStructures, float busF, OnFMonthSelectListener onFMonthSelectListener) {
        feeStructureList = feeStructures;
        busFee = busF;

        setOnFMonthSelectListener(onFMonthSelectListener);
    }

    @NonNull
    @Override
    public FPayStructureAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.s_custom_fees, parent, false);
        return new FPayStructureAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull FPayStructureAdapter.ViewHolder viewHolder, int position) {

        // A fee that fails Utils.isDefined counts as "0" before parsing; for example fee "500"
        // with bus fee 100 gives the float 600.0, so the label reads month( ₹  600.0 ).
        viewHolder.tvFeeName.setText(feeStructureList.get(position).getFsFMonth()+"( ₹  "+
                (Float.parseFloat(Utils.isDefined(feeStructureList.get(position).getFsFee()) ? feeStructureList.get(position).getFsFee() : "0") + busFee)
                + " )");

        // Only rows whose isPaid equals 0 show the label enabled.
        viewHolder.tvFeeName.setEnabled(feeStructureList.get(position).getIsPaid() == 0);

        // Visibility is set on every bind because holders are recycled; only the row at
        // checkedPosition shows the icon.
        if (checkedPosition == -1) {
            viewHolder.ivCheck.setVisibility(View.GONE);
        } else {
            if (checkedPosition == position) {
                viewHolder.ivCheck.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivCheck.setVisibility(View.GONE);
            }
        }

        // The listener captures the position at bind time.
        viewHolder.itemView.setOnClickListener(v -> {
            // With no listener set, taps change nothing, not even the check mark.
            if (monthSelectListener != null) {
                // Shows the icon on the tapped row at once without waiting for a rebind.
                viewHolder.ivCheck.setVisibility(View.VISIBLE);
                if (checkedPosition != position) {
                    // The rebind runs later, after checkedPosition has moved to the new row, so
                    // the old row no longer matches and hides its icon.
                    notifyItemChanged(checkedPosition);
                    checkedPosition = position;
                }
                monthSelectListener.onClicked(position);

            }

        });
    }

    @Override
    public int getItemCount() {
        return  feeStructureList == null ? 0 : feeStructureList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private Regular tvFeeName;
        private ImageView ivCheck;

        private ViewHolder(View view) {
            super(view);
            tvFeeName = view.findViewById(R.id.feeName);
            ivCheck = view.findViewById(R.id.ivCheck);
        }
    }

    /**
     * Can be called again later to replace the listener; passing null turns off selection.
     */
    public void setOnFMonthSelectListener(OnFMonthSelectListener onFMonthSelectListener) {
        this.monthSelectListener = onFMonthSelectListener;
    }

}
