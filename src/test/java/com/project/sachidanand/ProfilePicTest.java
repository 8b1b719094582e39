/*
 * Logs each role in, opens its profile, and takes the picture tap through PicActivity and the
 * image picker's activity. The gallery request is answered with a PNG written to the app's
 * external files, or with a cancel. pick returns the gallery result to the picker, then hands the
 * picker's result to PicActivity. After an upload PicActivity starts the role's home, which must
 * be on its profile page, and each test compares the picture value in the server record with the
 * role's cache row. Native graphics mode gives real bitmaps whose pixels can be read.
 */
package com.project.sachidanand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.viewpager.widget.ViewPager;

import com.github.dhaval2404.imagepicker.ImagePickerActivity;
import com.project.sachidanand.admin.activity.AHomeActivity;
import com.project.sachidanand.db.DBAdminMethods;
import com.project.sachidanand.db.DBStudentMethods;
import com.project.sachidanand.db.DBTeacherMethods;
import com.project.sachidanand.student.activity.SHomeActivity;
import com.project.sachidanand.teacher.activity.THomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** A profile picture picked from the gallery, uploaded, and kept in the role's cache row. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfilePicTest extends AppTestSupport {

    /** A 40x30 PNG as the gallery would hand it over. */
    private static Uri galleryImage() throws IOException {
        // The bitmap is filled with blue so that the picture shown later can be told apart from a
        // placeholder by its centre pixel.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // The file lives under the app's external files directory, and its file Uri is handed over
        // as the gallery's pick.
        File file = new File(context().getExternalFilesDir(null), "holiday.png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Opens the home that the login started on its profile page, grants storage, taps the picture and
     * returns PicActivity once it has started the image picker.
     */
    private static <T extends Activity> PicActivity openPic(Intent home, Class<T> type, int picture) {
        T activity = open(type, home);
        activity.findViewById(R.id.profile).performClick();
        await(() -> true);
        // Storage is granted before the picture tap, which must lead straight to a PicActivity
        // start.
        grantStorage();
        activity.findViewById(picture).performClick();
        return open(PicActivity.class, nextStarted(activity));
    }

    /** Lets the picker that PicActivity started answer the gallery with the image (or a cancel). */
    private static void pick(PicActivity pic, Uri image) {
        // The first activity PicActivity starts must be the image picker.
        Intent request = await(() -> nextStarted(pic));
        assertEquals(ImagePickerActivity.class.getName(), request.getComponent().getClassName());
        // The picker is built from the exact Intent PicActivity sent, so it runs with the
        // request's own extras.
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, request).setup().get();
        Intent gallery = nextStarted(picker);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // A null image stands for a cancel: RESULT_CANCELED with no data. Otherwise the result is
        // RESULT_OK with the Uri as data.
        shadowOf(picker).receiveResult(gallery, image == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                image == null ? null : new Intent().setData(image));
        assertTrue(picker.isFinishing());
        // The picker's own result code and Intent are delivered to PicActivity as the answer to
        // its request.
        shadowOf(pic).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Follows the upload to the home that PicActivity opens, which must show the profile page. */
    private static <T extends Activity> T assertHomeOnProfile(PicActivity pic, Class<T> type) {
        Intent home = await(() -> nextStarted(pic));
        assertEquals(type.getName(), home.getComponent().getClassName());
        T activity = open(type, home);
        // Index 2 of the home's ViewPager is the profile page.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
        return activity;
    }

    @Test
    public void adminUploadsAProfilePicture() throws IOException {
        PicActivity pic = openPic(logIn("admin", "admin123"), AHomeActivity.class, R.id.ivAPic);
        pick(pic, galleryImage());
        AHomeActivity home = assertHomeOnProfile(pic, AHomeActivity.class);
        // The picture value comes from the admin's server record and must equal the one in the
        // admin's cache row.
        String stored = record("admins", "aUsName", "admin").get("aProfilePic").getAsString();
        assertEquals(stored, new DBAdminMethods(context()).getAdminInfoFromDB().getaProfilePic());
        // the profile page shows the uploaded blue picture from the server, not the grey placeholder
        ImageView picture = home.findViewById(R.id.ivAPic);
        // Polls until the ImageView holds a bitmap whose centre pixel is strongly blue: blue above
        // 200, red and green below 60.
        await(() -> {
            if (!(picture.getDrawable() instanceof BitmapDrawable)) return false;
            Bitmap shown = ((BitmapDrawable) picture.getDrawable()).getBitmap();
            int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
            return Color.blue(pixel) > 200 && Color.red(pixel) < 60 && Color.green(pixel) < 60;
        });
    }

    @Test
    public void teacherUploadsAProfilePicture() throws IOException {
        PicActivity pic = openPic(logIn("teacher1", "teach123"), THomeActivity.class, R.id.ivTPic);
        pick(pic, galleryImage());
        assertHomeOnProfile(pic, THomeActivity.class);
        String stored = record("teachers", "tUsName", "teacher1").get("tProfilePic").getAsString();
        assertEquals(stored, new DBTeacherMethods(context()).getTeacherInfoFromDB().gettProfilePic());
    }

    @Test
    public void studentUploadsAProfilePicture() throws IOException {
        PicActivity pic = openPic(logIn("1001", "stud1001"), SHomeActivity.class, R.id.ivSPic);
        pick(pic, galleryImage());
        assertHomeOnProfile(pic, SHomeActivity.class);
        String stored = record("students", "sAdmNo", "1001").get("sImage").getAsString();
        assertEquals(stored, new DBStudentMethods(context()).getStudentInfoFromDB().getsImage());
    }

    @Test
    public void cancelledPickUploadsNothing() {
        PicActivity pic = openPic(logIn("teacher1", "teach123"), THomeActivity.class, R.id.ivTPic);
        pick(pic, null);
        // A cancelled pick shows "Unable to get image" at once.
        assertEquals("Unable to get image", ShadowToast.getTextOfLatestToast());
        await(() -> true);
        // No home is started after the cancel, and the teacher's record gains no tProfilePic
        // field.
        assertNull(nextStarted(pic));
        assertFalse(record("teachers", "tUsName", "teacher1").has("tProfilePic"));
    }

    @Test
    public void aTokenTheServerNoLongerKnowsEndsTheLogin() throws IOException {
        PicActivity pic = openPic(logIn("admin", "admin123"), AHomeActivity.class, R.id.ivAPic);
        // The server token is changed after PicActivity has opened but before the pick, so the
        // upload that follows meets the changed token.
        record("admins", "aUsName", "admin").addProperty("aToken", "issued-elsewhere");
        pick(pic, galleryImage());
        AlertDialog dialog = await(AppTestSupport::alertDialog);
        assertEquals(pic.getString(R.string.tokenInvalid),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), await(() -> nextStarted(pic)).getComponent().getClassName());
        assertNull(new DBAdminMethods(context()).getAdminInfoFromDB());
        // The admin's record never gains aProfilePic, so the picture was not stored.
        assertFalse(record("admins", "aUsName", "admin").has("aProfilePic"));
    }
}
