/*
 * Tests the teacher's home activity: five cards that each start one screen, a bottom bar that
 * turns its ViewPager between the home, circulars and profile pages, a circulars list that pages
 * through the server's data and starts over on its tab, and a profile that shows teacher1 and the
 * subjects assigned. Every test starts from teacherHome, which logs teacher1 in. The last test
 * makes the server refuse this device's token, removes each page while its request is pending, and
 * checks that no alert follows.
 */
package com.project.sachidanand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.project.sachidanand.admin.activity.CircularDetailActivity;
import com.project.sachidanand.teacher.activity.AsgnMentListActivity;
import com.project.sachidanand.teacher.activity.AtdSelectActivity;
import com.project.sachidanand.teacher.activity.ERTabActivity;
import com.project.sachidanand.teacher.activity.StudentActListActivity;
import com.project.sachidanand.teacher.activity.THomeActivity;
import com.project.sachidanand.teacher.activity.TimeTableListActivity;
import com.project.sachidanand.teacher.fragment.TCircularFragment;
import com.project.sachidanand.teacher.fragment.TProfileFragment;

import org.junit.Test;

/** The teacher's home: its cards, the circulars page and the profile page. */
public class TeacherHomeTest extends TeacherTestSupport {

    @Test
    public void eachCardOpensItsScreenAndTheBarTurnsThePages() {
        THomeActivity home = teacherHome();
        // cards and screens are parallel arrays: the card at index i must start the screen at the
        // same index, so both change together.
        int[] cards = {R.id.cvAsgnmnt, R.id.cvAtd, R.id.cvExam, R.id.cvtSActivity, R.id.cvTmTble};
        Class<?>[] screens = {AsgnMentListActivity.class, AtdSelectActivity.class, ERTabActivity.class,
                StudentActListActivity.class, TimeTableListActivity.class};
        for (int i = 0; i < cards.length; i++) {
            home.findViewById(cards[i]).performClick();
            // Compares class names, because the started intent names its component by class name.
            assertEquals(screens[i].getName(), nextStarted(home).getComponent().getClassName());
        }
        ViewPager pager = home.findViewById(R.id.viewPager);
        // The bar items turn the pager to page 1 for circulars, 2 for profile and 0 for home.
        home.findViewById(R.id.circular).performClick();
        assertEquals(1, pager.getCurrentItem());
        home.findViewById(R.id.profile).performClick();
        assertEquals(2, pager.getCurrentItem());
        home.findViewById(R.id.home).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void circularsForTeachersListNewestFirstAndOpenTheirDetail() {
        THomeActivity home = teacherHome();
        home.findViewById(R.id.circular).performClick();
        RecyclerView list = home.findViewById(R.id.myRecycler);
        // Four circulars are meant for teachers, newest first: Winter vacation in row 0, Staff
        // meeting in row 2.
        assertEquals(4, rows(list));
        assertEquals("Winter vacation", rowText(list, 0, R.id.tvCTitle));
        assertEquals("Staff meeting", rowText(list, 2, R.id.tvCTitle));

        tapRow(list, 2);
        // follow opens the detail screen that the tap started.
        CircularDetailActivity detail = follow(home, CircularDetailActivity.class);
        View page = detail.getWindow().getDecorView();
        // The detail's title loads asynchronously, so the supplier returns null until it matches,
        // which keeps await polling.
        assertEquals("Staff meeting", await(() -> text(page, R.id.tvCTitle).equals("Staff meeting") ? "Staff meeting" : null));
        assertEquals("Teacher", text(page, R.id.tvCFor));
    }

    @Test
    public void profileShowsTheTeacherAndTheSubjectsAssigned() {
        THomeActivity home = teacherHome();
        home.findViewById(R.id.profile).performClick();
        View page = home.findViewById(R.id.asgnView);
        // The profile stays hidden until its data has arrived.
        await(() -> page.getVisibility() == View.VISIBLE);
        RecyclerView subjects = home.findViewById(R.id.noDataRecycler);
        // teacher1 has three subjects assigned, Mathematics in row 1.
        assertEquals(3, rows(subjects));
        View root = home.getWindow().getDecorView();
        assertEquals("Meena Joshi", text(root, R.id.tvName));
        // tvClsTchr holds the class that teacher1 is class teacher of.
        assertEquals("5th A", text(root, R.id.tvClsTchr));
        assertEquals("Mathematics", rowText(subjects, 1, R.id.tvSub));
    }

    @Test
    public void circularsPageOnAfterAPageThatWasNotSentAndStartAgainOnTheirTab() {
        olderCopies("circulars", "cId", "2", "ccDate", 30);
        THomeActivity home = teacherHome();
        home.findViewById(R.id.circular).performClick();
        RecyclerView list = home.findViewById(R.id.myRecycler);
        // The list now spans more than one page, and the first page holds 30 rows.
        assertEquals(30, rows(list));
        offline();
        // The offline scroll sends no request for the next page.
        scrollToTheEnd(list);
        online();
        // Back online, the next page is asked for from row 30 again: 30 plus the 4 remaining rows
        // give 34.
        scrollToTheEnd(list);
        // the second page starts at 30: four more rows, none skipped
        await(() -> list.getAdapter().getItemCount() == 34);

        home.findViewById(R.id.home).performClick();
        // Leaving the tab and coming back reloads the list from its first page of 30.
        home.findViewById(R.id.circular).performClick();
        // back on the tab, the list starts again from the first page
        await(() -> list.getAdapter().getItemCount() == 30);
        assertEquals("Winter vacation", rowText(list, 0, R.id.tvCTitle));

        offline();
        // Offline, a pull to refresh must still stop its spinner.
        refreshStops(page(home, TCircularFragment.class).getView().findViewById(R.id.srlSwipe));
    }

    @Test
    public void repliesThatArriveAfterTheTeacherLeftThePagesAreDropped() {
        THomeActivity home = teacherHome();
        // Lets the home's start-up work finish before the token is changed, so only the requests
        // below are refused.
        shadowOf(Looper.getMainLooper()).idle();
        // the teacher logs in on another device: this device's token is refused from now on
        record("teachers", "tUsName", "teacher1").addProperty("tToken", "another device's");
        // each page is gone before its refusal arrives
        home.findViewById(R.id.profile).performClick();
        // Each page is removed once its request is sent, and before any reply.
        runUntilARequestIsSent();
        // commitNow removes the page at once, so it is gone before letRepliesArrive.
        home.getSupportFragmentManager().beginTransaction().remove(page(home, TProfileFragment.class)).commitNow();
        home.findViewById(R.id.circular).performClick();
        runUntilARequestIsSent();
        home.getSupportFragmentManager().beginTransaction().remove(page(home, TCircularFragment.class)).commitNow();
        letRepliesArrive();
        // No refusal reaches a page that is gone, so no alert is shown.
        assertNull(alertDialog());
    }
}
