/*
 * Builds the admin home screen: six cards each open a separate management list screen, and a
 * header shows the admin's name and profile picture. The name and picture come only from the admin
 * row in the local database, never from the network. setData fills the header when the view is
 * created and again on every resume, so values stored while another screen was in front appear
 * when the user comes back.
 */
package com.project.sachidanand.admin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.project.sachidanand.R;
import com.project.sachidanand.client.RetrofitClient;
import com.project.sachidanand.admin.activity.FMFCTabActivity;
import com.project.sachidanand.admin.activity.PaidFeeListActivity;
import com.project.sachidanand.admin.activity.StdListActivity;
import com.project.sachidanand.admin.activity.StudentListActivity;
import com.project.sachidanand.admin.activity.TeacherListActivity;
import com.project.sachidanand.admin.activity.TransportListActivity;
import com.project.sachidanand.db.DBAdminMethods;
import com.project.sachidanand.models.Admin;
import com.project.sachidanand.utils.CircularImageView;
import com.project.sachidanand.utils.Medium;
import com.project.sachidanand.utils.Utils;

public class AHomeFragment extends Fragment {

    /**
     * Both views are found in onViewCreated before the first setData call, because setData writes
     * to them and would fail on null.
     */
    private Medium aName;
    private CircularImageView dp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
           return inflater.inflate(R.layout.a_frg_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        CardView cvTeacher = view.findViewById(R.id.cvTeacher);
        CardView cvStudent = view.findViewById(R.id.cvStudent);
        CardView cvStd = view.findViewById(R.id.cvStd);
        CardView cvFeesCollect = view.findViewById(R.id.cvFeesCollect);
        CardView cvDriver = view.findViewById(R.id.cvDriver);
        CardView cvFeesMaster = view.findViewById(R.id.cvFeesMaster);

        // Each card listener starts its activity from the host activity; no extras are passed, so
        // each list screen loads its own data.
        cvTeacher.setOnClickListener(v -> {
            Intent i = new Intent(getActivity(), TeacherListActivity.class);
            startActivity(i);
        });
        cvStudent.setOnClickListener(v -> {
            Intent i = new Intent(getActivity(), StudentListActivity.class);
            startActivity(i);
        });
        cvStd.setOnClickListener(v -> {
            Intent i = new Intent(getActivity(), StdListActivity.class);
            startActivity(i);
        });
        cvFeesMaster.setOnClickListener(v -> {
            Intent i = new Intent(getActivity(), FMFCTabActivity.class);
            startActivity(i);
        });
        cvDriver.setOnClickListener(v -> {
            Intent i = new Intent(getActivity(), TransportListActivity.class);
            startActivity(i);
        });
        cvFeesCollect.setOnClickListener(v -> {
            Intent i = new Intent(getActivity(), PaidFeeListActivity.class);
            startActivity(i);
        });

        // These lookups must come before setData below, which is the first code to use aName and
        // dp.
        aName = view.findViewById(R.id.aName);
        dp = view.findViewById(R.id.dp);
        setData();
    }

     /**
      * If no admin row is stored, nothing on the screen changes. The picture part is skipped when
      * the fragment is detached, because Glide and the resources need the host activity. An
      * undefined name writes an empty string so that an older name does not stay on screen.
      */
     private void setData() {
        Admin admin = new DBAdminMethods(getActivity()).getAdminInfoFromDB();
        if (admin != null) {

            if (getActivity() != null) {
                if (Utils.isDefined(admin.getaProfilePic())) {
                    // The picture name is appended to a fixed server path. thumbnail(0.1f) first
                    // shows a copy at a tenth of full size, and the placeholder is shown until the
                    // image arrives.
                    Glide.with(getActivity()).load(RetrofitClient.serverUrl("https://www.school.example/web/upload/profilePic/admin/" + admin.getaProfilePic())).thumbnail(0.1f)
                            .placeholder(getActivity().getResources().getDrawable(R.drawable.placeholder)).into(dp);
                } else {
                    // Without a stored picture name, the placeholder drawable is loaded into the
                    // same view, replacing any picture shown earlier.
                    Glide.with(getActivity()).load(getResources().getDrawable(R.drawable.placeholder)).into(dp);
                }
            }

            if(Utils.isDefined(admin.getaName())) {
                aName.setText(admin.getaName());
            } else aName.setText("");
        }
    }

    /**
     * On first display, setData runs twice: once from onViewCreated and again here. Both runs are
     * cheap local reads.
     */
    @Override
    public void onResume() {
        super.onResume();
        setData();
    }
}
