/*
 * Checks the admin home under Robolectric: its three-page `ViewPager` and bottom bar, the cards
 * that start list screens, the double-back exit, and the profile page. Tests log in through
 * `logIn` and open `AHomeActivity` with the result, sometimes after editing the admin record in
 * `server.data()`. The profile tests check that the page first shows what the login stored, then
 * the server's record, and that the fetched record is written to the local database read by
 * `DBAdminMethods`. `HeldServer` holds the profile request so the activity can be destroyed before
 * the reply arrives.
 */
package com.project.sachidanand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.project.sachidanand.admin.activity.AHomeActivity;
import com.project.sachidanand.admin.activity.FMFCTabActivity;
import com.project.sachidanand.admin.activity.PaidFeeListActivity;
import com.project.sachidanand.admin.activity.StdListActivity;
import com.project.sachidanand.admin.activity.StudentListActivity;
import com.project.sachidanand.admin.activity.TeacherListActivity;
import com.project.sachidanand.admin.activity.TransportListActivity;
import com.project.sachidanand.db.DBAdminMethods;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** The admin's home: its pages and bottom bar, its cards, leaving it, and the profile page. */
public class AdminHomeTest extends AdminTestSupport {

    @Test
    public void theBottomBarAndThePagesKeepInStep() {
        AHomeActivity home = adminHome();
        ViewPager pages = home.findViewById(R.id.viewPager);
        BottomNavigationView bar = home.findViewById(R.id.bottomBar);
        assertEquals(0, pages.getCurrentItem());
        home.findViewById(R.id.circular).performClick();
        assertEquals(1, pages.getCurrentItem());
        home.findViewById(R.id.profile).performClick();
        assertEquals(2, pages.getCurrentItem());
        // a swipe back to the first page checks its item
        pages.setCurrentItem(0);
        // The bar's selection changes only after the page change has been handled on the main
        // looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.home, bar.getSelectedItemId());
    }

    @Test
    public void aHomeOpenedFromTheProfilePictureStartsOnTheProfilePage() {
        // The "from" extra set to "profile" opens the home straight on page 2 with the profile
        // item selected.
        Intent intent = logIn("admin", "admin123").putExtra("from", "profile");
        AHomeActivity home = open(AHomeActivity.class, intent);
        assertEquals(2, ((ViewPager) home.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(R.id.profile, ((BottomNavigationView) home.findViewById(R.id.bottomBar)).getSelectedItemId());
    }

    @Test
    public void eachCardOpensItsScreen() {
        AHomeActivity home = adminHome();
        int[] cards = {R.id.cvTeacher, R.id.cvStudent, R.id.cvStd, R.id.cvFeesMaster, R.id.cvDriver, R.id.cvFeesCollect};
        Class<?>[] screens = {TeacherListActivity.class, StudentListActivity.class, StdListActivity.class,
                FMFCTabActivity.class, TransportListActivity.class, PaidFeeListActivity.class};
        // Cards and screens are paired by index, and `nextStarted` takes each started intent in
        // turn, so both arrays must stay in the same order.
        for (int i = 0; i < cards.length; i++) {
            home.findViewById(cards[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted(home).getComponent().getClassName());
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        AHomeActivity home = adminHome();
        home.onBackPressed();
        assertEquals(home.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // The second press 1500 ms after the first falls inside the two-second window, so the home
        // finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aBackPressTwoSecondsAfterTheFirstOnlyWarnsAgain() {
        AHomeActivity home = adminHome();
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // Clearing the toasts makes sure the next assertion sees a toast from the second press,
        // not the first.
        ShadowToast.reset();
        home.onBackPressed();
        assertEquals(home.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
    }

    @Test
    public void theProfileShowsTheStoredAdminThenTheServers() {
        Intent intent = logIn("admin", "admin123");
        // The server's mobile and address are changed after login, so the stored login values and
        // the server's values differ and can be told apart on screen.
        JsonObject admin = record("admins", "aUsName", "admin");
        admin.addProperty("aMob", "9876500099");
        admin.addProperty("aAdrs", "14 Station Road, Pune");
        AHomeActivity home = open(AHomeActivity.class, intent);
        shadowOf(Looper.getMainLooper()).idle();
        // the profile page, kept beside the home page, shows what the login stored
        assertEquals("Asha Kulkarni", text(home.getWindow().getDecorView(), R.id.tvName));
        // The stored mobile shows on the profile page before it is opened, because the pager keeps
        // that page built next to the home page.
        assertEquals("9876500001", text(home.getWindow().getDecorView(), R.id.tvTMob));

        home.findViewById(R.id.profile).performClick();
        await(() -> text(home.getWindow().getDecorView(), R.id.tvTMob).equals("9876500099"));
        assertEquals("14 Station Road, Pune", text(home.getWindow().getDecorView(), R.id.tvAdrs));
        assertEquals("office@greenvalley.example", text(home.getWindow().getDecorView(), R.id.tvEmail));
        // The fetched mobile is also saved to the local admin record.
        assertEquals("9876500099", new DBAdminMethods(context()).getAdminInfoFromDB().getaMob());
    }

    @Test
    public void leavingTheProfileBeforeItsReplyCrashesNothing() {
        Intent intent = logIn("admin", "admin123");
        // the admin leaves while the profile loads, and the network fails after
        try (HeldServer network = new HeldServer(Map.of("getAdmin", ""))) {
            ActivityController<AHomeActivity> home = Robolectric.buildActivity(AHomeActivity.class, intent).setup();
            home.get().findViewById(R.id.profile).performClick();
            network.awaitHeld(1);
            home.pause().stop().destroy();
            network.letGo();
            letRepliesArrive();
        }
    }
}
