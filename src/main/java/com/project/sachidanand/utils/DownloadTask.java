/*
 * Downloads a named file in the background and then offers to open it. doInBackground maps the
 * type string to an upload folder, builds the address and passes it through
 * RetrofitClient.serverUrl. It then streams the response into a local file from
 * Utils.createFolderAndGetFile and returns that file's absolute path, or null on any exception.
 * onPostExecute runs on the UI thread: it dismisses the progress dialog shown in onPreExecute and
 * opens the file through an ACTION_VIEW chooser, or shows a failure toast.
 */
package com.project.sachidanand.utils;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.project.sachidanand.R;
import com.project.sachidanand.client.RetrofitClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask<Void,String,String> {
    /**
     * Held weakly so that the running task does not keep the Context from being collected; each
     * use reads it through get().
     */
    private final WeakReference<Context> context;
    /**
     * Set in doInBackground; it stays null when the type matches none of the four known values.
     */
    String downloadUrl;
    private ProgressDialog pDialog;
    private final String type;
    private final String fileName;

    /**
     * name is both the last segment of the download address and the local file name; type selects
     * the server folder and is also passed on when creating the local file.
     */
    public DownloadTask(Context context, String name, String type) {
        this.context = new WeakReference<>(context);
        this.fileName = name;
        this.type = type;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        //show dialog
        pDialog = Utils.showProgressDialog(context.get(), context.get().getResources().getString(R.string.dDownload));
        // The dialog stays up until onPostExecute dismisses it, on both the success path and the
        // failure path.
        pDialog.show();
    }

    @Override
    protected String doInBackground(Void... arg0) {
        File file = null;
        try {
            downloadUrl = null;
            // The type is mapped in two steps, first from string to index and then from index to
            // folder. An unknown type leaves condition at -1, so no case matches. For example,
            // "circular" with "a.pdf" gives condition 1 and the circular upload folder followed by
            // "a.pdf".
            int condition = -1;
            switch (type){
                case "assignment":
                    condition=0;
                    break;
                case "circular":
                    condition=1;
                    break;
                case "event":
                    condition=2;
                    break;
                case "sact":
                    condition=3;
                    break;
            }
            switch (condition){
                case 0:
                {
                    downloadUrl = "https://www.school.example/web/upload/assignment/" + fileName;
                    break;
                }
                case 1:
                {
                    downloadUrl = "https://www.school.example/web/upload/circular/" + fileName;
                    break;
                }
                case 2:
                {
                    downloadUrl = "https://www.school.example/web/upload/event/" + fileName;
                    break;
                }
                case 3:
                {
                    downloadUrl = "https://www.school.example/web/upload/studentactivity/" + fileName;
                    break;
                }
            }
            // A malformed result from serverUrl makes new URL throw; the catch below turns that
            // into a null return.
            URL url = new URL(RetrofitClient.serverUrl(downloadUrl));//Create Download URl
            HttpURLConnection c = (HttpURLConnection) url.openConnection();//Open Url Connection
            c.setRequestMethod("GET");//Set Request Method to "GET" since we are grtting data
            c.connect();//connect the URL Connection

            // The local file is created only after connect succeeds. The FileOutputStream below
            // truncates any earlier file of the same name.
            file = Utils.createFolderAndGetFile(context.get(), fileName, type);
            //Create new file in created folder
            FileOutputStream fos = new FileOutputStream(file);//Get OutputStream for the file
            InputStream is = c.getInputStream();//Get InputStream for connection
            byte[] buffer = new byte[4096];//Set buffer size
            int len1 = 0;//init length
            // read returns the number of bytes filled, or -1 at end of stream, and only that many
            // bytes are written. For example, 10000 bytes arrive as 4096, 4096 and 1808.
            while ((len1 = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len1);//Write new file
            }

            //Close all connection after doing task
            fos.close();
            is.close();

        } catch (Exception e) {
            // Any exception while connecting, creating the file or copying drops the reference,
            // even if part of the file was already written.
            file = null;
        }
        // Null means the download failed: an error status, or a connection lost while copying.
        String filePath;
        if (null != file) {
            filePath = file.getAbsolutePath();
        } else {
            filePath = null;
        }
        return filePath;
    }


    @Override
    protected void onPostExecute(String filePath) {
        super.onPostExecute(filePath);

        //Close progress dialog
        Utils.dismissProgressdialog(pDialog);

        // A null path goes to the failure toast. A path that is set but no longer exists on disk
        // does nothing at all.
        if(Utils.isDefined(filePath)){
            File f = new File(filePath);
            if (f.exists()){
                String mime_type;
                MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                // The MIME type comes from the name's extension, so "notes.pdf" gives "pdf" and
                // then "application/pdf". An unknown or missing extension yields a null type.
                mime_type = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(f.getName()));

                //Open downloaded file using Intent
                Intent newIntent = new Intent(Intent.ACTION_VIEW);
                Uri uri;
                // Up to API 23 a plain file URI is used. From API 24 on, exposing a file URI to
                // another app throws FileUriExposedException, so a content URI from FileProvider
                // is built with this authority, which must match a provider registered under that
                // name.
                if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.M){
                    uri = Uri.fromFile(f);
                }else{
                    uri = FileProvider.getUriForFile(context.get(), "com.project.sachidanand.provider", f);
                }
                newIntent.setDataAndType(uri, mime_type);
                // Lets the app chosen by the user read the content URI without holding storage
                // permission.
                newIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                Intent intent2 = Intent.createChooser(newIntent, "Open File");

                // startActivity throws ActivityNotFoundException when no installed app can handle
                // the intent, and that case is turned into a toast.
                try {
                    context.get().startActivity(intent2);
                } catch (ActivityNotFoundException e) {
                    Utils.showToast(context.get()," unable to find app to open this file");
                }
            }
        }else{
            Utils.showToast(context.get(),"File download failed");
        }

    }
}
