/*
 * Binds a list of FeeStudent records into fee rows for a NoDataScrollRecycler, one row per record,
 * showing name, standard, month, total, payment type, date and status. Each bind writes every
 * field, and falls back to an empty string when Utils.isDefined rejects a value, so a recycled row
 * never keeps text from an earlier record.
 */
package com.project.sachidanand.admin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.project.sachidanand.R;
import com.project.sachidanand.models.FeeStudent;
import com.project.sachidanand.utils.Medium;
import com.project.sachidanand.utils.NoDataScrollRecycler;
import com.project.sachidanand.utils.Utils;

import java.util.List;

public class FStudentsAdapter extends NoDataScrollRecycler.Adapter<FStudentsAdapter.ViewHolder> {
    /**
     * Held by reference and never copied. A null list is read as empty by getDataItemCount, so
     * binding never reaches it.
     */
    private List<FeeStudent> feeStudentList;

    public FStudentsAdapter(List<FeeStudent> feeStudentList) {
        this.feeStudentList = feeStudentList;
    }

    /**
     * Overrides the data-row hook of NoDataScrollRecycler.Adapter rather than RecyclerView's
     * onCreateViewHolder; every row inflates the same fee layout.
     */
    @Override
    public ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.a_custom_fees, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(ViewHolder holder, int position) {

        if (Utils.isDefined(feeStudentList.get(position).getsName()))
            holder.tvFMSName.setText(feeStudentList.get(position).getsName());
        else
            holder.tvFMSName.setText("");

        if (Utils.isDefined(feeStudentList.get(position).getStStd()))
            holder.tvFMStdDiv.setText("Standard : " + feeStudentList.get(position).getStStd());
        else
            holder.tvFMStdDiv.setText("");

        if (Utils.isDefined(feeStudentList.get(position).getFsMonth()))
            holder.tvFMMonth.setText(feeStudentList.get(position).getFsMonth());
        else
            holder.tvFMMonth.setText("");


        // The total always reaches parseFloat, because an undefined total becomes "0" and shows as
        // the rupee sign plus "0.0". A total of "1500" shows as "1500.0", since Float.toString
        // keeps one decimal, and a non-numeric total throws NumberFormatException.
        holder.tvFMFeesAmt.setText("\u20B9 " + Float.parseFloat(Utils.isDefined(feeStudentList.get(position).getFsTotal()) ? feeStudentList.get(position).getFsTotal() : "0"));

        if (Utils.isDefined(feeStudentList.get(position).getFsPayType()))
            holder.tvFMPType.setText(feeStudentList.get(position).getFsPayType());
        else
            holder.tvFMPType.setText("");

        if (Utils.isDefined(feeStudentList.get(position).getFscDate()))
            holder.tvFMDates.setText(feeStudentList.get(position).getFscDate());
        else
            holder.tvFMDates.setText("");

        if (Utils.isDefined(feeStudentList.get(position).getFsPayStatus()))
            holder.tvFMStatus.setText("Status: " + feeStudentList.get(position).getFsPayStatus());
        else
            holder.tvFMStatus.setText("");
    }

    @Override
    public int getDataItemCount() {
        return feeStudentList == null ? 0 : feeStudentList.size();
    }

    /**
     * Only one row type is returned, so all data rows share this ViewHolder and layout.
     */
    @Override
    public int getDataItemViewType() {
        return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private Medium tvFMStdDiv, tvFMMonth, tvFMFeesAmt, tvFMDates, tvFMPType, tvFMSName, tvFMStatus;

        private ViewHolder(View itemView) {
            super(itemView);

            tvFMStdDiv = itemView.findViewById(R.id.tvFMStdDiv);
            tvFMMonth = itemView.findViewById(R.id.tvFMMonth);
            tvFMFeesAmt = itemView.findViewById(R.id.tvFMFeesAmt);
            tvFMDates = itemView.findViewById(R.id.tvFMDates);
            tvFMPType = itemView.findViewById(R.id.tvFMPType);
            tvFMSName = itemView.findViewById(R.id.tvFMSName);
            tvFMStatus = itemView.findViewById(R.id.tvFMStatus);
            // The status view is set visible on every holder, whatever visibility the inflated
            // layout gives it, because each fee row fills it.
            tvFMStatus.setVisibility(View.VISIBLE);
        }
    }
}
