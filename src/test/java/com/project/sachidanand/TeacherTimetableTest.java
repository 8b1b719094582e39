package com.project.sachidanand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.project.sachidanand.db.DBTTMethods;
import com.project.sachidanand.models.TimeTable;
import com.project.sachidanand.teacher.activity.THomeActivity;
import com.project.sachidanand.teacher.activity.TimeTableListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The timetable of a chosen class, a page a weekday, and adding and updating its slots. */
public class TeacherTimetableTest extends TeacherTestSupport {

    /**
     * The order matches the pager's pages and tabs, so indexOf gives the page to show: Thursday is
     * page 3, Saturday page 5.
     */
    private static final List<String> DAYS = Arrays.asList("Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday");

    /** Opens the timetable and chooses 5th A in its class dialog. */
    private static TimeTableListActivity timetableOf5thA() {
        // The screen asks for a class as it opens, so the class dialog must be answered before any
        // day page can load.
        TimeTableListActivity screen = openCard(teacherHome(), R.id.cvTmTble, TimeTableListActivity.class);
        Dialog choose = dialogWith(R.id.slStd);
        select(choose, R.id.slStd, "5th");
        select(choose, R.id.slDiv, "A");
        choose.findViewById(R.id.btnSlSubmit).performClick();
        return screen;
    }

    /**
     * Turns the pager to the day's page and returns its list, once the page has read the cache;
     * with a stale adapter given, once the pager holds a newer one (after a reload).
     */
    private static RecyclerView dayPage(TimeTableListActivity screen, String day, PagerAdapter stale) {
        ViewPager pager = screen.findViewById(R.id.ttPager);
        // With stale null, any adapter passes; with an earlier adapter given, the wait lasts until
        // the screen has set a new one, so rows read later are not the old ones.
        await(() -> pager.getAdapter() != null && pager.getAdapter() != stale);
        pager.setCurrentItem(DAYS.indexOf(day));
        // Returns null while no matching page is ready, and the list once one is.
        return await(() -> {
            for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
                // Pages that are not yet created or were torn down have no view, and a page is
                // matched by its dayId argument rather than by its place in the fragment list.
                if (page.getView() != null && day.equals(page.requireArguments().getString("dayId"))) {
                    RecyclerView list = page.getView().findViewById(R.id.noDataRecycler);
                    // Requiring at least one laid-out row means a day with no slots never
                    // satisfies this wait.
                    if (list.getAdapter() != null && list.getChildCount() > 0) return list;
                }
            }
            return null;
        });
    }

    /**
     * Read just after a dayPage call, this gives the adapter to pass as stale once the timetable
     * is changed.
     */
    private static PagerAdapter pages(TimeTableListActivity screen) {
        return ((ViewPager) screen.findViewById(R.id.ttPager)).getAdapter();
    }

    @Test
    public void aClassesTimetableIsCachedAndShownADayAPage() {
        TimeTableListActivity screen = timetableOf5thA();
        RecyclerView monday = dayPage(screen, "Monday", null);
        // Monday holds three slots for this class; the third is taught by Rahul Patil.
        assertEquals(3, monday.getAdapter().getItemCount());
        assertEquals("English", rowText(monday, 0, R.id.tvTTSub));
        assertEquals("Rahul Patil", rowText(monday, 2, R.id.tvTTTeacher));
        TabLayout tabs = screen.findViewById(R.id.tab_day);
        assertEquals(6, tabs.getTabCount());
        assertEquals("SAT", tabs.getTabAt(5).getText().toString());

        RecyclerView tuesday = dayPage(screen, "Tuesday", null);
        assertEquals(2, tuesday.getAdapter().getItemCount());
        assertEquals("Mathematics", rowText(tuesday, 0, R.id.tvTTSub));
        // Wednesday's page was never opened, yet its two slots are in the cache, so the whole
        // class timetable was stored at once.
        assertEquals(2, new DBTTMethods(context()).getTimetable("Wednesday", "1", "1").size());

        // a list with a slot that can't be stored is stored not at all, and the cache says so
        DBTTMethods cache = new DBTTMethods(context());
        List<TimeTable> wednesday = cache.getTimetable("Wednesday", "1", "1");
        // Emptying the cache first makes the zero count below show that the two valid slots were
        // not kept, not that old rows remained.
        cache.cleanTTTable();
        assertFalse(cache.insertInTT(Arrays.asList(wednesday.get(0), new TimeTable(), wednesday.get(1))));
        assertEquals(0, cache.getTimetable("Wednesday", "1", "1").size());

        // another standard asks for its division again
        shadowOf(screen).clickMenuItem(R.id.stdSelect);
        Dialog choose = dialogWith(R.id.slStd);
        select(choose, R.id.slStd, "6th");
        choose.findViewById(R.id.btnSlSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing 6th with no division is refused with a toast, and the dialog stays open for the
        // missing choice.
        assertEquals(screen.getString(R.string.selDiv), ShadowToast.getTextOfLatestToast());
        assertTrue(choose.isShowing());
    }

    @Test
    public void anAddedSlotShowsOnItsDaysPage() {
        TimeTableListActivity screen = timetableOf5thA();
        dayPage(screen, "Monday", null);
        // Taken after Monday has loaded, so the Thursday lookup waits for the reload that the add
        // causes.
        PagerAdapter before = pages(screen);
        screen.findViewById(R.id.ttFab).performClick();
        Dialog form = dialogWith(R.id.sTTSubjectO);
        select(form, R.id.ttDay, "Thursday");
        select(form, R.id.ttLNo, "1");
        select(form, R.id.sTTSubjectO, "English");
        select(form, R.id.sTTTchrO, "Meena Joshi");
        form.findViewById(R.id.btnTTSubmit).performClick();

        RecyclerView thursday = dayPage(screen, "Thursday", before);
        assertEquals(1, thursday.getAdapter().getItemCount());
        assertEquals("English", rowText(thursday, 0, R.id.tvTTSub));
        assertEquals("Meena Joshi", rowText(thursday, 0, R.id.tvTTTeacher));
        // The slots seeded on the server number nine, so this add is stored as ttId 10; the server
        // holds ids, and subject, teacher and division all come as 1 here.
        JsonObject added = record("timetables", "ttId", "10");
        assertEquals("1", added.get("ttsbFk").getAsString());
        assertEquals("1", added.get("tttFk").getAsString());
        assertEquals("1", added.get("ttdvFk").getAsString());
    }

    @Test
    public void anUpdatedSlotMovesToItsNewLecture() {
        TimeTableListActivity screen = timetableOf5thA();
        RecyclerView monday = dayPage(screen, "Monday", null);
        PagerAdapter before = pages(screen);
        tapRow(monday, 2);
        Dialog form = dialogWith(R.id.sTTSubjectO);
        // The heading switches to the update title once the form is filled from the tapped slot;
        // changing the lecture before then could be overwritten.
        await(() -> text(form.getWindow().getDecorView(), R.id.medium).equals(screen.getString(R.string.up_tm_tbl)));
        select(form, R.id.ttLNo, "5");
        form.findViewById(R.id.btnTTSubmit).performClick();

        JsonObject updated = record("timetables", "ttId", "3");
        // Waits for the change to reach the server, then checks that the subject (3) and teacher
        // (2) kept their values.
        await(() -> updated.get("ttLNo").getAsString().equals("5"));
        assertEquals("3", updated.get("ttsbFk").getAsString());
        assertEquals("2", updated.get("tttFk").getAsString());
        RecyclerView page = dayPage(screen, "Monday", before);
        // The row stays at position 2 on Monday and now shows lecture 5.
        assertEquals("5", rowText(page, 2, R.id.tvTTLNo));
        assertEquals("Science", rowText(page, 2, R.id.tvTTSub));
    }

    @Test
    public void noSlotIsAskedForBeforeAClassIsChosen() {
        TimeTableListActivity screen = openCard(teacherHome(), R.id.cvTmTble, TimeTableListActivity.class);
        // Cancelling leaves no class chosen, so the add button only shows a toast.
        dialogWith(R.id.slStd).findViewById(R.id.btnSlCan).performClick();
        screen.findViewById(R.id.ttFab).performClick();
        assertEquals(screen.getString(R.string.selStd), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSlotFormAsksForDayLectureSubjectAndTeacherInTurn() {
        TimeTableListActivity screen = timetableOf5thA();
        dayPage(screen, "Monday", null);
        screen.findViewById(R.id.ttFab).performClick();
        Dialog form = dialogWith(R.id.sTTSubjectO);
        View submit = form.findViewById(R.id.btnTTSubmit);
        String[] asked = {screen.getString(R.string.selTTDay), screen.getString(R.string.selLNo),
                screen.getString(R.string.selSub), screen.getString(R.string.selTeacher)};
        int[] spinners = {R.id.ttDay, R.id.ttLNo, R.id.sTTSubjectO};
        String[] choices = {"Friday", "2", "Science"};
        // Each round submits with one more field filled and expects the next complaint; asked has
        // four entries but spinners three, so the last round selects nothing and checks the
        // teacher complaint.
        for (int i = 0; i < asked.length; i++) {
            submit.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(asked[i], ShadowToast.getTextOfLatestToast());
            if (i < spinners.length) select(form, spinners[i], choices[i]);
        }
        assertTrue(form.isShowing());
        // None of the four refused submits reached the server, which still has its nine seeded
        // slots.
        assertEquals(9, server.data().getAsJsonArray("timetables").size());

        // once that slot is added, the next add starts with no day or lecture of its own
        select(form, R.id.sTTTchrO, "Rahul Patil");
        submit.performClick();
        await(() -> server.data().getAsJsonArray("timetables").size() == 10);
        screen.findViewById(R.id.ttFab).performClick();
        // Submitting the second form untouched makes the day the first complaint, which shows that
        // day and lecture were reset after the first add.
        dialogWith(R.id.sTTSubjectO).findViewById(R.id.btnTTSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asked[0], ShadowToast.getTextOfLatestToast());
        assertEquals(10, server.data().getAsJsonArray("timetables").size());
    }

    @Test
    public void anUpdatesNewSubjectOrDayDropsTheChoicesThatHungOnTheOldOnes() {
        TimeTableListActivity screen = timetableOf5thA();
        tapRow(dayPage(screen, "Monday", null), 2); // Science by Rahul Patil
        Dialog form = dialogWith(R.id.sTTSubjectO);
        await(() -> text(form.getWindow().getDecorView(), R.id.medium).equals(screen.getString(R.string.up_tm_tbl)));
        View submit = form.findViewById(R.id.btnTTSubmit);
        // Rahul Patil teaches no English
        select(form, R.id.sTTSubjectO, "English");
        select(form, R.id.ttLNo, "5");
        submit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.selTeacher), ShadowToast.getTextOfLatestToast());

        // another day empties the lecture, subject and teacher shown, and the slot keeps its own
        select(form, R.id.sTTTchrO, "Meena Joshi");
        // Changing the day clears the lecture just chosen, so the next submit asks for a lecture.
        select(form, R.id.ttDay, "Tuesday");
        submit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.selLNo), ShadowToast.getTextOfLatestToast());
        select(form, R.id.ttLNo, "4");
        submit.performClick();
        JsonObject updated = record("timetables", "ttId", "3");
        await(() -> updated.get("ttDay").getAsString().equals("Tuesday"));
        assertEquals("4", updated.get("ttLNo").getAsString());
        assertEquals("3", updated.get("ttsbFk").getAsString());
        assertEquals("2", updated.get("tttFk").getAsString());
    }

    @Test
    public void aSlotAddedAfterItsScreenClosedAsksNothingMore() {
        THomeActivity home = teacherHome();
        home.findViewById(R.id.cvTmTble).performClick();
        // The screen the home card starts is built into a controller so that the test itself can
        // close it.
        ActivityController<TimeTableListActivity> screen = Robolectric.buildActivity(TimeTableListActivity.class, await(() -> nextStarted(home))).setup();
        Dialog choose = dialogWith(R.id.slStd);
        select(choose, R.id.slStd, "5th");
        select(choose, R.id.slDiv, "A");
        choose.findViewById(R.id.btnSlSubmit).performClick();
        dayPage(screen.get(), "Monday", null);
        screen.get().findViewById(R.id.ttFab).performClick();
        Dialog form = dialogWith(R.id.sTTSubjectO);
        select(form, R.id.ttDay, "Thursday");
        select(form, R.id.ttLNo, "1");
        select(form, R.id.sTTSubjectO, "English");
        select(form, R.id.sTTTchrO, "Meena Joshi");
        form.findViewById(R.id.btnTTSubmit).performClick();
        // Closes the screen while the add is in flight and waits for slot 10 on the server; no
        // dialog may appear after the screen is gone.
        assertEquals(0, dialogsAfterClosing(screen, 2, () -> record("timetables", "ttId", "10") != null));
    }
}
