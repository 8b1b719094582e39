/*
 * Builds the student home screen: a header with the student's name and photo, and cards that each
 * open a student feature. setData rereads the student record from the local database in
 * onViewCreated and again in each onResume, and it fills the fields the cards rely on. The
 * transport card checks the transport id, and the bus flag decides whether the result section is
 * shown. The receipt and ledger cards send the admission number and token to GetFeeData and pass
 * its results to the hosting SHomeActivity, which builds the receipt.
 */
package com.project.sachidanand.student.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.project.sachidanand.R;
import com.project.sachidanand.client.RetrofitClient;
import com.project.sachidanand.db.DBStudentMethods;
import com.project.sachidanand.models.Students;
import com.project.sachidanand.student.activity.AsgnMentListActivity;
import com.project.sachidanand.student.activity.AtdListActivity;
import com.project.sachidanand.student.activity.ExamActivity;
import com.project.sachidanand.student.activity.PayFeeActivity;
import com.project.sachidanand.student.activity.SHomeActivity;
import com.project.sachidanand.student.activity.ShowResultListActivity;
import com.project.sachidanand.student.activity.StudentActListActivity;
import com.project.sachidanand.student.activity.TimeTableListActivity;
import com.project.sachidanand.student.activity.TransportActivity;
import com.project.sachidanand.utils.CircularImageView;
import com.project.sachidanand.utils.GetFeeData;
import com.project.sachidanand.utils.Medium;
import com.project.sachidanand.utils.Utils;

public class SHomeFragment extends Fragment {

    /**
     * Filled by setData; when the record has a value undefined, the field keeps whatever it held
     * before.
     */
    private String sAdmNo = null;
    private String token = null;
    private String trId;
    private String sBus;
    private Medium sName;
    private CircularImageView dp;
    /**
     * Kept so the receipt callback can pass the whole record to generateReceipt.
     */
    private Students students;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.s_frg_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout llResult = view.findViewById(R.id.llResult);
        sName = view.findViewById(R.id.sName);
        dp = view.findViewById(R.id.dp);
        // Must run before the visibility check below, because that check reads sBus, which setData
        // fills.
        setData();
        // The section is shown only when the bus flag equals "yes", ignoring case; any other or
        // undefined value hides it.
        if (Utils.isDefined(sBus) && sBus.equalsIgnoreCase("yes"))
            llResult.setVisibility(View.VISIBLE);
        else
            llResult.setVisibility(View.GONE);
        view.findViewById(R.id.cvFees).setOnClickListener(v -> {
            Intent i = new Intent(getActivity(), PayFeeActivity.class);
            startActivity(i);
        });
        view.findViewById(R.id.cvTrans).setOnClickListener(v -> {
            // Without a transport id the card only shows a toast.
            if (Utils.isDefined(trId)) {
                Intent i = new Intent(getActivity(), TransportActivity.class);
                startActivity(i);
            } else {
                Utils.showToast(getActivity(), "Coming soon...");
            }
        });
        view.findViewById(R.id.cvResult).setOnClickListener(v -> {
            Intent i = new Intent(getActivity(), ShowResultListActivity.class);
            startActivity(i);
        });
        // Both cards take the same path; the type string is passed on to GetFeeData and then to
        // generateReceipt.
        view.findViewById(R.id.cvRcpt).setOnClickListener(v -> checkNetwork("receipts"));
        view.findViewById(R.id.cvLedger).setOnClickListener(v -> checkNetwork("ledgers"));
        view.findViewById(R.id.cvAsgnmnt).setOnClickListener(v -> {
            Intent i = new Intent(getActivity(), AsgnMentListActivity.class);
            startActivity(i);
        });
        view.findViewById(R.id.cvExam).setOnClickListener(v -> {
            Intent i = new Intent(getActivity(), ExamActivity.class);
            startActivity(i);
        });
        view.findViewById(R.id.cvAtd).setOnClickListener(v -> {
            Intent i = new Intent(getActivity(), AtdListActivity.class);
            startActivity(i);
        });
        view.findViewById(R.id.cvTmTble).setOnClickListener(v -> {
            Intent i = new Intent(getActivity(), TimeTableListActivity.class);
            startActivity(i);
        });
        view.findViewById(R.id.cvSActivity).setOnClickListener(v -> {
            Intent i = new Intent(getActivity(), StudentActListActivity.class);
            startActivity(i);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereading the record on resume lets changes made in other screens appear when the user
        // returns.
        setData();
    }

    private void setData() {
        students = new DBStudentMethods(getActivity()).getStudentInfoFromDB();
        if (students != null) {
            if (Utils.isDefined(students.getsAdmNo())) {
                sAdmNo = students.getsAdmNo();
            }
            if (Utils.isDefined(students.getsToken())) {
                token = students.getsToken();
            }
            if (Utils.isDefined(students.getSrFk())) {
                trId = students.getSrFk();
            }
            if (Utils.isDefined(students.getsBus())) {
                sBus = students.getsBus();
            }
            if (Utils.isDefined(students.getsName())) {
                // Unlike the other values, the name is cleared when undefined, so an old name is
                // not left on screen.
                sName.setText(students.getsName());
            } else {
                sName.setText("");
            }
            // Glide and the resources need an attached activity, so the photo is left untouched
            // while detached. thumbnail(0.1f) shows a tenth-size preview before the full image.
            if (getActivity() != null) {
                if (Utils.isDefined(students.getsImage()))
                    Glide.with(getActivity()).load(RetrofitClient.serverUrl("https://www.school-portal.example/web/upload/profilePic/student/" + students.getsImage())).thumbnail(0.1f).placeholder(getActivity().getResources().getDrawable(R.drawable.placeholder)).into(dp);
                else
                    dp.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.placeholder));
            }
        }
    }

    private void checkNetwork(String type) {
        // The callback casts the host to SHomeActivity, so this fragment must be hosted by that
        // activity. clearData runs before generateReceipt builds the new receipt.
        new GetFeeData(getActivity()).getPaidDetails(sAdmNo, token, type, "receipt", objects -> {
            // A fragment no longer attached has no activity to make the receipt.
            if (!isAdded()) return;
            ((SHomeActivity) getActivity()).clearData();
            ((SHomeActivity) getActivity()).generateReceipt(type, objects, students, null);
        });
    }
}
