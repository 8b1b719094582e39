/*
 * Shows the teacher's home screen: five cards that each open their own activity, plus a header
 * with the teacher's name and profile picture read from the local database. onViewCreated sets up
 * the card clicks, binds the two header views and then fills them through setData. onResume calls
 * setData again, so the header matches the locally stored teacher record whenever the screen comes
 * back into view.
 */
package com.project.sachidanand.teacher.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.project.sachidanand.R;
import com.project.sachidanand.client.RetrofitClient;
import com.project.sachidanand.db.DBTeacherMethods;
import com.project.sachidanand.models.Teacher;
import com.project.sachidanand.teacher.activity.AsgnMentListActivity;
import com.project.sachidanand.teacher.activity.AtdSelectActivity;
import com.project.sachidanand.teacher.activity.ERTabActivity;
import com.project.sachidanand.teacher.activity.StudentActListActivity;
import com.project.sachidanand.teacher.activity.TimeTableListActivity;
import com.project.sachidanand.utils.CircularImageView;
import com.project.sachidanand.utils.Medium;
import com.project.sachidanand.utils.Utils;

public class THomeFragment extends Fragment {

    /**
     * Header views bound in onViewCreated; setData writes into them directly, so they must be set
     * before it runs.
     */
    private Medium tName;
    private CircularImageView dp;

    public THomeFragment(){}

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        return inflater.inflate(R.layout.t_frg_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        //Assignment view
        view.findViewById(R.id.cvAsgnmnt).setOnClickListener(v -> {
            Intent i = new Intent(getActivity(), AsgnMentListActivity.class);
            startActivity(i);
        });
        //Attendance view
        view.findViewById(R.id.cvAtd).setOnClickListener(v -> {
            Intent i = new Intent(getActivity(), AtdSelectActivity.class);
            startActivity(i);
        });
        //Exam and Result view
        view.findViewById(R.id.cvExam).setOnClickListener(v -> {
            Intent i = new Intent(getActivity(), ERTabActivity.class);
            startActivity(i);
        });
        //Student Activity view
        view.findViewById(R.id.cvtSActivity).setOnClickListener(v -> {
            Intent i = new Intent(getActivity(), StudentActListActivity.class);
            startActivity(i);
        });
        //Time table view
        view.findViewById(R.id.cvTmTble).setOnClickListener(v -> {
            Intent i = new Intent(getActivity(), TimeTableListActivity.class);
            startActivity(i);
        });
        // Bound after the click listeners and before setData, which uses both fields.
        tName = view.findViewById(R.id.tName);
        dp = view.findViewById(R.id.dp);
        setData();
    }

    /**
     * Reads the stored teacher record; when there is none the header is left as it is. The picture
     * step is skipped when the fragment has no activity, because Glide and the placeholder
     * drawable both need one, but the name is still written.
     */
    private void setData(){
        DBTeacherMethods db = new DBTeacherMethods(getActivity());
        Teacher tObj = db.getTeacherInfoFromDB();
        if(tObj != null){
            if(getActivity() != null){
                // A defined picture name is appended to the teacher profile-picture path and
                // resolved through RetrofitClient.serverUrl, with a 10% thumbnail shown first;
                // otherwise the placeholder is loaded so an earlier picture does not stay in the
                // view.
                if(Utils.isDefined(tObj.gettProfilePic())){
                    Glide.with(getActivity())
                            .load(RetrofitClient.serverUrl("https://www.school.example/web/upload/profilePic/teacher/" +tObj.gettProfilePic()))
                            .thumbnail(0.1F)
                            .placeholder(getActivity().getResources().getDrawable(R.drawable.placeholder))
                            .into(dp);
                }else{
                    Glide.with(getActivity())
                            .load(getActivity().getResources().getDrawable(R.drawable.placeholder))
                            .into(dp);
                }
            }
            // Setting an empty string, rather than leaving the old text, keeps a stale name from
            // surviving a record whose name is no longer defined.
            if(Utils.isDefined(tObj.gettName())){
                tName.setText(tObj.gettName());
            }else{
                tName.setText("");
            }
        }
    }

    /**
     * onResume also follows onViewCreated on first display, so setData runs twice then; each run
     * just re-reads the record and overwrites the header.
     */
    @Override
    public void onResume(){
        super.onResume();
        setData();
    }
}
