/*
 * Lets a signed-in admin, teacher or student pick a square profile picture from the gallery and
 * upload it. onCreate reads the role, token and user name from the launching intent and, when all
 * three are set, opens the gallery straight away and again on each tap of the image view.
 * openGallery clears the previous selection, requests storage permissions through Dexter on the
 * main looper and starts the cropping picker. onActivityResult resolves the chosen file to a path,
 * decodes it into the shared bitmap and hands off to checkNetwork, which calls uploadPic. A
 * successful upload stores the returned picture name in the role's local database table and
 * restarts that role's home screen.
 */
package com.project.sachidanand;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.dhaval2404.imagepicker.ImagePicker;
import com.google.android.material.snackbar.Snackbar;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.project.sachidanand.admin.activity.AHomeActivity;
import com.project.sachidanand.client.RetrofitClient;
import com.project.sachidanand.client.RetrofitInterface;
import com.project.sachidanand.db.DBAdminMethods;
import com.project.sachidanand.db.DBStudentMethods;
import com.project.sachidanand.db.DBTeacherMethods;
import com.project.sachidanand.jsonModels.JsonStatus;
import com.project.sachidanand.student.activity.SHomeActivity;
import com.project.sachidanand.teacher.activity.THomeActivity;
import com.project.sachidanand.utils.FileUtils;
import com.project.sachidanand.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import static com.project.sachidanand.utils.Utils.checkInternetConnection;
import static com.project.sachidanand.utils.Utils.dismissProgressdialog;
import static com.project.sachidanand.utils.Utils.getFromPrefs;
import static com.project.sachidanand.utils.Utils.isDefined;
import static com.project.sachidanand.utils.Utils.logoutDialog;
import static com.project.sachidanand.utils.Utils.promptSettings;
import static com.project.sachidanand.utils.Utils.showToast;
import static com.project.sachidanand.utils.Utils.toRequestBody;

public class PicActivity extends AppCompatActivity {
    /**
     * Path settled in onActivityResult: the resolved real path when one is found, otherwise the
     * path derived from the picker URI.
     */
    private String filePath;
    private ImageView ivdp;
    private String imagename;
    /**
     * Decoded picture, set in onActivityResult and read by uploadPic, so an upload only follows a
     * decode that returned a bitmap.
     */
    private Bitmap bitmap;
    private File file;
    /**
     * Role string from the intent; "admin" and "teacher" are matched case-insensitively, and any
     * other value is handled as a student.
     */
    private String type;
    private String token;
    /**
     * For students this is sent as the admission number (sAdmNo); for the other roles it is sent
     * as the user name.
     */
    private String userName;
    private Handler mainHandler;
    private ProgressDialog pdialog;
    private String newPath = null;
    private Uri fileUri;
    private String path;
    /**
     * Set by openGallery before the permission check; the permission callback launches the picker
     * only while it is true, and nothing in this class sets it back to false.
     */
    boolean hasImageClicked = false;
    /**
     * Limits the picker's gallery to PNG and JPEG files.
     */
    String[] mimeTypes = {"image/png", "image/jpg", "image/jpeg"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_pic);
        ivdp = findViewById(R.id.profilePicture);
        // Each extra is read only when present, so a missing extra leaves its field null and the
        // isDefined checks below keep the gallery closed.
        if(getIntent() != null)
        {
            if(getIntent().hasExtra("type")) {
                type = getIntent().getStringExtra("type");
            }
            if(getIntent().hasExtra("APP-PRIVATE-TOKEN")) {
                token = getIntent().getStringExtra("APP-PRIVATE-TOKEN");
            }
            if(getIntent().hasExtra("usName")) {
                userName = getIntent().getStringExtra("usName");
            }
        }
        // A tap lets the user pick again, under the same three conditions as the automatic launch
        // below.
        ivdp.setOnClickListener(v -> {
            if(isDefined(type) && isDefined(token) && isDefined(userName)) {
                openGallery();
            }
        });
        // Opens the picker on arrival, so the user does not have to tap the image first.
        if(isDefined(type) && isDefined(token) && isDefined(userName)) {
            openGallery();
        }
    }

    /**
     * Creates one Handler bound to the main looper on first use and reuses it for every later
     * post.
     */
    private void postRunnable(Runnable runnable) {
        if (mainHandler == null)
            mainHandler = new Handler(getMainLooper());
        mainHandler.post(runnable);
    }

    /**
     * Guards the upload: a missing user name or token leads to the logout dialog, no connection
     * shows a retry snackbar, and only with both values and a connection is uploadPic called.
     */
    private void checkNetwork(String type) {
        if (isDefined(userName) && isDefined(token)) {
            if (checkInternetConnection(this)) {
                uploadPic(type);
            } else {
                this.showSnakbarWithAction(type, getResources().getString(R.string.noint));
            }
        } else {
            logoutDialog(this, type, getResources().getString(R.string.loginAgain), getResources().getString(R.string.tokenNull));
        }
    }

    /**
     * Builds a multipart request: the bitmap re-encoded by getByteImage as the profilePic part,
     * named after the picked file, plus text parts for the role, the user key and the finyear
     * value from preferences.
     */
    private void uploadPic(String type) {
        Map<String, RequestBody> values = new Hashtable<>();
        RequestBody reqFile = RequestBody.create(MediaType.parse("image/*"), getByteImage(bitmap, imagename));
        MultipartBody.Part body = MultipartBody.Part.createFormData("profilePic", imagename, reqFile);
        values.put("type",toRequestBody(type));
        // The form field for the user depends on the role: aUsName for admin, tUsName for teacher,
        // sAdmNo for any other role.
        if (type.equalsIgnoreCase("admin")) {
            values.put("aUsName",toRequestBody(userName));
        }
        else if (type.equalsIgnoreCase("teacher")) {
            values.put("tUsName",toRequestBody(userName));
        }
        else {
            values.put("sAdmNo",toRequestBody(userName));
        }
        values.put("finyear", toRequestBody(getFromPrefs(this, "finyear")));
        HashMap<String, String> headers = new HashMap<>();
        // The private token travels as a request header, not as a form part.
        headers.put("APP-PRIVATE-TOKEN", token);
        Retrofit retrofit = RetrofitClient.getRetrofit();
        RetrofitInterface apiService = retrofit.create(RetrofitInterface.class);
        //create a call object with request
        Call<JsonStatus> nwCall = apiService.updatePic(headers, values, body);
        // Kept in a field so onDestroy can dismiss it if the activity goes away before the
        // callback arrives.
        pdialog = Utils.showProgressDialog(this, getResources().getString(R.string.dWait));
        pdialog.show();
        nwCall.enqueue(new Callback<JsonStatus>() {
            @Override
            public void onResponse(Call<JsonStatus> call, Response<JsonStatus> result) {
                // Dismissed first, before any result handling, on every path of the callback.
                dismissProgressdialog(pdialog);
                if (result.isSuccessful()) {
                    if (result.body() != null) {
                        // Only a status of "success", in any case, counts; any other status shows
                        // the server message, and a successful body without a message still goes
                        // on without a toast.
                        if (isDefined(result.body().getStatus()) && result.body().getStatus().equalsIgnoreCase("success")) {
                            // The picture name returned by the server is written to the local
                            // table that matches the role, keyed by userName.
                            if (type.equalsIgnoreCase("admin")) {
                                new DBAdminMethods(PicActivity.this).updateAdminDpName(userName, result.body().getProfilePic());
                            }
                            else if (type.equalsIgnoreCase("teacher")) {
                                new DBTeacherMethods(PicActivity.this).updateTeacherDpName(userName, result.body().getProfilePic());
                            }
                            else {
                                new DBStudentMethods(PicActivity.this).updateStudentDpName(userName, result.body().getProfilePic());
                            }
                            if (isDefined(result.body().getMessage())) {
                                showToast(PicActivity.this, result.body().getMessage());
                            }
                            Intent i;
                            // Chooses the home screen with the same admin, teacher, other split
                            // used for the upload fields.
                            if (type.equalsIgnoreCase("admin")) {
                                i = new Intent(PicActivity.this, AHomeActivity.class);
                            }
                            else if (type.equalsIgnoreCase("teacher")) {
                                i = new Intent(PicActivity.this, THomeActivity.class);
                            }
                            else {
                                i = new Intent(PicActivity.this, SHomeActivity.class);
                            }
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            // The "from" extra tells the home screen it was opened from here.
                            i.putExtra("from","profile");
                            startActivity(i);
                            // Finishing here means Back from the home screen does not return to
                            // this picker.
                            finish();
                        } else {
                            if (isDefined(result.body().getMessage())) {
                                showSnakbarWithAction(type, result.body().getMessage());
                            }
                        }
                    }
                } else {
                    // For a non-2xx response, 401 means the token was rejected and brings up the
                    // logout dialog; 404, 500 and every other code show a retry snackbar.
                    int responseCode = result.code();
                    switch (responseCode) {
                        case 404:
                            showSnakbarWithAction(type, getResources().getString(R.string.error404));
                            break;
                        case 500:
                            showSnakbarWithAction(type, getResources().getString(R.string.error500));
                            break;
                        case 401:
                            logoutDialog(PicActivity.this, type, getResources().getString(R.string.loginAgainTTl), getResources().getString(R.string.tokenInvalid));
                            break;
                        default:
                            showSnakbarWithAction(type, getResources().getString(R.string.defaultError));
                            break;
                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                dismissProgressdialog(pdialog);
                // SocketTimeoutException is an IOException, so it is tested inside the IOException
                // branch; failures that are not IOExceptions get the response-error text.
                if (t instanceof IOException) {
                    if (t instanceof SocketTimeoutException) {
                        showSnakbarWithAction(type, getResources().getString(R.string.timeout));
                    } else {
                        showSnakbarWithAction(type, getResources().getString(R.string.nwError));
                    }

                } else {
                    showSnakbarWithAction(type, getResources().getString(R.string.respError));
                }
            }
        });
    }

    /**
     * Retry runs uploadPic again with the same bitmap and name, without a new pick; if still
     * offline it shows the same message again.
     */
    private void showSnakbarWithAction(String type, String message) {
        final Snackbar snackbar = Snackbar
                .make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG)
                .setAction(getResources().getString(R.string.retry), v -> {
                    if (checkInternetConnection(this))
                        uploadPic(type);
                    else {
                        this.showSnakbarWithAction(type, message);
                    }
                });
        snackbar.show();
    }

    /**
     * Clears every field from the previous pick first, so a cancelled or failed new pick cannot
     * upload the earlier image.
     */
    private void openGallery() {
        bitmap = null;
        fileUri = null;
        imagename = null;
        file = null;
        path = null;
        newPath = null;
        filePath = null;
        hasImageClicked = true;
        // Posted to the main handler instead of running inline, so when called from onCreate the
        // permission request starts after onCreate has finished.
        postRunnable(() -> Dexter.withContext(PicActivity.this)
                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                        if (multiplePermissionsReport.areAllPermissionsGranted()) {
                            if (hasImageClicked) {
                                // The picker crops to a 1:1 square, caps the result at 512 by 512
                                // pixels and offers the gallery only.
                                ImagePicker.Companion.with(PicActivity.this)
                                        .crop(1f, 1f)
                                        .maxResultSize(512, 512)
                                        .galleryOnly()
                                        .galleryMimeTypes(mimeTypes)
                                        .start();
                            }
                        } else if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied()) {
                            // Permanently denied permissions can only be granted from system
                            // settings, so the user is pointed there; an ordinary denial does
                            // nothing.
                            promptSettings(PicActivity.this, getResources().getString(R.string.permStorageTtl), getResources().getString(R.string.permStorageMsg));
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                        // Goes on with the request without showing a rationale first.
                        permissionToken.continuePermissionRequest();
                    }
                }).check());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code other than 3 is handled as a picker result; code 3 opens the gallery
        // again.
        if(requestCode != 3) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    fileUri = data.getData();
                    if (fileUri != null) {
                        // The URI is first turned into a path, then getRealPathFromURI is tried on
                        // that path, and its result is used whenever it is defined.
                        path = FileUtils.getFilePath(this, fileUri);
                        if (isDefined(path)) {
                            newPath = FileUtils.getRealPathFromURI(PicActivity.this, path);
                        }
                        if (isDefined(newPath)) {
                            filePath = newPath;
                        } else {
                            filePath = path;
                        }
                        if (isDefined(filePath)) {
                            file = new File(filePath);
                            try {
                                // The image name is the part after the last "/", so
                                // "/storage/pics/me.jpg" gives "me.jpg"; getByteImage later uses
                                // it to choose JPEG or PNG.
                                imagename = file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf("/") + 1);
                                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                                bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                // Decodes to ARGB_8888; when decoding returns null, nothing is
                                // shown and no upload starts.
                                bitmap = BitmapFactory.decodeStream(new FileInputStream(file), null, bmOptions);
                                if (bitmap != null && ivdp != null) {
                                    ivdp.setImageBitmap(bitmap);
                                    // The upload starts as soon as the picture is shown, with no
                                    // separate confirm step.
                                    checkNetwork(type);
                                }
                            } catch (FileNotFoundException e) {
                                // A missing file is only logged; no message is shown and nothing
                                // is uploaded.
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else if (resultCode == ImagePicker.RESULT_ERROR || resultCode == Activity.RESULT_CANCELED) {
                // On error or cancel the intent must be present, otherwise requireNonNull throws a
                // NullPointerException.
                Objects.requireNonNull(data);
                // Shows the picker's own error text when it provides one, otherwise a generic
                // message.
                if(data.hasExtra("extra.error"))
                {
                    showToast(this, data.getStringExtra("extra.error"));
                }
                else
                {
                    showToast(this, "Unable to get image");
                }
            }
        }
        else if(requestCode == 3) {
            openGallery();
        }
    }

    /**
     * The file name picks the format. A name containing ".jpg" or ".jpeg" is encoded as JPEG
     * at quality 100, anything else as PNG. contains is case-sensitive, so "IMG.JPG" is encoded as
     * PNG.
     */
    public byte[] getByteImage(Bitmap bmp, String fileName) {
        // Encodes the whole bitmap in memory; for PNG the quality value has no effect, since PNG
        // is lossless.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (fileName.contains(".jpeg") || fileName.contains(".jpg"))
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        else
            bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the upload dialog if it is still showing, so it does not outlive the window.
        dismissProgressdialog(pdialog);
    }
}
