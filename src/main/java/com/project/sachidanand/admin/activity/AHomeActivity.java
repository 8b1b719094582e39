/*
 * Shows the admin home screen: a three-page ViewPager paired with a bottom navigation bar, each
 * kept in step with the other. Tapping a menu item moves the pager, and swiping the pager checks
 * the menu item at the same position, so page index and menu position must stay aligned (0 home, 1
 * circular, 2 profile). A "from" extra equal to "profile", in any case, opens the activity on the
 * last page. Activity results are passed on to ActivityResultBus, and leaving takes two back
 * presses within two seconds.
 */
package com.project.sachidanand.admin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.project.sachidanand.R;
import com.project.sachidanand.admin.adapter.BarPagerAdapter;
import com.project.sachidanand.utils.ActivityResultBus;
import com.project.sachidanand.utils.ActivityResultEvent;
import com.project.sachidanand.utils.Utils;

import java.util.Objects;

public class AHomeActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private BottomNavigationView navigation;
    /**
     * True means the next back press only shows the exit toast; that press clears it, and every
     * press schedules its restore 2000 ms later.
     */
    private boolean isBackPressedOnce = true;
    /**
     * Dismissed on every tab tap and every page change, and skipped while null.
     */
    public Snackbar snackbar;
    private String from = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ss_act_main);

        viewPager = findViewById(R.id.viewPager);
        navigation = findViewById(R.id.bottomBar);

        if (getIntent().hasExtra("from")) {
            from = Objects.requireNonNull(getIntent().getExtras()).getString("from");
        }

        navigation.setOnItemSelectedListener(item -> {
            if (snackbar != null) snackbar.dismiss();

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
                default:
                    return false;
            }
        });

        final BarPagerAdapter fragmentPagerAdapter = new BarPagerAdapter(getSupportFragmentManager(), 3);
        viewPager.setAdapter(fragmentPagerAdapter);

        // With three pages the limit becomes 2, so all pages stay in memory and keep their state
        // while the user switches tabs.
        if (fragmentPagerAdapter.getCount() > 1) {
            viewPager.setOffscreenPageLimit(fragmentPagerAdapter.getCount() - 1);
        } else {
            viewPager.setOffscreenPageLimit(1);
        }

        // The page change listener is only added below, so this jump fires no onPageSelected and
        // the menu item has to be checked here by hand.
        if (Utils.isDefined(from) && from.equalsIgnoreCase("profile")) {
            viewPager.setCurrentItem(2, true);
            (navigation.getMenu().getItem(viewPager.getCurrentItem())).setChecked(true);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                if (snackbar != null) snackbar.dismiss();
                (navigation.getMenu().getItem(i)).setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the shared bus unfiltered, whatever its request code.
        ActivityResultBus.getInstance().postQueue(new ActivityResultEvent(requestCode, resultCode, data));
    }

    @Override
    public void onBackPressed() {
        if (isBackPressedOnce) {
            Utils.showToast(this, getResources().getString(R.string.exit));
            isBackPressedOnce = false;
        } else {
            moveTaskToBack(true);
            finish();
        }
        // Each press posts its own reset, so after a first press the second must come within 2000
        // ms to leave.
        new Handler().postDelayed(() -> isBackPressedOnce = true, 2000);
    }

}
