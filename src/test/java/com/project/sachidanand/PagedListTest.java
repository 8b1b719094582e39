/*
 * A NoDataScrollRecycler is built directly over a CircularAdapter backed by a plain list. The test
 * checks how the empty view reacts, then records through an observer the notifications that
 * setLoading sends.
 */
package com.project.sachidanand;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.project.sachidanand.admin.adapter.CircularAdapter;
import com.project.sachidanand.models.Circular;
import com.project.sachidanand.utils.NoDataScrollRecycler;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The paged lists' recycler: its empty view, and the progress row that a page's load adds and takes away. */
public class PagedListTest extends AppTestSupport {

    @Test
    public void rowsInsertedIntoAnEmptyListShowItAndTheProgressRowIsToldOnceAtItsPlace() {
        // Created without an activity, since only the view's reaction to adapter notifications is
        // checked.
        NoDataScrollRecycler list = new NoDataScrollRecycler(context());
        View empty = new View(context());
        list.setEmptyView(empty);
        List<Circular> circulars = new ArrayList<>();
        CircularAdapter adapter = new CircularAdapter(circulars);
        list.setAdapter(adapter);
        assertEquals(View.VISIBLE, empty.getVisibility());

        // Rows are added to the backing list and then announced; after the notification the empty
        // view is gone and the list visible.
        circulars.addAll(Arrays.asList(new Circular(), new Circular()));
        adapter.notifyItemRangeInserted(0, 2);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());

        // The observer is registered after the rows exist, so it records only what the setLoading
        // calls cause.
        List<String> told = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                told.add("inserted " + positionStart);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                told.add("removed " + positionStart);
            }
        });
        // Repeating setLoading(false) must not add a second removal. setLoading(true) then puts
        // the progress row at position 2, just after the two circulars.
        list.setLoading(false);
        list.setLoading(false);
        list.setLoading(true);
        assertEquals(Arrays.asList("removed 2", "inserted 2"), told);
    }
}
