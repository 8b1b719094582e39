/*
 * Lists divisions, each row showing its standard, its division text and a rounded-square badge.
 * The badge carries the division text on a colour from the material palette, chosen by that text.
 * A null list counts as empty.
 */
package com.project.sachidanand.admin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.project.sachidanand.R;
import com.project.sachidanand.models.Div;
import com.project.sachidanand.utils.Regular;
import com.project.sachidanand.utils.Utils;

import java.util.List;

public class DivsAdapter extends RecyclerView.Adapter<DivsAdapter.ViewHolder> {

    private List<Div> divList;
    /**
     * The material palette picks colours from a key's hash, so the same key always gets the same
     * colour.
     */
    private ColorGenerator generator;
    public DivsAdapter(List<Div> divList) {
        this.divList = divList;
        generator = ColorGenerator.MATERIAL;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.a_custom_std_div, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each text view is set only when its value is defined; otherwise it keeps whatever it
        // showed before.
        if(Utils.isDefined(divList.get(position).getdDiv())) holder.tvDiv.setText(divList.get(position).getdDiv());
        if(Utils.isDefined(divList.get(position).getStStd())) holder.tvStd.setText(divList.get(position).getStStd());
        if(Utils.isDefined(divList.get(position).getdDiv())) {
            // The key is upper-cased, so "a" and "A" get the same colour, while the badge still
            // shows the text in its original case.
            int colorRandam = generator.getColor(divList.get(position).getdDiv().toUpperCase());
            TextDrawable drawable = TextDrawable.builder()
                    .buildRoundRect(divList.get(position).getdDiv(), colorRandam, 20);
            holder.ivCPic.setImageDrawable(drawable);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return divList == null ? 0 : divList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private Regular tvStd, tvDiv;
        private ImageView ivCPic;
        private ViewHolder(View view) {
            super(view);
            tvStd = view.findViewById(R.id.tvSStd);
            tvDiv = view.findViewById(R.id.tvSDiv);
            ivCPic = view.findViewById(R.id.ivSPic);
        }
    }
}
