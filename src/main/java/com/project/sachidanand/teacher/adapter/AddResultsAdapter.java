/*
 * Lists students, each with an editable mark field and a pass/fail status label. Each typed mark
 * is written back into the caller's AddResults list, where marks and statuses are later read. Each
 * view holder owns one CustomTextWatcher, attached once at creation. onBindViewHolder points that
 * watcher at the row's position and status label, so edits go to whichever student the holder
 * currently shows. Marks are parsed as floats, checked against totalMark and compared with
 * passMark. The adapter also records the last mark field the user touched, which getCurrentFocusEt
 * returns and resetCurrentFocusEt clears.
 */
package com.project.sachidanand.teacher.adapter;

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
import com.project.sachidanand.models.AddResults;
import com.project.sachidanand.utils.Medium;
import com.project.sachidanand.utils.Regular;
import com.project.sachidanand.utils.Utils;

import java.util.List;

public class AddResultsAdapter extends RecyclerView.Adapter<AddResultsAdapter.ViewHolder> {

    private Context context;
    private List<AddResults> studentsList;
    /**
     * Total and pass marks are numeric strings; when defined, each edit parses them with
     * Float.parseFloat.
     */
    private String totalMark;
    private String passMark;
    /**
     * Set when a touch on a mark field is released; null before any touch and after
     * resetCurrentFocusEt.
     */
    private EditText currentRMark;

    public AddResultsAdapter(Context context, List<AddResults> studentsList, String passMark, String totalMark) {

        this.context = context;
        this.studentsList = studentsList;
        this.passMark = passMark;
        this.totalMark = totalMark;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.t_custom_addres, parent, false);
        // Creating one watcher per holder, not one per bind, keeps listeners from piling up on a
        // recycled EditText.
        return new ViewHolder(itemView, new CustomTextWatcher());
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        if (Utils.isDefined(studentsList.get(position).getsName())) {
            holder.tvsName.setText(studentsList.get(position).getsName());
        } else {
            holder.tvsName.setText("");
        }

        if (Utils.isDefined(studentsList.get(position).getsRoll())) {
            holder.tvRollNo.setText("Roll No: " + studentsList.get(position).getsRoll());
        } else {
            holder.tvRollNo.setText("Roll No: ");
        }

        // This must run before the mark's setText below. setText fires onTextChanged, and the
        // watcher has to point at this row already, or the write would land on the holder's
        // previous student.
        holder.watcher.updatePosition(position, holder.tvRStatus);

        if (Utils.isDefined(studentsList.get(position).getrMark())) {
            holder.tvRMark.setText(studentsList.get(position).getrMark());
        } else {
            // Setting "0" triggers the watcher too, so a student with no mark gets rMark "0" and,
            // when both marks are defined, a computed status, e.g. pass mark 35 gives "Fail".
            holder.tvRMark.setText("0");
        }

        if (Utils.isDefined(studentsList.get(position).getrStatus())) {
            holder.tvRStatus.setText("Status " + studentsList.get(position).getrStatus());
        } else {
            holder.tvRStatus.setText("Status: Pass/Fail");
        }

        holder.tvRMark.setOnTouchListener((v, e) -> {

            if (e.getAction() == MotionEvent.ACTION_UP) {
                currentRMark = holder.tvRMark;
            }
            // Returning false lets the EditText still handle the touch, so focus and the keyboard
            // behave normally.
            return false;
        });
    }

    @Override
    public int getItemCount() {
        return studentsList == null ? 0 : studentsList.size();
    }


    public void resetCurrentFocusEt() {
        if (currentRMark != null) {
            currentRMark = null;
        }
    }

    public EditText getCurrentFocusEt() {
        return currentRMark;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private Regular tvsName;
        private Regular tvRollNo;
        private EditText tvRMark;
        private Medium tvRStatus;
        private CustomTextWatcher watcher;

        private ViewHolder(View view, CustomTextWatcher textWatcher) {

            super(view);
            tvsName = view.findViewById(R.id.tvSName);
            tvRollNo = view.findViewById(R.id.tvRollNo);
            tvRMark = view.findViewById(R.id.tvRMark);
            tvRMark.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            tvRStatus = view.findViewById(R.id.tvRStatus);
            watcher = textWatcher;
            tvRMark.addTextChangedListener(watcher);


        }

    }

    /**
     * Shared per holder; the position and status label it writes to change on every bind.
     */
    private class CustomTextWatcher implements TextWatcher {
        private int position;
        private Medium tvRStatus;

        void updatePosition(int position, Medium tvRStatus) {
            this.position = position;
            this.tvRStatus = tvRStatus;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            // Empty input, a lone decimal point, or no total mark, stores mark "0" and status
            // "Fail". The status label is not refreshed in that case.
            if (Utils.isDefined(charSequence.toString()) && !charSequence.toString().equals(".") && Utils.isDefined(totalMark)) {

                // Example with total "50": typing "5" stores "5", then typing "55" only shows the
                // toast. The list keeps "5" while the field shows 55.
                if (Float.parseFloat(charSequence.toString()) > Float.parseFloat(totalMark)) {
                    Utils.showToast(context, "Marks cannot be greater than total marks");
                } else {

                    if (Utils.isDefined(passMark)) {
                        // With pass mark "35", "35" gives Pass and "34.5" gives Fail. With no pass
                        // mark, the stored status keeps its previous value.
                        studentsList.get(position).setrStatus(Float.parseFloat(charSequence.toString()) >= Float.parseFloat(passMark) ? "Pass" : "Fail");
                    }
                    studentsList.get(position).setrMark(charSequence.toString());
                    tvRStatus.setText("Status: " + studentsList.get(position).getrStatus());

                }
            } else {
                studentsList.get(position).setrStatus("Fail");
                studentsList.get(position).setrMark("0");
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {


        }

    }


}
