/*
 * Shows the signed-in student's profile. The stored student record is read first: the read runs on
 * a main-thread handler after onViewCreated returns, binds the views, and keeps the admission
 * number and token in fields. Once the page is visible, the fragment fetches the record from the
 * server one time. A successful reply is written back to the local database and bound again. The
 * admission number and token are also passed to the picture and password screens. The three flags
 * let setUserVisibleHint and loadData decide together when a fetch starts, so it starts once the
 * view exists.
 */
package com.project.sachidanand.student.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.project.sachidanand.NewPwdActivity;
import com.project.sachidanand.PicActivity;
import com.project.sachidanand.R;
import com.project.sachidanand.client.RetrofitClient;
import com.project.sachidanand.client.RetrofitInterface;
import com.project.sachidanand.db.DBStudentMethods;
import com.project.sachidanand.jsonModels.JsonStudent;
import com.project.sachidanand.models.Students;
import com.project.sachidanand.utils.CircularImageView;
import com.project.sachidanand.utils.Regular;
import com.project.sachidanand.utils.Utils;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SProfileFragment extends Fragment {

    /**
     * Root view from onViewCreated, kept so loadData can look up the child views.
     */
    private View mView;
    /**
     * Created lazily on the activity's main looper by postRunnable; every posted task runs in the
     * order it was posted.
     */
    private Handler mainHandler;
    /**
     * Shown while the server request is in flight; dismissed in onResponse and again in
     * onDestroyView.
     */
    private ProgressDialog pdialog;
    /**
     * Read from the stored student record; sent as the APP-PRIVATE-TOKEN header and passed to the
     * screens that are launched.
     */
    private String token;
    private String sAdmNo;
    private Regular tvName;
    private Regular tvStdDiv;
    private Regular tvMob;
    private Regular tvJoin;
    private Regular tvEmail;
    private Regular tvSCast;
    private Regular tvAdrs;
    private Regular tvRoll;
    private Regular tvDob;
    private Regular tvAdmNo;
    private Regular tvMName;
    private Regular tvFName;
    private Regular tvFOcu;
    private Regular tvRel;
    private Regular tvGen;
    private Regular tvBlood;
    private Regular tvAadhar;
    private Regular tvAdmType;
    private Regular tvPerAdrs;
    private Button btnSLogout;
    private CircularImageView ivSPic;
    private Button btnSPwd;

    /**
     * Last value given to setUserVisibleHint.
     */
    private boolean isVisibleToUser;
    /**
     * Set once a fetch has been considered while visible, so the posted runnable in loadData does
     * not start a second one.
     */
    private boolean isLoaded = false;
    /**
     * Becomes true only after the server replies with status success, so later visibility changes
     * keep retrying until then.
     */
    private boolean isDataLoaded = false;


    public SProfileFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.s_frg_profile, container, false);
    }

    /**
     * The order matters. loadData binds the text views and buttons first, so the listeners below
     * can be attached. ivSPic is looked up here, after loadData has posted its runnable but before
     * that runnable runs, so setStudentInfo finds it set.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mView=view;
        loadData();

        btnSLogout.setOnClickListener(v -> Utils.userLogout(getActivity(), "student"));
        ivSPic =view.findViewById(R.id.ivSPic);

        // Opens the picture screen with the admission number and token read from the database;
        // either is null if no record was stored.
        ivSPic.setOnClickListener(v -> {
            if (getActivity() != null) {
                Intent i = new Intent(getActivity(), PicActivity.class);
                i.putExtra("type", "student");
                i.putExtra("usName", sAdmNo);
                i.putExtra("APP-PRIVATE-TOKEN", token);
                getActivity().startActivity(i);
            }
        });

        // Opens the password screen in changePwd mode with the same identity values.
        btnSPwd.setOnClickListener(v -> {
            if (getActivity() != null) {
                Intent i = new Intent(getActivity(), NewPwdActivity.class);
                i.putExtra("type", "student");
                i.putExtra("usName", sAdmNo);
                i.putExtra("cType", "changePwd");
                i.putExtra("APP-PRIVATE-TOKEN", token);
                getActivity().startActivity(i);
            }
        });
    }

    /**
     * Finds the views right away, but defers the database read by posting it to the main handler.
     */
    private void loadData(){
        tvName = mView.findViewById(R.id.tvName);
        tvStdDiv = mView.findViewById(R.id.tvStdDiv);
        tvMob = mView.findViewById(R.id.tvMob);
        tvJoin = mView.findViewById(R.id.tvJoin);
        tvEmail = mView.findViewById(R.id.tvEmail);
        tvSCast = mView.findViewById(R.id.tvSCast);
        tvAdrs = mView.findViewById(R.id.tvAdrs);
        tvRoll = mView.findViewById(R.id.tvRoll);
        tvDob = mView.findViewById(R.id.tvDob);
        tvAdmNo = mView.findViewById(R.id.tvAdmNo);
        tvMName = mView.findViewById(R.id.tvMName);
        tvFName = mView.findViewById(R.id.tvFName);
        tvFOcu = mView.findViewById(R.id.tvFOcu);
        tvRel = mView.findViewById(R.id.tvRel);
        tvGen = mView.findViewById(R.id.tvGen);
        tvBlood = mView.findViewById(R.id.tvBlood);
        tvAadhar = mView.findViewById(R.id.tvAadhar);
        tvAdmType = mView.findViewById(R.id.tvAdmType);
        tvPerAdrs = mView.findViewById(R.id.tvPerAdrs);
        btnSLogout = mView.findViewById(R.id.btnSLogout);
        btnSPwd = mView.findViewById(R.id.btnSPwd);

        // Runs on the main thread after onViewCreated has finished. A stored value that is not
        // defined leaves the earlier field value in place.
        Runnable r = () -> {
            Students students = new DBStudentMethods(getActivity()).getStudentInfoFromDB();
            if (students != null) {
                if (Utils.isDefined(students.getsAdmNo())) {
                    sAdmNo=students.getsAdmNo();
                }
                if (Utils.isDefined(students.getsToken())) {
                    token=students.getsToken();
                }
                setStudentInfo(students);
            }

            // Handles a page that was already visible before its view existed. checkNetwork is
            // called only while no server reply has succeeded.
            if (isVisibleToUser && !isLoaded) {
                if(!isDataLoaded){
                    checkNetwork();
                }
                isLoaded = true;

            }
        };

        postRunnable(r);
    }

    /**
     * Creates the handler on first use from the attached activity's main looper, then queues the
     * task.
     */
    private void postRunnable(Runnable r) {
        if (mainHandler == null && getActivity() != null) {
            mainHandler = new Handler(getActivity().getMainLooper());
        }
        mainHandler.post(r);
    }

    /**
     * Posted, so it runs after the database runnable queued by loadData and sees sAdmNo and token
     * already read. If either is missing, a logout dialog is shown. Without internet, no request
     * is made.
     */
    private void checkNetwork(){
        postRunnable(() -> {
            if (!Utils.isDefined(sAdmNo) || !Utils.isDefined(token)) {
                Utils.logoutDialog(getActivity(), "student", getResources().getString(R.string.loginAgain), getResources().getString(R.string.tokenNull));
            }
            else{
                if(Utils.checkInternet(getActivity())){
                    getStudentInfo();
                }
            }
        });
    }

    /**
     * Posts form fields and the token header to the getStudents endpoint. A Hashtable rejects null
     * values, so sAdmNo and the stored finyear preference must both be non-null when put.
     */
    private void getStudentInfo(){
        Map<String,String> data=new Hashtable<>();
        data.put("type", "student");
        data.put("sAdmNo",sAdmNo);
        data.put("finyear",Utils.getFromPrefs(getActivity(),"finyear"));

        HashMap<String,String> token_map=new HashMap<>();
        token_map.put("APP-PRIVATE-TOKEN", token);

        Call<JsonStudent> nw_call = RetrofitClient.getRetrofit().create(RetrofitInterface.class).getStudents(token_map,data);
        // The dialog is shown before enqueue, and both callbacks end it.
        pdialog = Utils.showProgressDialog(getActivity(),getResources().getString(R.string.dWait));
        pdialog.show();
        nw_call.enqueue(new Callback<JsonStudent>() {
            @Override
            public void onResponse(Call<JsonStudent> call, Response<JsonStudent> result) {
                // The dialog is dismissed before the attachment check, so it closes even when the
                // fragment has gone.
                Utils.dismissProgressdialog(pdialog);
                // A fragment no longer attached shows nothing.
                if (!isAdded()) return;
                if(result.isSuccessful()){
                    if(result.body()!=null){
                        // The status is compared case-insensitively. On success the flag stops
                        // further fetches, and setStudentInfo stores the record and binds it.
                        if(Utils.isDefined(result.body().getStatus()) && result.body().getStatus().equalsIgnoreCase("success")){
                            isDataLoaded=true;
                            setStudentInfo(result.body().getStudents());
                        }
                        else{
                            // A non-success status shows the server's message only when one is
                            // present.
                            if(Utils.isDefined(result.body().getMessage())){
                                Utils.showToast(getActivity(), result.body().getMessage());
                            }
                        }
                    }
                    else{
                        Utils.showToast(getActivity(), getResources().getString(R.string.nullResp));
                    }
                }
                else{
                    // Non-2xx HTTP codes are handled by Utils.showRCodeMessage.
                    Utils.showRCodeMessage(getActivity(), "student", result);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // onDestroyView has closed the dialog of a fragment no longer attached.
                if (!isAdded()) return;
                Utils.showErrorMessage(getActivity(), t, pdialog);
            }
        });
    }


    /**
     * Every record passed in is saved with insertOrUpdateStudentsInfo before binding, including
     * the one just read from the database. Each field gets its value or an empty string, which
     * clears text left from an earlier bind.
     */
    private void setStudentInfo(Students students) {
        if (students != null) {
            DBStudentMethods sDb = new DBStudentMethods(getActivity());
            sDb.insertOrUpdateStudentsInfo(students);
            if (getActivity() != null) {
                // With a file name, the picture is loaded from the server upload path with a 10%
                // thumbnail and the placeholder. Without one, only the placeholder drawable is
                // loaded.
                if (Utils.isDefined(students.getsImage())) {
                    Glide.with(getActivity())
                            .load(RetrofitClient.serverUrl("https://www.school-portal.example/web/upload/profilePic/student/" + students.getsImage()))
                            .thumbnail(0.1f)
                            .placeholder(getActivity().getResources().getDrawable(R.drawable.placeholder))
                            .into(ivSPic);
                } else {
                    Glide.with(getActivity()).load(getActivity().getResources().getDrawable(R.drawable.placeholder)).into(ivSPic);
                }
            }
            if (Utils.isDefined(students.getsName())) {
                tvName.setText(students.getsName());
            } else {
                tvName.setText("");
            }
            if (Utils.isDefined(students.getsMob())) {
                tvMob.setText(students.getsMob());
            } else {
                tvMob.setText("");
            }
            if (Utils.isDefined(students.getsEmail())) {
                tvEmail.setText(students.getsEmail());
            } else {
                tvEmail.setText("");
            }
            if (Utils.isDefined(students.getsJoining())) {
                tvJoin.setText(students.getsJoining());
            } else {
                tvJoin.setText("");
            }
            if (Utils.isDefined(students.getsAdmNo())) {
                tvAdmNo.setText(students.getsAdmNo());
            } else {
                tvAdmNo.setText("");
            }
            if (Utils.isDefined(students.getsPAdrs())) {
                tvPerAdrs.setText(students.getsPAdrs());
            } else {
                tvPerAdrs.setText("");
            }
            if (Utils.isDefined(students.getsMAdrs())) {
                tvAdrs.setText(students.getsMAdrs());
            } else {
                tvAdrs.setText("");
            }
            if (Utils.isDefined(students.getsDOB())) {
                tvDob.setText(students.getsDOB());
            } else {
                tvDob.setText("");
            }
            if (Utils.isDefined(students.getsCast())) {
                tvSCast.setText(students.getsCast());
            } else {
                tvSCast.setText("");
            }
            if (Utils.isDefined(students.getsRoll())) {
                tvRoll.setText(students.getsRoll());
            } else {
                tvRoll.setText("");
            }
            // Filled only when both parts are defined; for example, "5" and "A" give "5 A".
            if (Utils.isDefined(students.getStStd()) && Utils.isDefined(students.getdDiv())) {
                tvStdDiv.setText(students.getStStd() + " " + students.getdDiv());
            } else {
                tvStdDiv.setText("");
            }
            if (Utils.isDefined(students.getsMName())) {
                tvMName.setText(students.getsMName());
            } else {
                tvMName.setText("");
            }
            if (Utils.isDefined(students.getsFName())) {
                tvFName.setText(students.getsFName());
            } else {
                tvFName.setText("");
            }
            if (Utils.isDefined(students.getsRel())) {
                tvRel.setText(students.getsRel());
            } else {
                tvRel.setText("");
            }
            if (Utils.isDefined(students.getsGender())) {
                tvGen.setText(students.getsGender());
            } else {
                tvGen.setText("");
            }
            if (Utils.isDefined(students.getsBlood())) {
                tvBlood.setText(students.getsBlood());
            } else {
                tvBlood.setText("");
            }
            if (Utils.isDefined(students.getsAadhar())) {
                tvAadhar.setText(students.getsAadhar());
            } else {
                tvAadhar.setText("");
            }
            if (Utils.isDefined(students.getsAdmType())) {
                tvAdmType.setText(students.getsAdmType());
            } else {
                tvAdmType.setText("");
            }
            if (Utils.isDefined(students.getsFGEdu())) {
                tvFOcu.setText(students.getsFGEdu());
            } else {
                tvFOcu.setText("");
            }
        } else {
            // A null record shows the no-data toast and leaves the views unchanged.
            Utils.showToast(getActivity(), getResources().getString(R.string.nodata));
        }
    }


    /**
     * Starts a fetch whenever the page becomes visible while attached and no server reply has yet
     * succeeded.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser && isAdded()) {
            if(!isDataLoaded){
                checkNetwork();
            }
            isLoaded = true;
        }
    }

    /**
     * Dismisses any open progress dialog along with the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Utils.dismissProgressdialog(pdialog);
    }
}
