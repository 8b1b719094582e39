/*
 * Shows a list of Std records as rows holding the standard's text and a rounded-square
 * TextDrawable badge. The badge's label and its color come from the same key: the whole standard
 * when it is at most four characters long, otherwise its first three characters. Rows without a
 * defined standard get empty text and no image.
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
import com.project.sachidanand.models.Std;
import com.project.sachidanand.utils.Regular;
import com.project.sachidanand.utils.Utils;

import java.util.List;

public class StdsAdapter extends RecyclerView.Adapter<StdsAdapter.ViewHolder> {
    private List<Std> stdList;
    /**
     * ColorGenerator.MATERIAL maps a key to a color from a fixed palette by its hash, so equal
     * keys always get equal colors.
     */
    private ColorGenerator generator;

    public StdsAdapter(List<Std> stdList) {
        this.stdList = stdList;
        generator = ColorGenerator.MATERIAL;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.a_custom_std_div, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (Utils.isDefined(stdList.get(position).getStStd())) {
            holder.tvStd.setText(stdList.get(position).getStStd());

            int colorRandam;
            // For example, "10" (length 2) keys on "10", while "Tenth" (length 5) keys on "Ten". A
            // length of exactly 4 still uses the whole string.
            if (stdList.get(position).getStStd().length() <= 4)
                colorRandam = generator.getColor(stdList.get(position).getStStd());
            else
                colorRandam = generator.getColor(stdList.get(position).getStStd().substring(0, 3));

            TextDrawable drawable;
            // Repeats the same length test, so the text drawn on the badge always matches the key
            // that chose its color; 20 is the corner radius.
            if (stdList.get(position).getStStd().length() <= 4)
                drawable = TextDrawable.builder().buildRoundRect(stdList.get(position).getStStd(), colorRandam, 20);
            else
                drawable = TextDrawable.builder().buildRoundRect(stdList.get(position).getStStd().substring(0, 3), colorRandam, 20);
            holder.ivCPic.setImageDrawable(drawable);
        } else {
            holder.tvStd.setText("");
            // Clearing the drawable keeps a recycled row from showing the previous standard's
            // badge.
            holder.ivCPic.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return stdList == null ? 0 : stdList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private Regular tvStd;
        private ImageView ivCPic;

        private ViewHolder(View itemView) {
            super(itemView);

            tvStd = itemView.findViewById(R.id.tvSStd);
            Regular tvDiv = itemView.findViewById(R.id.tvSDiv);
            Regular div = itemView.findViewById(R.id.div);
            // Hides the division text, its label and the separator view, leaving only the standard
            // and its picture.
            tvDiv.setVisibility(View.GONE);
            div.setVisibility(View.GONE);
            View vview = itemView.findViewById(R.id.view);
            vview.setVisibility(View.GONE);
            ivCPic = itemView.findViewById(R.id.ivSPic);
        }
    }
}
