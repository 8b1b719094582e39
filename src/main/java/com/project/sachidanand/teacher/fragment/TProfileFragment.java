/*
 * Shows the signed-in teacher's profile, first from the locally stored record and then refreshed
 * from the server with the teacher's subject list, and offers logout, change-password and
 * profile-picture actions. Loading follows page visibility: setUserVisibleHint or onViewCreated
 * calls loadData, which posts loadDataFromServer to the main thread. That method fills the screen
 * from SQLite, keeps the user name and token, and calls checkNetwork, which either sends the
 * getTeacherInfo request or shows the logout dialog. A successful response is saved to the
 * database before the views are updated, and isDataLoaded then blocks further requests.
 */
package com.project.sachidanand.teacher.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.project.sachidanand.NewPwdActivity;
import com.project.sachidanand.PicActivity;
import com.project.sachidanand.R;
import com.project.sachidanand.admin.adapter.TSubsAdapter;
import com.project.sachidanand.client.RetrofitClient;
import com.project.sachidanand.client.RetrofitInterface;
import com.project.sachidanand.db.DBTeacherMethods;
import com.project.sachidanand.jsonModels.JsonTeacher;
import com.project.sachidanand.models.Teacher;
import com.project.sachidanand.utils.CircularImageView;
import com.project.sachidanand.utils.NoDataRecyclerView;
import com.project.sachidanand.utils.Regular;
import com.project.sachidanand.utils.Utils;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TProfileFragment extends Fragment {

    private Regular tvName, tvTMob, tvEmail, tvAdrs, tvEdu, tvGender, tvDesg, tvClsTchr;
    private RelativeLayout asgnView;
    private NoDataRecyclerView noDataRecycler;
    /**
     * Filled from the local record in loadDataFromServer; sent as request credentials and passed
     * to the password and picture screens, and still null if those screens are opened before any
     * load.
     */
    private String tUsName, token;
    /**
     * isVisibleToUser mirrors the last visibility hint, isLoaded marks that loading was started
     * for this page, and isDataLoaded is set only after a server reply with status success and
     * stops later requests.
     */
    private boolean isVisibleToUser, isLoaded = false, isDataLoaded = false;
    /**
     * Created on first use from the activity's main looper in postRunnable and reused afterwards.
     */
    private Handler mainHandler;
    /**
     * Kept as a field so onDestroyView can close it while a request is still running.
     */
    private ProgressDialog pdialog;
    private CircularImageView ivTPic;

    public TProfileFragment(){}

    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        return inflater.inflate(R.layout.t_frg_profile, container, false);
    }

    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState){
        super.onViewCreated(rootView, savedInstanceState);

        tvName = rootView.findViewById(R.id.tvName);
        tvTMob = rootView.findViewById(R.id.tvTMob);
        tvEmail = rootView.findViewById(R.id.tvEmail);
        tvAdrs = rootView.findViewById(R.id.tvAdrs);
        tvEdu = rootView.findViewById(R.id.tvEdu);
        tvGender = rootView.findViewById(R.id.tvGender);
        tvDesg = rootView.findViewById(R.id.tvDesg);
        tvClsTchr = rootView.findViewById(R.id.tvClsTchr);
        asgnView = rootView.findViewById(R.id.asgnView);
        // Stays hidden until a response carries a non-empty subject list, which setData then
        // shows.
        asgnView.setVisibility(View.GONE);
        LinearLayout llNodata   = rootView.findViewById(R.id.llNodata);
        noDataRecycler          = rootView.findViewById(R.id.noDataRecycler);
        // The recycler shows llNodata while it has no items, so the empty state stays until
        // subjects arrive.
        noDataRecycler.setEmptyView(llNodata);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        noDataRecycler.setLayoutManager(llm);
        Button btnTLogout   = rootView.findViewById(R.id.btnTLogout);
        Button btnTPwd      = rootView.findViewById(R.id.btnTPwd);
        //If fragment is visible and is not already loaded then send request to load profile data
        if(isVisibleToUser && !isLoaded){
            loadData();
            isLoaded = true;
        }

        //Logout button
        btnTLogout.setOnClickListener(v -> Utils.userLogout(getActivity(), "teacher"));
        //Change Password button
        btnTPwd.setOnClickListener(v -> {
            if(getActivity() != null){
                Intent intent = new Intent(getActivity(), NewPwdActivity.class);
                // The password and picture screens both get the same type, user name and token
                // extras, taken from the fields filled during loading.
                intent.putExtra("type", "teacher");
                intent.putExtra("usName", tUsName);
                intent.putExtra("cType", "changePwd");
                intent.putExtra("APP-PRIVATE-TOKEN", token);
                getActivity().startActivity(intent);
            }
        });

        //Profile Picture
        ivTPic = rootView.findViewById(R.id.ivTPic);
        ivTPic.setOnClickListener((View v) -> {
            if(getActivity() != null){
                Intent intent = new Intent(getActivity(), PicActivity.class);
                intent.putExtra("type", "teacher");
                intent.putExtra("usName", tUsName);
                intent.putExtra("APP-PRIVATE-TOKEN", token);
                getActivity().startActivity(intent);
            }
        });
    }

    private void loadData(){
        // Posting moves the database read and the network check into a later main-thread message
        // instead of running them inside the lifecycle callback that called loadData.
        Runnable runnable = this::loadDataFromServer;
        postRunnable(runnable);
    }

    private void loadDataFromServer(){
        Teacher tObj = new DBTeacherMethods(getActivity()).getTeacherInfoFromDB();
        //Set teacher info from sqlite if found, then check network when data is not loaded yet
        if(tObj != null){
            if(Utils.isDefined(tObj.gettUsName()))
                tUsName = tObj.gettUsName();
            if(Utils.isDefined(tObj.gettToken()))
                token = tObj.gettToken();
            setTeacherInfo(tObj);
        }
        if(!isDataLoaded)
            checkNetwork();
    }

    /**
     * One handler on the activity's main looper is reused, so every runnable posted here runs on
     * the UI thread in the order it was posted.
     */
    private void postRunnable(Runnable runnable){
        if(mainHandler == null && getActivity() != null){
            mainHandler = new Handler(getActivity().getMainLooper());
        }
        mainHandler.post(runnable);
    }

    private void checkNetwork(){
        // Posted as a separate message, so it runs after loadDataFromServer has taken tUsName and
        // token from the local record. If either is missing the logout dialog is shown; if
        // checkInternet returns false no request is made and the local values stay on screen.
        postRunnable(() ->{
            if(Utils.isDefined(tUsName) && Utils.isDefined(token)){
                if(Utils.checkInternet(getActivity()))
                    getOrUpdateTeacherInfo();
            }else{
                Utils.logoutDialog(getActivity(), "teacher", getResources().getString(R.string.loginAgain), getResources().getString(R.string.tokenNull));
            }
        });
    }

    private void getOrUpdateTeacherInfo(){
        // The body carries the user name, the fixed type "teacher" and the finyear preference, and
        // the token travels in the APP-PRIVATE-TOKEN header. Hashtable accepts no null values, so
        // finyear must be non-null when this runs.
        Map<String, String> bodyParams = new Hashtable<>();
        bodyParams.put("tUsName", tUsName);
        bodyParams.put("type", "teacher");
        String finyear = Utils.getFromPrefs(getActivity(), "finyear");
        bodyParams.put("finyear", finyear);
        final Call<JsonTeacher> nwCall;
        HashMap<String, String> headers = new HashMap<>();
        headers.put("APP-PRIVATE-TOKEN", token);
        nwCall = RetrofitClient.getRetrofit().create(RetrofitInterface.class).getTeacherInfo(headers, bodyParams);
        // Shown before the call is queued and dismissed first in onResponse, ahead of the isAdded
        // check, so a reply always closes it.
        pdialog = Utils.showProgressDialog(getActivity(), getResources().getString(R.string.dWait));
        pdialog.show();
        nwCall.enqueue(new Callback<JsonTeacher>() {
            @Override
            public void onResponse(Call<JsonTeacher> call, Response<JsonTeacher> result) {
                Utils.dismissProgressdialog(pdialog);
                // Once the fragment is no longer added, getResources and the views cannot be used,
                // so the reply is dropped.
                if(!isAdded()) return;
                if(result.isSuccessful()){
                    if(result.body() != null){
                        JsonTeacher jtObj = result.body();
                        // Only a "success" status, in any letter case, counts. isDataLoaded is set
                        // even when no teacher object comes back, so no retry follows. Other
                        // statuses show the server's message when it has one.
                        if(Utils.isDefined(jtObj.getStatus()) && jtObj.getStatus().equalsIgnoreCase("success")){
                            isDataLoaded = true;
                            if(jtObj.getTeacher() != null){
                                DBTeacherMethods db = new DBTeacherMethods(getActivity());
                                // The screen is refreshed only when the database write reports at
                                // least one affected row, so the display keeps in step with the
                                // stored record.
                                if(db.insertOrUpdateTeacherInfo(jtObj.getTeacher()) > 0)
                                    setData(jtObj);
                            }else{
                                Utils.showToast(getActivity(), getResources().getString(R.string.nodata));
                            }
                        }else if(Utils.isDefined(jtObj.getMessage())){
                            Utils.showToast(getActivity(), jtObj.getMessage());
                        }
                    }else{
                        Utils.showToast(getActivity(), getResources().getString(R.string.nullResp));
                    }
                }else{
                    // Replies with a non-success HTTP code go to Utils.showRCodeMessage with the
                    // "teacher" role.
                    Utils.showRCodeMessage(getActivity(), "teacher", result);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // A detached fragment's dialog went with its view in onDestroyView.
                if(!isAdded()) return;
                Utils.showErrorMessage(getActivity(), t, pdialog);
            }
        });
    }

    /**
     * Shows the subject list before the teacher fields; with a missing or empty list the subject
     * section stays as it was, hidden if it was never shown.
     */
    private void setData(JsonTeacher jtObj){
        Teacher teacher = jtObj.getTeacher();
        if(Utils.isListNotEmpty(jtObj.gettSubjectList())){
            asgnView.setVisibility(View.VISIBLE);
            TSubsAdapter tsAdapter = new TSubsAdapter(jtObj.gettSubjectList());
            noDataRecycler.setAdapter(tsAdapter);
        }
        setTeacherInfo(teacher);
    }

    /**
     * Used by both the local and the server path. Every text field is overwritten and blanked when
     * its value is undefined, so values from an older record do not linger. The picture is skipped
     * without an activity, but the text is still set.
     */
    private void setTeacherInfo(Teacher teacher){
        //If teacher found then set each field, blank when the value is not defined
        if(teacher != null){
            if(getActivity() != null){
                if(Utils.isDefined(teacher.gettProfilePic())){
                    Glide.with(getActivity())
                            .load(RetrofitClient.serverUrl("https://www.school.example/web/upload/profilePic/teacher/" +teacher.gettProfilePic()))
                            .thumbnail(0.1F)
                            .placeholder(getActivity().getResources().getDrawable(R.drawable.placeholder))
                            .into(ivTPic);
                }else{
                    Glide.with(getActivity())
                            .load(getActivity().getResources().getDrawable(R.drawable.placeholder))
                            .into(ivTPic);
                }
            }
            if(Utils.isDefined(teacher.gettName())){
                tvName.setText(teacher.gettName());
            }else{
                tvName.setText("");
            }
            if(Utils.isDefined(teacher.gettMob())){
                tvTMob.setText(teacher.gettMob());
            }else{
                tvTMob.setText("");
            }
            if(Utils.isDefined(teacher.gettEmail())){
                tvEmail.setText(teacher.gettEmail());
            }else{
                tvEmail.setText("");
            }
            if(Utils.isDefined(teacher.gettEdu())){
                tvEdu.setText(teacher.gettEdu());
            }else{
                tvEdu.setText("");
            }
            if(Utils.isDefined(teacher.gettDesg())){
                tvDesg.setText(teacher.gettDesg());
            }else{
                tvDesg.setText("");
            }
            if(Utils.isDefined(teacher.gettGender())) {
                tvGender.setText(teacher.gettGender());
            } else {
                tvGender.setText("");
            }
            if(Utils.isDefined(teacher.gettAdrs())){
                tvAdrs.setText(teacher.gettAdrs());
            }else{
                tvAdrs.setText("");
            }
            // Needs both the standard and the division, joined by a space, so standard "5" and
            // division "A" give "5 A"; if either is undefined the field is blank.
            if(Utils.isDefined(teacher.getStStd()) && Utils.isDefined(teacher.getdDiv())){
                tvClsTchr.setText(teacher.getStStd() + " " + teacher.getdDiv());
            }else{
                tvClsTchr.setText("");
            }
        }
    }

    //when page has scrolled in fragment check whether it's visible to user or not.
    //If fragment is visible and is not already loaded than load the data
    public void setUserVisibleHint(boolean isVisibleToUser){
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // A hint that comes before the fragment is added only records visibility, and
        // onViewCreated does the load later.
        if(isVisibleToUser && isAdded()){
            //call load data only when it is not loaded before
            if(!isDataLoaded){
                loadData();
            }
            isLoaded = true;
        }
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Closes a progress dialog that is still open when the view is torn down.
        Utils.dismissProgressdialog(pdialog);
    }
}
