/*
 * Shows the fees screen: a toolbar titled "Fees" with an up arrow, and a two-page ViewPager whose
 * pages come from FMFCTabAdapter, with a TabLayout bound to it. Up presses are routed through
 * onBackPressed.
 */
package com.project.sachidanand.admin.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.project.sachidanand.R;
import com.project.sachidanand.admin.adapter.FMFCTabAdapter;

import java.util.Objects;

/**
 * Fee Master and Fee Structure tabs. Each page loads its list when its tab becomes visible, through
 * the setUserVisibleHint calls that FMFCTabAdapter's legacy pager behaviour makes.
 */
public class FMFCTabActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_act_fmfc_tab);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Fees");
        // The toolbar must be set as the support action bar before getSupportActionBar is called,
        // or that call returns null and requireNonNull throws.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);

        ViewPager feesPager = findViewById(R.id.feesPager);
        feesPager.setAdapter(new FMFCTabAdapter(getSupportFragmentManager(), 2));
        TabLayout tabFees = findViewById(R.id.tabFees);
        // setupWithViewPager builds one tab per adapter page, titled from the adapter's page
        // titles.
        tabFees.setupWithViewPager(feesPager);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow arrives with the id android.R.id.home, so up and back take the same path.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
