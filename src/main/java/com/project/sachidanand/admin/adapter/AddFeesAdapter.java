/*
 * Shows an editable list of fee items, each row holding a name and a numeric fee field. Typing
 * writes straight back into the FeeSMaster objects of the list passed in, so the caller reads the
 * entered fees from its own list. Each view holder owns one text watcher whose position is updated
 * on every bind. The adapter also remembers the last fee field the user touched, for the caller to
 * fetch or reset.
 */
package com.project.sachidanand.admin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.project.sachidanand.R;
import com.project.sachidanand.models.FeeSMaster;
import com.project.sachidanand.utils.Regular;
import com.project.sachidanand.utils.Utils;

import java.util.List;

public class AddFeesAdapter extends RecyclerView.Adapter<AddFeesAdapter.ViewHolder> {

    /**
     * The fee field the user last lifted a finger on; it is null until a touch happens or after
     * resetCurrentFocusEt.
     */
    private EditText currentFee;
    private Context context;
    private List<FeeSMaster> feeMasterList;
    public AddFeesAdapter(Context context, List<FeeSMaster> feeMasterList) {
        this.context = context;
        this.feeMasterList = feeMasterList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.a_custom_addfm, parent, false);
        // Each holder gets its own watcher here, attached once in the holder's constructor, so
        // recycling a row never stacks extra listeners.
        return new ViewHolder(view, new CustomTextWatcher());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        if(Utils.isDefined(feeMasterList.get(position).getFmName())) {
            holder.tvFMName.setText(feeMasterList.get(position).getFmName());
        } else {
            holder.tvFMName.setText("");
        }
        // Must run before the setText calls below: setText fires onTextChanged, which writes into
        // the item at the watcher's position, so a stale position would copy this row's text into
        // the previously bound item.
        holder.watcher.updatePosition(position);
        if(Utils.isDefined(feeMasterList.get(position).getfFee())) {
            holder.etFFee.setText(feeMasterList.get(position).getfFee());
        } else {
            // The watcher sees the empty text and stores null as this item's fee.
            holder.etFFee.setText("");
        }

        // Remember the fee field the user last touched
        holder.etFFee.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                currentFee = holder.etFFee;
            }
            // Returning false lets the EditText still handle the touch itself, placing the cursor
            // and taking focus.
            return false;
        });
    }

    @Override
    public int getItemCount() {
        return feeMasterList == null ? 0 : feeMasterList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private Regular tvFMName;
        private EditText etFFee;
        private AddFeesAdapter.CustomTextWatcher watcher;

        private ViewHolder(View view, AddFeesAdapter.CustomTextWatcher watcher) {
            super(view);
            tvFMName = view.findViewById(R.id.tvFMName);
            etFFee = view.findViewById(R.id.etFFee);
            etFFee.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            this.watcher = watcher;
            etFFee.addTextChangedListener(this.watcher);
        }
    }

    private class CustomTextWatcher implements TextWatcher {

        /**
         * Index in feeMasterList of the row this watcher's holder currently shows.
         */
        private int position;

        CustomTextWatcher() {}

        void updatePosition(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // A cleared field leaves the item with no fee.
            if(Utils.isDefined(charSequence.toString())) {
                // The raw text is stored as typed, so "12.5" is kept as a string and is not
                // checked as a number here.
                feeMasterList.get(position).setfFee(charSequence.toString());
            } else {
                feeMasterList.get(position).setfFee(null);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) { }
    }

    public EditText getCurrentFocusEt() {
        return currentFee;
    }

    public void resetCurrentFocusEt() {
        if(currentFee != null)
            currentFee = null;
    }
}
