/*
 * Drives student 1001's home through Robolectric against the test server, covering the tiles, the
 * bottom bar and pager, the circulars page, the profile page and the transport screen reached from
 * them. Each test starts from a fresh login, through home() or logIn, and waits with await for the
 * screens that fill in asynchronously. It then reads what a view shows or which intent the screen
 * starts next. Some tests first change the server's data with olderCopies or record, so the home
 * meets it on its first request. Others put a HeldServer in front, so the test decides when the
 * replies come and what they hold.
 */
package com.project.sachidanand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.project.sachidanand.admin.activity.CircularDetailActivity;
import com.project.sachidanand.db.DBStudentMethods;
import com.project.sachidanand.student.activity.AsgnMentListActivity;
import com.project.sachidanand.student.activity.AtdListActivity;
import com.project.sachidanand.student.activity.ExamActivity;
import com.project.sachidanand.student.activity.PayFeeActivity;
import com.project.sachidanand.student.activity.SHomeActivity;
import com.project.sachidanand.student.activity.ShowResultListActivity;
import com.project.sachidanand.student.activity.StudentActListActivity;
import com.project.sachidanand.student.activity.TimeTableListActivity;
import com.project.sachidanand.student.activity.TransportActivity;
import com.project.sachidanand.utils.NoDataScrollRecycler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;

/** The student's home: its pages, its tiles, the circulars page, the profile page and the transport screen. */
public class StudentHomeTest extends StudentTestSupport {

    @Test
    public void eachTileOpensItsScreen() {
        // Each tile call taps one tile and waits for the intent that tap starts before the next
        // tap, so every check pairs one tile with one screen.
        SHomeActivity home = home();
        tile(home, R.id.cvFees, PayFeeActivity.class);
        tile(home, R.id.cvTrans, TransportActivity.class);
        tile(home, R.id.cvResult, ShowResultListActivity.class);
        tile(home, R.id.cvAsgnmnt, AsgnMentListActivity.class);
        tile(home, R.id.cvExam, ExamActivity.class);
        tile(home, R.id.cvAtd, AtdListActivity.class);
        tile(home, R.id.cvTmTble, TimeTableListActivity.class);
        tile(home, R.id.cvSActivity, StudentActListActivity.class);
    }

    @Test
    public void theBottomBarAndThePagesKeepInStep() {
        SHomeActivity home = home();
        ViewPager pager = home.findViewById(R.id.viewPager);
        BottomNavigationView bar = home.findViewById(R.id.bottomBar);
        // A tap on the bar's circular item turns the pager to page 1. The pages are indexed home
        // 0, circular 1, profile 2.
        home.findViewById(R.id.circular).performClick();
        assertEquals(1, pager.getCurrentItem());
        // The link also runs the other way: turning the pager to page 2 selects the profile item
        // in the bar.
        pager.setCurrentItem(2);
        assertEquals(R.id.profile, bar.getSelectedItemId());
        home.findViewById(R.id.home).performClick();
        assertEquals(0, pager.getCurrentItem());

        // A copy of the login intent with the extra "from" = "profile" opens a second home that
        // starts on page 2 rather than page 0.
        Intent fromProfile = new Intent(home.getIntent()).putExtra("from", "profile");
        assertEquals(2, ((ViewPager) open(SHomeActivity.class, fromProfile).findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void withoutARouteTheTransportTileOnlySaysComingSoon() {
        // Student 1002 is logged in here, not 1001 whose transport data the last test reads. For
        // 1002 the tile only toasts "Coming soon...", and assertNull checks that no screen was
        // started.
        SHomeActivity home = open(SHomeActivity.class, logIn("1002", "stud1002"));
        await(() -> home.<android.view.View>findViewById(R.id.cvTrans)).performClick();
        assertEquals("Coming soon...", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(home));
    }

    @Test
    public void circularsOfTheStudentsClassOpenWithTheirDocument() throws Exception {
        SHomeActivity home = home();
        home.findViewById(R.id.circular).performClick();
        NoDataScrollRecycler list = home.findViewById(R.id.myRecycler);
        // newest first: for all, and for 5th A; not those of teachers, of 5th B or of last year
        assertEquals(Arrays.asList("Winter vacation", "Picnic to Sinhagad", "School reopens"),
                column(list, R.id.tvCTitle));

        // Row 1 is "Picnic to Sinhagad". Its tap starts the detail, and that intent is then opened
        // as a screen to read the document name and the class it holds.
        tapRow(list, 1);
        Intent detail = await(() -> nextStarted(home));
        assertEquals(CircularDetailActivity.class.getName(), detail.getComponent().getClassName());
        CircularDetailActivity screen = open(CircularDetailActivity.class, detail);
        await(() -> text(screen.getWindow().getDecorView(), R.id.tvCDoc).equals("picnic-consent.pdf"));
        assertEquals("5th A", text(screen.getWindow().getDecorView(), R.id.tvCStdDiv));

        // Storage is granted before the document is tapped, and the file is then expected under
        // the app's external files dir in "circular". Comparing Arrays.toString of both byte
        // arrays makes a mismatch print its contents.
        grantStorage();
        screen.findViewById(R.id.cDoc).performClick();
        Intent chooser = await(() -> nextStarted(screen));
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        File saved = new File(new File(screen.getExternalFilesDir(null), "circular"), "picnic-consent.pdf");
        assertEquals(Arrays.toString(Files.readAllBytes(Paths.get("stubs/uploads/circular/picnic-consent.pdf"))),
                Arrays.toString(Files.readAllBytes(saved.toPath())));
    }

    @Test
    public void circularsPageOnAfterAFailedPageAndStartAgainOnTheirTab() {
        // With olderCopies the student's list holds 33 circulars. That is a first page of 30 and a
        // second page of 3, and 33 is the total passed to nextPageAfterFailures.
        olderCopies("circulars", "cId", "1", "ccDate", 30);
        SHomeActivity home = home();
        home.findViewById(R.id.circular).performClick();
        NoDataScrollRecycler list = home.findViewById(R.id.myRecycler);
        nextPageAfterFailures(list, "getAllCircular", 33);

        // back on the tab, the list starts again from its first page
        home.findViewById(R.id.home).performClick();
        home.findViewById(R.id.circular).performClick();
        // The count first has to leave 33, and then it must be exactly 30. Together these show the
        // list was reloaded from its first page, not kept as it was.
        await(() -> list.getAdapter().getItemCount() != 33);
        assertEquals(30, list.getAdapter().getItemCount());
        assertEquals("Winter vacation", rowText(list, 0, R.id.tvCTitle));

        // Offline, a pull to refresh on the circulars page must still end its spinner.
        offline();
        refreshStops(home.findViewById(R.id.srlSwipe));
    }

    /**
     * Opens the home, sends the circulars' and the profile's requests (and the receipt's, when it
     * has a reply) to a server that holds them, leaves the home and lets the replies come.
     */
    private void leaveTheHomeWithRepliesHeld(Map<String, String> replies) {
        // The home is built through a controller rather than open, so the test can pause, stop and
        // destroy it itself.
        ActivityController<SHomeActivity> controller = Robolectric.buildActivity(SHomeActivity.class,
                logIn("1001", "stud1001")).setup();
        SHomeActivity home = controller.get();
        // The receipt tile is awaited before the HeldServer is opened, so the home's first load is
        // answered before its later requests start being held.
        android.view.View receipt = await(() -> home.<android.view.View>findViewById(R.id.cvRcpt));
        try (HeldServer held = new HeldServer(replies)) {
            home.findViewById(R.id.circular).performClick();
            home.findViewById(R.id.profile).performClick();
            if (replies.containsKey("getStudentLastFee")) receipt.performClick();
            // Two requests are held (circulars and profile), or three when the receipt was tapped.
            // Waiting for all of them puts each one in flight before the home is destroyed.
            held.awaitHeld(replies.containsKey("getStudentLastFee") ? 3 : 2);
            // The home is destroyed before letGo, so every held reply reaches an activity that is
            // already gone.
            controller.pause().stop().destroy();
            held.letGo();
            letRepliesArrive();
        }
    }

    /**
     * Each call logs in, opens its own home and its own HeldServer, so the two cases share
     * nothing. The test passes if neither of them throws.
     */
    @Test
    public void leavingTheHomeWhileItsRepliesAreOnTheirWayCrashesNothing() {
        // the circulars come empty, the profile fails (HTTP 500) and the receipt's fees come
        leaveTheHomeWithRepliesHeld(Map.of(
                "getAllCircular", "{\"status\":\"success\",\"circulars\":[]}",
                "getStudentLastFee", "{\"status\":\"success\"}"));
        // the circulars and the profile go unanswered
        leaveTheHomeWithRepliesHeld(Map.of("getAllCircular", "", "getStudent", ""));
    }

    @Test
    public void theProfileShowsTheCacheThenTheServersRecord() {
        SHomeActivity home = home();
        // The server's record gets a new mobile number after the login. The profile therefore
        // first shows the cached record and only later the server's.
        record("students", "sAdmNo", "1001").addProperty("sMob", "9000000001");
        home.findViewById(R.id.profile).performClick();
        // The class field is polled until it is non-empty, and await hands back that text for the
        // assertion.
        assertEquals("5th A", await(() -> {
            String stdDiv = text(home.getWindow().getDecorView(), R.id.tvStdDiv);
            return stdDiv.isEmpty() ? null : stdDiv;
        }));
        await(() -> text(home.getWindow().getDecorView(), R.id.tvMob).equals("9000000001"));
        assertEquals("Sanjay Shinde", text(home.getWindow().getDecorView(), R.id.tvFName));
        // The local database now holds the server's number, so the profile's reply was written
        // back to the cache.
        assertEquals("9000000001", new DBStudentMethods(context()).getStudentInfoFromDB().getsMob());
    }

    @Test
    public void transportShowsTheBusAndThePickupAndDialsTheDriver() {
        // tile returns the intent it started, and that intent opens the transport screen directly.
        TransportActivity transport = open(TransportActivity.class, tile(home(), R.id.cvTrans, TransportActivity.class));
        android.view.View screen = transport.getWindow().getDecorView();
        await(() -> text(screen, R.id.sTName).equals("Vijay Kamble"));
        assertEquals("9876500031", text(screen, R.id.sTNumber));
        assertEquals("R1", text(screen, R.id.sTRNo));
        assertEquals("MH12 AB 1234", text(screen, R.id.sTBusNo));
        assertEquals("Karve Nagar", text(screen, R.id.sTPickup));
        assertEquals("900", text(screen, R.id.sBusFee));

        // The call button starts ACTION_DIAL with a tel: URI of the driver's number, which opens
        // the dialer without placing the call.
        transport.findViewById(R.id.btnTCall).performClick();
        Intent dial = nextStarted(transport);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9876500031", dial.getDataString());
    }
}
