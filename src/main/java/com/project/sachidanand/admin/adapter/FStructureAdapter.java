/*
 * Binds fee structure entries into rows that show the standard, the month, a fee title, the amount
 * and an update date. It implements the data-side hooks of NoDataScrollRecycler.Adapter. Each
 * undefined field is blanked so a recycled row keeps nothing from the last entry. The holder
 * adjusts the shared row layout once at creation, so binding only fills in text.
 */
package com.project.sachidanand.admin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.project.sachidanand.R;
import com.project.sachidanand.models.FeeStructure;
import com.project.sachidanand.utils.Medium;
import com.project.sachidanand.utils.NoDataScrollRecycler;
import com.project.sachidanand.utils.Utils;

import java.util.List;

public class FStructureAdapter extends NoDataScrollRecycler.Adapter<FStructureAdapter.ViewHolder> {

    private List<FeeStructure> feeStructureList;
    public FStructureAdapter(List<FeeStructure> feeStructureList) {
        this.feeStructureList = feeStructureList;
    }

    @Override
    public ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.a_custom_fees, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(ViewHolder holder, int position) {
        if(Utils.isDefined(feeStructureList.get(position).getStStd())) {
            // The standard is shown with a label, for example "8" becomes "Standard : 8".
            holder.tvFMStdDiv.setText("Standard : "+feeStructureList.get(position).getStStd());
        } else {
            holder.tvFMStdDiv.setText("");
        }
        if(Utils.isDefined(feeStructureList.get(position).getFsFMonth())) {
            holder.tvFMMonth.setText(feeStructureList.get(position).getFsFMonth());
        } else {
            holder.tvFMMonth.setText("");
        }
        if(Utils.isDefined(feeStructureList.get(position).getFsFTitle())) {
            holder.tvFFName.setText(feeStructureList.get(position).getFsFTitle());
        } else {
            holder.tvFFName.setText("");
        }
        if(Utils.isDefined(feeStructureList.get(position).getFsFee())) {
            // The fee is parsed as a float before display, so "1500" shows as "₹ 1500.0"; text
            // that is not a number throws NumberFormatException during binding.
            holder.tvFMFeesAmt.setText("₹ " + Float.parseFloat(feeStructureList.get(position).getFsFee()));
        } else {
            holder.tvFMFeesAmt.setText("");
        }
        if(Utils.isDefined(feeStructureList.get(position).getFsuDate())) {
            holder.tvFMDates.setText(feeStructureList.get(position).getFsuDate());
        } else {
            holder.tvFMDates.setText("");
        }
    }

    @Override
    public int getDataItemCount() {
        // A null list yields zero rows.
        return feeStructureList == null ? 0 : feeStructureList.size();
    }

    @Override
    public int getDataItemViewType() {
        return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private Medium tvFMStdDiv, tvFMMonth, tvFMFeesAmt, tvFMDates, tvFFName;

        private ViewHolder(View view) {
            super(view);
            tvFMStdDiv = view.findViewById(R.id.tvFMStdDiv);
            tvFMMonth = view.findViewById(R.id.tvFMMonth);
            tvFMFeesAmt = view.findViewById(R.id.tvFMFeesAmt);
            tvFMDates = view.findViewById(R.id.tvFMDates);
            tvFFName = view.findViewById(R.id.tvFFName);
            // Makes the title view visible and hides the llFeeStudent block of the a_custom_fees
            // layout, once per holder at creation rather than on each bind.
            tvFFName.setVisibility(View.VISIBLE);
            ((LinearLayout) view.findViewById(R.id.llFeeStudent)).setVisibility(View.GONE);
        }
    }
}
