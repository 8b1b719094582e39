package com.project.sachidanand.student.activity;

import androidx.appcompat.app.AppCompatActivity;

/** The student's fee payment. */
public class PayFeeActivity extends AppCompatActivity {
}
