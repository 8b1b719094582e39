package com.project.sachidanand.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File paths for picked Uris, for code that reads the picked file as a File.
 */
public class FileUtils {

    /**
     * A file:// Uri gives its path. A content:// Uri gives the MediaStore file path when that file
     * can be read, else its content is copied into the app's cache under its display name and the
     * copy's path is returned. Null for other schemes or when the copy fails.
     */
    public static String getFilePath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) return null;
        String dataPath = getDataColumn(context, uri);
        if (dataPath != null && new File(dataPath).canRead()) return dataPath;
        return copyToCache(context, uri);
    }

    /**
     * PicActivity passes the path that getFilePath returned, and a file path comes back unchanged.
     * A content:// Uri string is looked up in MediaStore's file path column (null when it has
     * none).
     */
    public static String getRealPathFromURI(Context context, String contentUri) {
        if (!contentUri.startsWith(ContentResolver.SCHEME_CONTENT + "://")) return contentUri;
        return getDataColumn(context, Uri.parse(contentUri));
    }

    private static String getDataColumn(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) return cursor.getString(index);
            }
        } catch (RuntimeException e) {
            // A provider without a file path column may throw instead of leaving it out.
        }
        return null;
    }

    /**
     * The copy keeps the display name (e.g. "photo.jpg"), since callers take the upload name from
     * the path. A later pick with the same name overwrites it.
     */
    private static String copyToCache(Context context, Uri uri) {
        String name = null;
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) name = cursor.getString(0);
        }
        if (name == null) {
            String segment = uri.getLastPathSegment();
            name = segment == null ? "picked_file" : segment.substring(segment.lastIndexOf('/') + 1);
        }
        File file = new File(context.getCacheDir(), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getPath();
    }
}
