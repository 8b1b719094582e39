/*
 * Drives the admin's standard and transport screens: each test opens a list from a home card,
 * checks its rows, taps one and follows to the child list of divisions or of route stops. Both
 * tests then go offline and check that a pull on each list stops its spinner.
 */
package com.project.sachidanand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.project.sachidanand.admin.activity.DivListActivity;
import com.project.sachidanand.admin.activity.StdListActivity;
import com.project.sachidanand.admin.activity.TrRouteListActivity;
import com.project.sachidanand.admin.activity.TransportListActivity;

import org.junit.Test;

import java.util.Arrays;

/** The admin's standards with their divisions, and transports with their routes. */
public class AdminSchoolTest extends AdminTestSupport {

    @Test
    public void theStandardsAsTilesAndTheDivisionsOfOne() {
        StdListActivity standards = openCard(adminHome(), R.id.cvStd, StdListActivity.class);
        RecyclerView list = standards.findViewById(R.id.noDataRecycler);
        assertEquals(Arrays.asList("5th", "6th", "7th"), column(list, R.id.tvSStd));
        // column ends by scrolling back to position 0 and idling, so row 1 is laid out and can be
        // read directly.
        ImageView tile = list.getLayoutManager().findViewByPosition(1).findViewById(R.id.ivSPic);
        // A standard's tile image must be a TextDrawable.
        assertTrue(tile.getDrawable() instanceof TextDrawable);
        tapRow(list, 1);

        DivListActivity divisions = follow(standards, DivListActivity.class);
        // Tapping row 1, the 6th standard, must pass its keys as string extras: stFk "2" and scFk
        // "1".
        assertEquals("2", divisions.getIntent().getStringExtra("stFk"));
        assertEquals("1", divisions.getIntent().getStringExtra("scFk"));
        RecyclerView divs = divisions.findViewById(R.id.noDataRecycler);
        assertEquals(Arrays.asList("A", "B"), column(divs, R.id.tvSDiv));
        // Each division row also shows the standard it belongs to.
        assertEquals(Arrays.asList("6th", "6th"), column(divs, R.id.tvSStd));

        // a pull on either list without connection stops its spinner
        offline();
        // offline clears the active network, so the refresh sends no request and must stop the
        // spinner at once.
        refreshStops(standards.findViewById(R.id.noDataSrlSwipe));
        refreshStops(divisions.findViewById(R.id.noDataSrlSwipe));
    }

    @Test
    public void theTransportsAndTheStopsOfOnesRoute() {
        TransportListActivity transports = openCard(adminHome(), R.id.cvDriver, TransportListActivity.class);
        RecyclerView list = transports.findViewById(R.id.noDataRecycler);
        assertEquals(Arrays.asList("Vijay Kamble", "Ganesh Lokhande"), column(list, R.id.tvDName));
        assertEquals(Arrays.asList("R1", "R2"), column(list, R.id.tvDRNo));
        // Row 0, on route R1, opens that route's stops.
        tapRow(list, 0);

        TrRouteListActivity routes = follow(transports, TrRouteListActivity.class);
        RecyclerView stops = routes.findViewById(R.id.noDataRecycler);
        assertEquals(Arrays.asList("Karve Nagar", "Kothrud Depot", "Warje"), column(stops, R.id.tvRoute));
        // Prices are read as shown text, in the same order as the stop names above.
        assertEquals(Arrays.asList("900", "1000", "1100"), column(stops, R.id.tvRPrice));

        // a pull on either list without connection stops its spinner
        offline();
        refreshStops(transports.findViewById(R.id.noDataSrlSwipe));
        refreshStops(routes.findViewById(R.id.noDataSrlSwipe));
    }
}
