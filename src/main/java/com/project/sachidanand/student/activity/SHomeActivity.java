/*
 * Student home screen. It holds a three-page pager kept in step with a bottom navigation bar, a
 * back button that needs two presses to exit, and an entry point for making receipts. Tapping a
 * navigation item moves the pager, and changing page checks the matching item; both paths dismiss
 * the public snackbar. generateReceipt stores its arguments in fields, asks Dexter for storage
 * permissions, and runs GenerateReceipt once all are granted. onActivityResult with request code 3
 * replays it from those stored fields.
 */
package com.project.sachidanand.student.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.project.sachidanand.R;
import com.project.sachidanand.jsonModels.JsonLastPaidFee;
import com.project.sachidanand.models.OldFee;
import com.project.sachidanand.models.Students;
import com.project.sachidanand.student.adapter.BarPagerAdapter;
import com.project.sachidanand.utils.GenerateReceipt;
import com.project.sachidanand.utils.Utils;

import java.util.List;
import java.util.Objects;

public class SHomeActivity extends AppCompatActivity {

    private BottomNavigationView navigation;
    private ViewPager viewPager;
    /**
     * Public, so code outside this class can assign it; any page change or navigation tap
     * dismisses it.
     */
    public Snackbar snackbar;
    /**
     * When true, the next back press only shows the exit toast.
     */
    private boolean isBackPressedOnce = true;
    private Handler mainHandler;
    /**
     * This field and the three below hold the last generateReceipt arguments so onActivityResult
     * can replay the call.
     */
    private JsonLastPaidFee lastPaidFee;
    private Students students;
    private String nwCallType, from = null;
    private OldFee oldFee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ss_act_main);

        viewPager =  findViewById(R.id.viewPager);
        navigation =  findViewById(R.id.bottomBar);

        if (getIntent().hasExtra("from")) {
            from = Objects.requireNonNull(getIntent().getExtras()).getString("from");
        }

        BarPagerAdapter pagerAdapter = new BarPagerAdapter(getSupportFragmentManager(), 3);
        viewPager.setAdapter(pagerAdapter);

        // With the 3 pages here the limit becomes 2, so every page stays loaded; an adapter with
        // one page would keep the limit at 1.
        int offset = 1;
        if (pagerAdapter.getCount() > 1) {
            offset = pagerAdapter.getCount() - 1;
        }
        viewPager.setOffscreenPageLimit(offset);

        if (Utils.isDefined(from) && from.equalsIgnoreCase("profile")) {
            // The menu item is checked by hand because the page change listener is only registered
            // further down and would not fire for this move.
            viewPager.setCurrentItem(2, true);
            navigation.getMenu().getItem(viewPager.getCurrentItem()).setChecked(true);
        }

        navigation.setOnItemSelectedListener(item -> {
            if (snackbar != null) {
                snackbar.dismiss();
            }
            // Menu ids map to pages 0, 1 and 2; any other id returns false and leaves the
            // selection unchanged.
            switch (item.getItemId()) {
                case R.id.home:
                    viewPager.setCurrentItem(0, true);
                    return true;
                case R.id.circular:
                    viewPager.setCurrentItem(1, true);
                    return true;
                case R.id.profile:
                    viewPager.setCurrentItem(2, true);
                    return true;
            }
            return false;
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {}

            @Override
            public void onPageSelected(int position) {
                if (snackbar != null) {
                    snackbar.dismiss();
                }
                // This relies on the menu item order matching the page index.
                navigation.getMenu().getItem(position).setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The first press warns and disarms; a second press before the reset exits.
        if (isBackPressedOnce) {
            Utils.showToast(SHomeActivity.this, getResources().getString(R.string.exit));
            isBackPressedOnce = false;
        } else {
            moveTaskToBack(true);
            finish();
        }

        // A reset is scheduled on every press. Pressing at 0 ms warns, pressing at 1500 ms exits,
        // but a second press at 2500 ms only warns again.
        new Handler().postDelayed(() -> isBackPressedOnce = true, 2000);
    }

    /**
     * Parameters are copied into fields after clearData so a later onActivityResult can replay
     * them; the permission callback itself uses the captured parameters.
     */
    public void generateReceipt(final String type, final JsonLastPaidFee lastPaidFee, final Students students, final OldFee oldFee) {
        clearData();
        this.students = students;
        this.nwCallType = type;
        this.lastPaidFee = lastPaidFee;
        this.oldFee = oldFee;
        // The permission check is posted to the main looper rather than run inside the caller's
        // frame.
        postRunnable(() -> Dexter.withContext(this)
                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                        // check if all permissions are granted
                        if (multiplePermissionsReport.areAllPermissionsGranted()) {
                            // The receipt runs only when every requested permission is granted.
                            new GenerateReceipt(SHomeActivity.this,type,"new",lastPaidFee,students,oldFee).execute();
                        }else if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied()) {
                            // Permanent denial sends the user toward settings. A plain denial
                            // falls through both branches and does nothing.
                            Utils.promptSettings(SHomeActivity.this, getResources().getString(R.string.permStorageTtl),
                                    getResources().getString(R.string.permStorageMsg));
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                        // The request continues straight to the system prompt without showing a
                        // rationale of its own.
                        permissionToken.continuePermissionRequest();
                    }
                }).check());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 3 triggers the replay, using the fields stored by the last
        // generateReceipt call.
        if (requestCode == 3) {
            generateReceipt(nwCallType, lastPaidFee, students, oldFee);
        }
    }

    /**
     * Public, so callers can drop the stored receipt arguments.
     */
    public void clearData() {
        nwCallType = "";
        lastPaidFee = null;
        students = null;
        oldFee = null;
    }

    private void postRunnable(Runnable runnable) {
        if (mainHandler == null) mainHandler = new Handler(getMainLooper());
        mainHandler.post(runnable);
    }
}
