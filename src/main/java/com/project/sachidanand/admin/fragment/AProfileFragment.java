/*
 * Shows the admin's profile (name, mobile, email, address and picture), first from the local
 * database and then refreshed once from the server. loadData finds the views and posts a runnable
 * to the main looper that reads the stored admin, keeps its user name and token, and fills the
 * screen. The server fetch in getOrUpdateAdminInfo writes the returned admin back to the database
 * before showing it. setUserVisibleHint and the flags isLoaded and isDataLoaded decide when that
 * fetch runs, so it happens when the fragment becomes visible and stops after a successful reply.
 * Buttons open the password and picture screens with the same user name and token, or log the
 * admin out.
 */
package com.project.sachidanand.admin.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.project.sachidanand.NewPwdActivity;
import com.project.sachidanand.PicActivity;
import com.project.sachidanand.R;
import com.project.sachidanand.client.RetrofitClient;
import com.project.sachidanand.client.RetrofitInterface;
import com.project.sachidanand.db.DBAdminMethods;
import com.project.sachidanand.jsonModels.JsonLogin;
import com.project.sachidanand.models.Admin;
import com.project.sachidanand.utils.CircularImageView;
import com.project.sachidanand.utils.Regular;
import com.project.sachidanand.utils.Utils;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AProfileFragment extends Fragment {

    private View mView;
    /**
     * Copied from the stored admin in loadData's runnable and left null if that row lacks them.
     * checkNetwork needs both, and the two click handlers pass them on as extras.
     */
    private String aUsName, token;
    private Handler mainHandler;
    /**
     * isVisibleToUser mirrors the last visibility hint. isDataLoaded becomes true after any
     * "success" reply, so later visibility changes do not fetch again. isLoaded marks that the
     * first visible pass has been handled.
     */
    private boolean isLoaded = false, isDataLoaded = false, isVisibleToUser;
    private Button btnAPwd, btnALogout;
    private Regular tvName, tvTMob, tvEmail, tvAdrs;
    /**
     * Created in getOrUpdateAdminInfo, dismissed when a response arrives and in onDestroyView.
     */
    private ProgressDialog pdialog = null;
    private CircularImageView ivAPic;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.a_frg_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mView must be stored before loadData, which finds every view through it.
        mView = view;
        // loadData has to run before the two button listeners are set, because it is the code that
        // assigns btnALogout and btnAPwd.
        loadData();
        btnALogout.setOnClickListener(v -> Utils.userLogout(getActivity(), "admin"));

        btnAPwd.setOnClickListener(v -> {
            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), NewPwdActivity.class);
                // The extras give the target screen the account type, the user name, the
                // change-password mode and the token read from the database.
                intent.putExtra("type", "admin");
                intent.putExtra("usName", aUsName);
                intent.putExtra("cType", "changePwd");
                intent.putExtra("APP-PRIVATE-TOKEN", token);
                getActivity().startActivity(intent);
            }
        });

        // ivAPic is assigned after loadData posted its runnable. That runnable runs only after
        // this method returns on the main thread, so setData finds ivAPic already set.
        ivAPic = view.findViewById(R.id.ivAPic);
        ivAPic.setOnClickListener(v -> {
            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), PicActivity.class);
                intent.putExtra("type", "admin");
                intent.putExtra("usName", aUsName);
                intent.putExtra("APP-PRIVATE-TOKEN", token);
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * The views are found at once, but the database read and setData are deferred to the main
     * looper through postRunnable.
     */
    private void loadData() {
        tvName = mView.findViewById(R.id.tvName);
        tvTMob = mView.findViewById(R.id.tvTMob);
        tvEmail = mView.findViewById(R.id.tvEmail);
        tvAdrs = mView.findViewById(R.id.tvAdrs);
        btnAPwd = mView.findViewById(R.id.btnAPwd);
        btnALogout = mView.findViewById(R.id.btnALogout);

        Runnable runnable = () -> {

            Admin admin = new DBAdminMethods(getActivity()).getAdminInfoFromDB();
            if (admin != null) {
                if (Utils.isDefined(admin.getaUsName())) aUsName = admin.getaUsName();
                if (Utils.isDefined(admin.getaToken())) token = admin.getaToken();
                setData(admin);
            }
            // Handles a visibility hint that arrived before the view existed. In that case
            // setUserVisibleHint skipped the fetch because the fragment was not yet added.
            if (isVisibleToUser && !isLoaded) {
                if (!isDataLoaded) checkNetwork();
                isLoaded = true;
            }
        };
        postRunnable(runnable);
    }

    /**
     * The Handler is created lazily on the activity's main looper and reused after that. It is
     * only created while an activity is attached.
     */
    private void postRunnable(Runnable runnable) {
        if (mainHandler == null && getActivity() != null)
            mainHandler = new Handler(getActivity().getMainLooper());
        mainHandler.post(runnable);
    }

    /**
     * Runs on the main looper. Without both a user name and a token, the admin is sent to the
     * logout dialog. With no connection, a toast is shown instead of a request.
     */
    private void checkNetwork() {
        if (getActivity() != null)
            postRunnable(() -> {

                if (Utils.isDefined(aUsName) && Utils.isDefined(token)) {
                    if (Utils.checkInternetConnection(getActivity()))
                        getOrUpdateAdminInfo();
                    else
                        Utils.showToast(getActivity(), getResources().getString(R.string.noint));
                } else {
                    Utils.logoutDialog(getActivity(), "admin", getResources().getString(R.string.loginAgain), getResources().getString(R.string.tokenNull));
                }
            });

    }

    /**
     * The request carries the user name and the finyear preference in the body and the token in a
     * header. Hashtable throws NullPointerException for a null value, so both values must be
     * present.
     */
    private void getOrUpdateAdminInfo() {
        Map<String, String> params = new Hashtable<>();
        params.put("aUsName", aUsName);
        params.put("finyear", Utils.getFromPrefs(getActivity(), "finyear"));

        HashMap<String, String> headers = new HashMap<>();
        headers.put("APP-PRIVATE-TOKEN", token);
        Call<JsonLogin> nwCall = RetrofitClient.getRetrofit().create(RetrofitInterface.class).getAdmin(headers, params);
        // The wait dialog is shown before enqueue and is closed first thing in onResponse.
        pdialog = Utils.showProgressDialog(getActivity(), getResources().getString(R.string.dWait));
        pdialog.show();
        nwCall.enqueue(new Callback<JsonLogin>() {
            @Override
            public void onResponse(@NonNull Call<JsonLogin> call, @NonNull Response<JsonLogin> result) {
                Utils.dismissProgressdialog(pdialog);
                // The dialog is dismissed before this check, so it closes even when the fragment
                // has been detached meanwhile.
                if (!isAdded()) return;
                if (result.isSuccessful()) {
                    if (result.body() != null) {
                        // The status is compared with "success" without regard to case.
                        // isDataLoaded is set even when no admin object is returned, so an empty
                        // reply is not fetched again.
                        if (Utils.isDefined(result.body().getStatus()) && result.body().getStatus().equalsIgnoreCase("success")) {
                            isDataLoaded = true;
                            if (result.body().getAdmin() != null) {
                                // The screen is updated only when the database write reports a
                                // positive row count. If the write fails, the values loaded
                                // earlier stay on screen.
                                if (new DBAdminMethods(getActivity()).insertOrUpdateAdminInfo(result.body().getAdmin()) > 0) {
                                    setData(result.body().getAdmin());
                                }
                            } else {
                                Utils.showToast(getActivity(), getResources().getString(R.string.nodata));
                            }
                        } else if (Utils.isDefined(result.body().getMessage())) {
                            Utils.showToast(getActivity(), result.body().getMessage());
                        }
                    }
                } else Utils.showRCodeMessage(getActivity(), "admin", result);
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull Throwable t) {
                if (!isAdded()) return;
                // The dialog is passed to showErrorMessage rather than dismissed here, because
                // onFailure does not dismiss it itself.
                Utils.showErrorMessage(getActivity(), t, pdialog);
            }
        });
    }

    /**
     * Each text field is either set or cleared to an empty string, so stale values from an earlier
     * admin never remain. A null admin only shows the no-data toast.
     */
    private void setData(Admin admin) {
        if (admin != null) {
            if (getActivity() != null) {
                if (Utils.isDefined(admin.getaProfilePic())) {
                    Glide.with(getActivity()).load(RetrofitClient.serverUrl("https://www.school.example/web/upload/profilePic/admin/" + admin.getaProfilePic())).thumbnail(0.1f)
                            .placeholder(getActivity().getResources().getDrawable(R.drawable.placeholder)).into(ivAPic);
                } else {
                    Glide.with(getActivity()).load(getResources().getDrawable(R.drawable.placeholder)).into(ivAPic);
                }
            }
            if (Utils.isDefined(admin.getaName())) tvName.setText(admin.getaName());
            else tvName.setText("");
            if (Utils.isDefined(admin.getaMob())) tvTMob.setText(admin.getaMob());
            else tvTMob.setText("");
            if (Utils.isDefined(admin.getaEmail())) tvEmail.setText(admin.getaEmail());
            else tvEmail.setText("");
            if (Utils.isDefined(admin.getaAdrs())) tvAdrs.setText(admin.getaAdrs());
            else tvAdrs.setText("");
        } else Utils.showToast(getActivity(), getResources().getString(R.string.nodata));
    }

    /**
     * Starts the one-time fetch when the pager makes this page visible after it has been added.
     * Before that, loadData's runnable does the same check.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser && isAdded()) {
            if (!isDataLoaded) checkNetwork();
            isLoaded = true;
        }
    }

    /**
     * Closes a wait dialog still open for a pending request, so it does not outlive the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Utils.dismissProgressdialog(pdialog);
    }
}
