/*
 * Checks the admin's fee screens under Robolectric against `server.data()`. These are the
 * paid-fees list for a date range, the two tabs of `FMFCTabActivity` (fee masters and fee
 * structures), and the `AddFeesAdapter` row binding. `paidBetween` opens the paid-fees card and
 * submits the range dialog, which is how the list tests reach a loaded list. Several tests add
 * copies of existing rows to the server data to force more than one page. They then check paging,
 * no-connection and failed-page retries by toggling `offline`/`online` and
 * `serverUnreachable`/`serverReachable`. `HeldServer` delays replies so tabs can be destroyed
 * before their lists arrive.
 */
package com.project.sachidanand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.project.sachidanand.admin.activity.AHomeActivity;
import com.project.sachidanand.admin.activity.FMFCTabActivity;
import com.project.sachidanand.admin.activity.PaidFeeListActivity;
import com.project.sachidanand.admin.adapter.AddFeesAdapter;
import com.project.sachidanand.models.FeeSMaster;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Arrays;

/** The fees paid between two dates, the fee masters and the fee structures. */
public class AdminFeesTest extends AdminTestSupport {

    /** Opens the paid fees from the home and asks for those paid between the two dates. */
    private static PaidFeeListActivity paidBetween(int[] from, int[] to) {
        // Each array is year, month, day. Both dates are chosen through `pickDate` before
        // submitting, because the range dialog refuses an empty date.
        PaidFeeListActivity fees = openCard(adminHome(), R.id.cvFeesCollect, PaidFeeListActivity.class);
        Dialog range = dialogWith(R.id.edtFromDate);
        pickDate(range, R.id.edtFromDate, LocalDate.of(from[0], from[1], from[2]));
        pickDate(range, R.id.edtToDate, LocalDate.of(to[0], to[1], to[2]));
        range.findViewById(R.id.btnAtSubmit).performClick();
        return fees;
    }

    @Test
    public void theFeesPaidBetweenTwoDatesLatestFirst() {
        PaidFeeListActivity fees = paidBetween(new int[]{2026, 6, 1}, new int[]{2026, 6, 30});
        RecyclerView list = fees.findViewById(R.id.myRecycler);
        assertEquals(Arrays.asList("Rohan Gaikwad", "Diya Kale", "Aarav Shinde", "Aarav Shinde"), column(list, R.id.tvFMSName));
        assertEquals(Arrays.asList("\u20B9 5000.0", "\u20B9 5000.0", "\u20B9 2400.0", "\u20B9 5000.0"), column(list, R.id.tvFMFeesAmt));
        // The toolbar title becomes "from - to" in ISO form once a range is submitted, replacing
        // its default "Fee List".
        assertEquals("2026-06-01 - 2026-06-30", ((Toolbar) fees.findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextThirty() {
        // Thirty-five copies of fee 2 are added with ids 301 to 335. The pay day is 1 + i % 28, so
        // it cycles through days 1 to 28 (i = 28 gives day 1, i = 35 gives day 8). Every copy
        // therefore falls inside the range asked for below.
        for (int i = 1; i <= 35; i++) {
            JsonObject fee = record("feestudents", "fsId", "2").deepCopy();
            fee.addProperty("fsId", String.valueOf(300 + i));
            fee.addProperty("fsMonth", "August");
            fee.addProperty("fsPayDate", String.format("2026-08-%02d", 1 + i % 28));
            server.data().getAsJsonArray("feestudents").add(fee);
        }
        PaidFeeListActivity fees = paidBetween(new int[]{2026, 8, 1}, new int[]{2026, 8, 31});
        RecyclerView list = fees.findViewById(R.id.myRecycler);
        // The adapter is null until the first reply, so the wait checks it before counting.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 30);
        // with no connection the next page is not asked for
        offline();
        scrollToTheEnd(list);
        assertEquals(fees.getString(R.string.noint), ShadowToast.getTextOfLatestToast());
        // back on the network, the server can't be reached
        online();
        serverUnreachable();
        scrollToTheEnd(list);
        await(() -> fees.getString(R.string.nwError).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(30, list.getAdapter().getItemCount());
        // once it answers, the next page is the one that failed
        serverReachable();
        scrollToTheEnd(list);
        // The retried page holds the remaining 5 copies, making 30 + 5 = 35.
        await(() -> list.getAdapter().getItemCount() == 35);
        // the last page was short: scrolling to the end again asks for nothing more
        scrollToTheEnd(list);
        // A page shorter than 30 marks the end, so a further scroll asks for nothing.
        assertEquals(35, list.getAdapter().getItemCount());
    }

    @Test
    public void anEmptyDateIsRefusedWithNoRequest() {
        PaidFeeListActivity fees = openCard(adminHome(), R.id.cvFeesCollect, PaidFeeListActivity.class);
        Dialog range = dialogWith(R.id.edtFromDate);
        pickDate(range, R.id.edtFromDate, LocalDate.of(2026, 6, 1));
        range.findViewById(R.id.btnAtSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The missing "to" date gets a field error, and the dialog stays open with no request
        // sent. The unchanged title and the null adapter both show that no list was loaded.
        assertNotNull(((EditText) range.findViewById(R.id.edtToDate)).getError());
        assertTrue(range.isShowing());
        assertEquals("Fee List", ((Toolbar) fees.findViewById(R.id.toolbar)).getTitle().toString());
        assertNull(((RecyclerView) fees.findViewById(R.id.myRecycler)).getAdapter());
    }

    @Test
    public void eachFeeTabLoadsWhenItIsShown() {
        // The first tab, fee masters, loads on opening; the structures list is left without an
        // adapter until its tab is shown.
        FMFCTabActivity tabs = openCard(adminHome(), R.id.cvFeesMaster, FMFCTabActivity.class);
        assertEquals(Arrays.asList("Admission Fee", "Tuition Fee", "Exam Fee"),
                column(tabs.findViewById(R.id.noDataRecycler), R.id.tvFMName));
        RecyclerView structures = tabs.findViewById(R.id.myRecycler);
        assertNull(structures.getAdapter());

        ((ViewPager) tabs.findViewById(R.id.feesPager)).setCurrentItem(1);
        // Showing the second tab loads its 12 seeded structures; the first row is for the 5th
        // standard, and the months run in the server's order.
        assertEquals(12, column(structures, R.id.tvFFName).size());
        assertEquals("Standard : 5th", column(structures, R.id.tvFMStdDiv).get(0));
        assertEquals(Arrays.asList("June", "June", "July", "August"), column(structures, R.id.tvFMMonth).subList(0, 4));

        // a pull on either tab without connection sends no request and stops the spinner
        offline();
        refreshStops(tabs.findViewById(R.id.noDataSrlSwipe));
        refreshStops(tabs.findViewById(R.id.srlSwipe));
    }

    @Test
    public void aPageOfFeeStructuresThatFailsOrIsNotSentIsAskedForAgain() {
        // Thirty copies of structure 1 are added to the 12 seeded ones, giving 42: a first page of
        // 30 and then 12 more.
        for (int i = 1; i <= 30; i++) {
            JsonObject structure = record("feestructures", "fsId", "1").deepCopy();
            structure.addProperty("fsId", String.valueOf(300 + i));
            server.data().getAsJsonArray("feestructures").add(structure);
        }
        FMFCTabActivity tabs = openCard(adminHome(), R.id.cvFeesMaster, FMFCTabActivity.class);
        ((ViewPager) tabs.findViewById(R.id.feesPager)).setCurrentItem(1);
        RecyclerView list = tabs.findViewById(R.id.myRecycler);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 30);
        offline();
        scrollToTheEnd(list);
        assertEquals(tabs.getString(R.string.noint), ShadowToast.getTextOfLatestToast());
        online();
        serverUnreachable();
        scrollToTheEnd(list);
        await(() -> tabs.getString(R.string.nwError).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(30, list.getAdapter().getItemCount());
        serverReachable();
        scrollToTheEnd(list);
        // 30 + 12 = 42, so the retry asked again for the page that failed.
        await(() -> list.getAdapter().getItemCount() == 42);
    }

    @Test
    public void leavingTheFeeTabsBeforeTheirListsArriveCrashesNothing() {
        // the year has no fee masters and no fee structures yet
        for (String table : new String[]{"feemasters", "feestructures"}) {
            JsonArray rows = server.data().getAsJsonArray(table);
            while (rows.size() > 0) rows.remove(0);
        }
        AHomeActivity home = adminHome();
        home.findViewById(R.id.cvFeesMaster).performClick();
        // The intent that the card started is reused to build the tab activity directly under a
        // controller, so it can be paused, stopped and destroyed.
        Intent intent = nextStarted(home);
        // the admin leaves while the fee masters load, and their answer comes after
        try (HeldServer network = new HeldServer()) {
            ActivityController<FMFCTabActivity> tabs = Robolectric.buildActivity(FMFCTabActivity.class, intent).setup();
            network.awaitHeld(1);
            tabs.pause().stop().destroy();
            network.letGo();
            letRepliesArrive();
        }

        // and again while the fee structures load
        ActivityController<FMFCTabActivity> again = Robolectric.buildActivity(FMFCTabActivity.class, intent).setup();
        // The fee-masters load must end before the network is held, so the request held next is
        // the one for the structures tab.
        await(() -> again.get().getString(R.string.nodata).equals(ShadowToast.getTextOfLatestToast()));
        try (HeldServer network = new HeldServer()) {
            ((ViewPager) again.get().findViewById(R.id.feesPager)).setCurrentItem(1);
            network.awaitHeld(1);
            again.pause().stop().destroy();
            network.letGo();
            letRepliesArrive();
        }
    }

    @Test
    public void aPullThatSendsNoRequestStopsTheSpinner() {
        // a pull on the fees paid before any dates were chosen asks for them; cancelled, it stops
        PaidFeeListActivity fees = openCard(adminHome(), R.id.cvFeesCollect, PaidFeeListActivity.class);
        // Pulling to refresh before any range exists opens the date dialog again instead of
        // requesting. Cancelling that dialog must turn the spinner off.
        dialogWith(R.id.edtFromDate).findViewById(R.id.btnAtCan).performClick();
        SwipeRefreshLayout swipe = fees.findViewById(R.id.srlSwipe);
        pullToRefresh(swipe);
        dialogWith(R.id.edtFromDate).findViewById(R.id.btnAtCan).performClick();
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void aFeeFieldShowsAndKeepsOnlyItsOwnRowsFee() {
        // The exam fee has no fee set, so binding it must clear the field left showing the tuition
        // fee.
        FeeSMaster tuition = new FeeSMaster();
        tuition.setFmName("Tuition Fee");
        tuition.setfFee("2400");
        FeeSMaster exam = new FeeSMaster();
        exam.setFmName("Exam Fee");
        RecyclerView.Adapter adapter = new AddFeesAdapter(context(), Arrays.asList(tuition, exam));
        // One holder bound to both positions imitates a recycled row, whose field keeps its text
        // watcher across rows.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(context()), 0);
        EditText field = holder.itemView.findViewById(R.id.etFFee);
        adapter.bindViewHolder(holder, 0);
        assertEquals("2400", field.getText().toString());
        // the field, scrolled on to the exam fee, which has none yet, shows none
        adapter.bindViewHolder(holder, 1);
        assertEquals("", field.getText().toString());
        field.setText("300");
        assertEquals("300", exam.getfFee());
        // Text typed while the holder shows the exam row updates only the exam's fee; the tuition
        // fee keeps "2400".
        assertEquals("2400", tuition.getfFee());
        // back on the tuition fee, the admin clears it
        adapter.bindViewHolder(holder, 0);
        field.setText("");
        // Clearing the field stores null, not an empty string.
        assertNull(tuition.getfFee());
    }
}
