package com.project.sachidanand.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that shows an empty view, and hides itself, when the adapter has no rows. It is
 * NoDataScrollRecycler without the loading row, so any RecyclerView.Adapter can be set.
 */
public class NoDataRecyclerView extends RecyclerView {

    private View emptyView;

    public NoDataRecyclerView(Context context) {
        super(context);
    }

    public NoDataRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The observer is registered on each adapter that is set and run once right away, so the empty
     * view matches the new adapter. Only onChanged is handled, so item-range notifications leave
     * the empty view as it is.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        if (adapter != null) adapter.registerAdapterDataObserver(emptyObserver);
        emptyObserver.onChanged();
    }

    /**
     * Takes effect at the next setAdapter or data change, so call it before setAdapter.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            Adapter<?> adapter = getAdapter();
            if (adapter != null && emptyView != null) {
                if (adapter.getItemCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    NoDataRecyclerView.this.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    NoDataRecyclerView.this.setVisibility(View.VISIBLE);
                }
            }
        }
    };
}
