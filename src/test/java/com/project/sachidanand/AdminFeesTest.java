package com.project.sachidanand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.project.sachidanand.admin.activity.FMFCTabActivity;
import com.project.sachidanand.admin.activity.PaidFeeListActivity;

import org.junit.Test;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;

/** The fees paid between two dates, the fee masters and the fee structures. */
public class AdminFeesTest extends AdminTestSupport {

    /** Opens the paid fees from the home and asks for those paid between the two dates. */
    private static PaidFeeListActivity paidBetween(int[] from, int[] to) {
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
        assertEquals("2026-06-01 - 2026-06-30", ((Toolbar) fees.findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextThirty() {
        for (int i = 1; i <= 35; i++) {
            JsonObject fee = record("feestudents", "fsId", "2").deepCopy();
            fee.addProperty("fsId", String.valueOf(300 + i));
            fee.addProperty("fsMonth", "August");
            fee.addProperty("fsPayDate", String.format("2026-08-%02d", 1 + i % 28));
            server.data().getAsJsonArray("feestudents").add(fee);
        }
        PaidFeeListActivity fees = paidBetween(new int[]{2026, 8, 1}, new int[]{2026, 8, 31});
        RecyclerView list = fees.findViewById(R.id.myRecycler);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 30);
        list.smoothScrollToPosition(29);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> list.getAdapter().getItemCount() == 35);
        // the last page was short: scrolling to the end again asks for nothing more
        list.smoothScrollToPosition(34);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(35, list.getAdapter().getItemCount());
    }

    @Test
    public void anEmptyDateIsRefusedWithNoRequest() {
        PaidFeeListActivity fees = openCard(adminHome(), R.id.cvFeesCollect, PaidFeeListActivity.class);
        Dialog range = dialogWith(R.id.edtFromDate);
        pickDate(range, R.id.edtFromDate, LocalDate.of(2026, 6, 1));
        range.findViewById(R.id.btnAtSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((EditText) range.findViewById(R.id.edtToDate)).getError());
        assertTrue(range.isShowing());
        assertEquals("Fee List", ((Toolbar) fees.findViewById(R.id.toolbar)).getTitle().toString());
        assertNull(((RecyclerView) fees.findViewById(R.id.myRecycler)).getAdapter());
    }

    @Test
    public void eachFeeTabLoadsWhenItIsShown() {
        FMFCTabActivity tabs = openCard(adminHome(), R.id.cvFeesMaster, FMFCTabActivity.class);
        assertEquals(Arrays.asList("Admission Fee", "Tuition Fee", "Exam Fee"),
                column(tabs.findViewById(R.id.noDataRecycler), R.id.tvFMName));
        RecyclerView structures = tabs.findViewById(R.id.myRecycler);
        assertNull(structures.getAdapter());

        ((ViewPager) tabs.findViewById(R.id.feesPager)).setCurrentItem(1);
        assertEquals(12, column(structures, R.id.tvFFName).size());
        assertEquals("Standard : 5th", column(structures, R.id.tvFMStdDiv).get(0));
        assertEquals(Arrays.asList("June", "June", "July", "August"), column(structures, R.id.tvFMMonth).subList(0, 4));
    }
}
