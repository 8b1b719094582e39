/*
 * Sets up the toolbar with an up arrow, then binds a ViewPager filled by ExmResAdapter to the tab
 * strip; setupWithViewPager makes one tab per page, titled from the adapter, and keeps the
 * selected tab and the page in step.
 */
package com.project.sachidanand.teacher.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.project.sachidanand.R;
import com.project.sachidanand.teacher.adapter.ExmResAdapter;

import java.util.Objects;

/**
 * Exam and Result tabs for the teacher. Each page starts its class selection when its tab becomes
 * visible, through the setUserVisibleHint calls that ExmResAdapter's legacy pager behaviour makes.
 */
public class ERTabActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.t_act_exmres_tab);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Exams and Results");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // requireNonNull fails at once if the action bar that setSupportActionBar just set is
        // missing.
        Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);

        ViewPager exmResPager = findViewById(R.id.exmResPager);
        exmResPager.setAdapter(new ExmResAdapter(getSupportFragmentManager(), 2));
        TabLayout tabExmRes = findViewById(R.id.tabExmRes);
        tabExmRes.setupWithViewPager(exmResPager);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow takes the same path as the back key, so both close the tabs screen.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
