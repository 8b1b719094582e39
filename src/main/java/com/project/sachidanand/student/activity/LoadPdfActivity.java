/*
 * onCreate reads the three extras, then posts a check to the main looper that either shows a toast
 * for a missing value or, when there is a connection, calls loadPdf. loadPdf requests the bytes
 * through RetrofitInterface.downloadFile while a progress dialog shows, writes them to the file
 * that Utils.createFolderAndGetFile returns, passes its path to Utils.openPdfFile and finishes.
 * The dialog is dismissed when the response arrives, passed to showErrorMessage on failure, and
 * dismissed again in onDestroy.
 */
package com.project.sachidanand.student.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.project.sachidanand.R;
import com.project.sachidanand.client.RetrofitClient;
import com.project.sachidanand.client.RetrofitInterface;
import com.project.sachidanand.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows a result document, from the extras reDoc, reexam and restFk that ResultAdapter passes:
 * downloads it from the results' upload folder of that exam and standard, saves it in the
 * "result" folder and opens it as a PDF, then closes. On an error it stays with the message.
 */
public class LoadPdfActivity extends AppCompatActivity {

    /**
     * These stay null when there is no intent or the extra is absent, and the posted check then
     * shows the missing-file toast.
     */
    private String reDoc = null, reExam = null, restFk = null;
    /**
     * Created in loadPdf; onDestroy dismisses it, so a download still running when the screen
     * closes leaves no dialog behind.
     */
    private ProgressDialog pdialog;
    /**
     * Created on first use by postRunnable and bound to the main looper.
     */
    private Handler mainHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_act_load_pdf);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Result");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        if (getIntent() != null) {
            reDoc = getIntent().getStringExtra("reDoc");
            reExam = getIntent().getStringExtra("reexam");
            restFk = getIntent().getStringExtra("restFk");
        }
        // The check and the download start are posted, so they run after onCreate has returned
        // instead of inside it.
        postRunnable(() -> {
            if (Utils.isDefined(reDoc) && Utils.isDefined(reExam) && Utils.isDefined(restFk)) {
                // Without a connection loadPdf is not called and nothing is downloaded.
                if (Utils.checkInternet(this))
                    loadPdf();
            } else {
                Utils.showToast(this, "File not found");
            }
        });
    }

    private void postRunnable(Runnable runnable) {
        if (mainHandler == null) mainHandler = new Handler(getMainLooper());
        mainHandler.post(runnable);
    }

    private void loadPdf() {
        // Passed as exam, restFk, then the document name.
        Call<ResponseBody> nwCall = RetrofitClient.getRetrofit().create(RetrofitInterface.class)
                .downloadFile(reExam, restFk, reDoc);
        pdialog = Utils.showProgressDialog(this, getResources().getString(R.string.dDownload));
        pdialog.show();
        nwCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> result) {
                // The dialog is dismissed before the body is read, so the write below runs with no
                // dialog shown.
                Utils.dismissProgressdialog(pdialog);
                if (result.isSuccessful()) {
                    if (result.body() != null) {
                        // The saved file is named by reDoc inside the result folder.
                        File file = Utils.createFolderAndGetFile(LoadPdfActivity.this, reDoc, "result");
                        try (FileOutputStream out = new FileOutputStream(file)) {
                            // bytes() reads the whole body into memory before writing;
                            // try-with-resources closes the stream even when the write fails.
                            out.write(result.body().bytes());
                        } catch (IOException e) {
                            Utils.showToast(LoadPdfActivity.this, "File download failed");
                            // Returning here skips finish, so the activity stays open behind the
                            // toast.
                            return;
                        }
                        Utils.openPdfFile(LoadPdfActivity.this, file.getAbsolutePath());
                        // Finishing once the file is handed on keeps this screen out of the back
                        // stack.
                        finish();
                    } else {
                        Utils.showToast(LoadPdfActivity.this, getResources().getString(R.string.nullResp));
                    }
                } else {
                    // A non-success HTTP code goes to Utils.showRCodeMessage with the student
                    // role, and the activity stays open.
                    Utils.showRCodeMessage(LoadPdfActivity.this, "student", result);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Utils.showErrorMessage(LoadPdfActivity.this, t, pdialog);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Utils.dismissProgressdialog(pdialog);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
