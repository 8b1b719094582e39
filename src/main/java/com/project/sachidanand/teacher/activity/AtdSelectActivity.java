/*
 * Shows a menu screen with two cards that each open another screen through a plain Intent with no
 * extras: one card leads to AtdTakeSListActivity and the other to AtdViewSListActivity.
 */
package com.project.sachidanand.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.project.sachidanand.R;

import java.util.Objects;

public class AtdSelectActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.c_atd_select);

        CardView cvTakeAtd = findViewById(R.id.cvTakeAtd);
        CardView cvViewAtd = findViewById(R.id.cvViewAtd);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Select");
        setSupportActionBar(toolbar);
        // requireNonNull fails fast with a NullPointerException if no action bar was installed.
        // The up arrow it enables arrives in onOptionsItemSelected as android.R.id.home.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        cvTakeAtd.setOnClickListener(v -> {
            Intent i = new Intent(AtdSelectActivity.this, AtdTakeSListActivity.class);
            startActivity(i);
        });

        cvViewAtd.setOnClickListener(v -> {
            Intent i = new Intent(AtdSelectActivity.this, AtdViewSListActivity.class);
            startActivity(i);
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow is handled as a back press, which finishes this screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
