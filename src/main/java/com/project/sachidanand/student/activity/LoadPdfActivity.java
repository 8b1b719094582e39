package com.project.sachidanand.student.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Shows a result document, from the extras reDoc, reexam and restFk that ResultAdapter passes. */
public class LoadPdfActivity extends AppCompatActivity {
}
