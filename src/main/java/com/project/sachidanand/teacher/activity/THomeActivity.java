/*
 * Hosts a three-page ViewPager under a bottom navigation bar and keeps the two in step. Tapping a
 * menu item moves the pager, and each page selection checks the matching menu item. An optional
 * "from" extra equal to "profile", in any letter case, opens the third page at start. A back press
 * only shows a toast unless another press came within two seconds, in which case the task moves to
 * the background and the activity finishes. The public snackbar is dismissed on each tab change so
 * a message shown on one page does not linger over another.
 */
package com.project.sachidanand.teacher.activity;

import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.project.sachidanand.R;
import com.project.sachidanand.teacher.adapter.BarPagerAdapter;
import com.project.sachidanand.utils.Utils;

import java.util.Objects;

public class THomeActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private BottomNavigationView navigation;
    public Snackbar snackbar;

    /**
     * True means the next back press only warns. The first press sets it to false, and the delayed
     * task posted in onBackPressed sets it back to true.
     */
    private boolean isBackPressedOnce = true;

    private String from = null;

    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.ss_act_main);

        //Initializing viewPager
        viewPager = findViewById(R.id.viewPager);

        //Initializing the bottomNavigationView
        navigation = findViewById(R.id.bottomBar);

        if (getIntent().hasExtra("from")) {
            Bundle mBundle = getIntent().getExtras();
            // hasExtra returned true, so the extras bundle exists and requireNonNull passes here.
            from = Objects.requireNonNull(mBundle).getString("from");
        }

        navigation.setOnItemSelectedListener(item -> {

            if (snackbar != null) {
                snackbar.dismiss();
            }

            // Menu ids map to page indices 0, 1 and 2, which must match the adapter's page order.
            // Any other id returns false and leaves the item unchecked.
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

        BarPagerAdapter adapter = new BarPagerAdapter(getSupportFragmentManager(), 3);

        viewPager.setAdapter(adapter);

        // With 3 pages the limit is 2, so every page stays loaded while the user switches tabs. A
        // count of 0 or 1 gives 1.
        int offSet = adapter.getCount() > 1 ? adapter.getCount() - 1 : 1;

        viewPager.setOffscreenPageLimit(offSet);

        if (Utils.isDefined(from) && from.equalsIgnoreCase("profile")) {
            viewPager.setCurrentItem(2, true);

            // The bar is checked by hand because the page-change listener is only added below,
            // after this jump, so onPageSelected does not run for it.
            navigation.getMenu().getItem(viewPager.getCurrentItem())

                    .setChecked(true);

        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {


            }

            @Override
            public void onPageSelected(int i) {
                if (snackbar != null) {
                    snackbar.dismiss();
                }
                // The page index is used directly as the menu item index, which relies on the menu
                // order matching the page order.
                navigation.getMenu().getItem(i).setChecked(true);

            }

            @Override
            public void onPageScrollStateChanged(int i) {


            }

        });

    }

    @Override

    public void onBackPressed() {

        if (isBackPressedOnce) {
            Utils.showToast(THomeActivity.this, getResources().getString(R.string.exit));

            isBackPressedOnce = false;

        } else {
            this.moveTaskToBack(true);

            finish();

        }

        // The no-argument Handler posts to this thread's looper, the main thread, so the reset
        // runs on the same thread that reads the flag.
        Handler handler = new Handler();

        // Re-arm the double-press-to-exit check after two seconds
        handler.postDelayed(() -> isBackPressedOnce = true, 2000L);

    }

}
