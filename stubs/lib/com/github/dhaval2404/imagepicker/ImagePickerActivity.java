// Stand-in of the outside library com.github.dhaval2404.imagepicker for this app: the screen that
// asks the gallery for an image, crops and scales it into a file, and returns that file's Uri.
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows nothing of its own: it opens the gallery at once and finishes with the outcome. The
 * options are the extras that ImagePicker.Builder.start() puts.
 */
public class ImagePickerActivity extends Activity {

    private static final int GALLERY_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity is still waiting for the gallery's result.
        if (savedInstanceState == null) {
            Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
            gallery.setType("image/*");
            gallery.addCategory(Intent.CATEGORY_OPENABLE);
            String[] mimeTypes = getIntent().getStringArrayExtra(ImagePicker.EXTRA_MIME_TYPES);
            if (mimeTypes != null) {
                gallery.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            }
            try {
                startActivityForResult(gallery, GALLERY_REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                finishWithError("No gallery app found");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED, new Intent());
            finish();
        } else if (data == null || data.getData() == null) {
            finishWithError("No image was picked");
        } else {
            try {
                File file = saveImage(data.getData());
                setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
                finish();
            } catch (IOException e) {
                finishWithError(e.getMessage());
            }
        }
    }

    /**
     * Decodes the picked image, crops its centre to the asked ratio, scales it down to fit the
     * maximum size and writes it to the cache dir: PNG for a PNG source, JPEG otherwise.
     */
    private File saveImage(Uri uri) throws IOException {
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            throw new IOException("Unable to read the picked image");
        }

        float cropX = getIntent().getFloatExtra(ImagePicker.EXTRA_CROP_X, 0f);
        float cropY = getIntent().getFloatExtra(ImagePicker.EXTRA_CROP_Y, 0f);
        if (cropX > 0 && cropY > 0) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float ratio = cropX / cropY;
            if (width > height * ratio) {
                width = Math.max(1, Math.round(height * ratio));
            } else {
                height = Math.max(1, Math.round(width / ratio));
            }
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
                    (bitmap.getHeight() - height) / 2, width, height);
        }

        int maxWidth = getIntent().getIntExtra(ImagePicker.EXTRA_MAX_WIDTH, 0);
        int maxHeight = getIntent().getIntExtra(ImagePicker.EXTRA_MAX_HEIGHT, 0);
        if (maxWidth > 0 && maxHeight > 0
                && (bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight)) {
            float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }

        boolean png = "image/png".equals(getContentResolver().getType(uri))
                || uri.toString().toLowerCase().endsWith(".png");
        File file = new File(getCacheDir(), "IMG_" + System.currentTimeMillis() + (png ? ".png" : ".jpg"));
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("Unable to save the image");
            }
        }
        return file;
    }

    private void finishWithError(String message) {
        setResult(ImagePicker.RESULT_ERROR, new Intent().putExtra(ImagePicker.EXTRA_ERROR, message));
        finish();
    }
}
