/*
 * A RecyclerView that swaps itself with an empty view when its adapter has no data, and that can
 * append a spinner row after the data. Its nested Adapter owns that extra row: subclasses supply
 * the data-side methods, and progressVisibility decides whether getItemCount adds one. setLoading
 * and setLoadingEnabled flip that flag and send the matching insert or remove notice. The observer
 * registered in setAdapter keeps the empty view in step with the count.
 */
package com.project.sachidanand.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

public class NoDataScrollRecycler extends RecyclerView {

    /**
     * Stays null until setEmptyView; while null the observer changes no visibility, so set it
     * before setAdapter for the first check to apply.
     */
    private View emptyView;
    private boolean mLoading = false;
    /**
     * Shares progressVisibility with mLoading; whichever setter ran last decides whether the
     * spinner row shows.
     */
    private boolean mLoadingEnabled = true;

    public NoDataScrollRecycler(Context context) {
        this(context, null);
    }

    public NoDataScrollRecycler(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoDataScrollRecycler(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The observer is registered on each adapter that is set and run once right away, so the empty
     * view matches the new adapter. Inserted and removed ranges update the empty view as onChanged
     * does.
     */
    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);
        if (adapter != null) adapter.registerAdapterDataObserver(emptyObserver);
        emptyObserver.onChanged();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public void setLoading(boolean loading) {
        setRVLoading(loading);
    }

    public boolean getLoading() {
        return mLoading;
    }

    /**
     * Requires an adapter of the nested Adapter type: a null adapter throws NullPointerException
     * and any other type throws ClassCastException. It acts only when the value changes.
     */
    @SuppressWarnings("unchecked")
    public void setLoadingEnabled(boolean loadingEnabled) {
        if (mLoadingEnabled != loadingEnabled) {
            mLoadingEnabled = loadingEnabled;
            Adapter<?> adapter = (Adapter<?>) getAdapter();
            int count = Objects.requireNonNull(adapter).getItemCount();
            // Example: 5 data rows with the spinner shown count as 6; disabling makes it 5, so
            // item 5 is removed. Enabling goes from 5 to 6 and inserts at 5. With no data both
            // counts are 0 and nothing is sent.
            adapter.progressVisibility = mLoadingEnabled ? VISIBLE : GONE;
            if (adapter.getItemCount() > count) getAdapter().notifyItemInserted(count);
            else if (adapter.getItemCount() < count) getAdapter().notifyItemRemoved(adapter.getItemCount());
        }
    }

    @SuppressWarnings("unchecked")
    private void setRVLoading(boolean loading) {
        // Same as setLoadingEnabled, but it runs even when the state is unchanged; only a progress
        // row that really comes or goes is notified.
        mLoading = loading;
        Adapter<?> adapter = (Adapter<?>) getAdapter();
        // The count is read before the flag changes, so the old count is exactly the spinner row
        // position used by both notices.
        int count = Objects.requireNonNull(adapter).getItemCount();
        adapter.progressVisibility = mLoading ? VISIBLE : GONE;
        if (adapter.getItemCount() > count) getAdapter().notifyItemInserted(count);
        else if (adapter.getItemCount() < count) getAdapter().notifyItemRemoved(adapter.getItemCount());
    }

    /**
     * Shows the empty view and hides the list when getItemCount is 0, which happens whenever there
     * are no data rows, whether or not the spinner is on.
     */
    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            Adapter<?> adapter = (Adapter<?>) getAdapter();
            if (adapter != null && emptyView != null) {
                if (adapter.getItemCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    NoDataScrollRecycler.this.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    NoDataScrollRecycler.this.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }
    };

    public abstract static class Adapter<VH extends ViewHolder> extends RecyclerView.Adapter<VH> {

        /**
         * Data rows get super.getItemViewType, which is 0 by default; this hash code marks the
         * spinner row.
         */
        private static final int VIEW_TYPE_PROGRESS = ProgressViewHolder.class.hashCode();

        /**
         * Starts VISIBLE, so an adapter with data reports one extra row until setLoading(false) or
         * setLoadingEnabled(false) hides it.
         */
        int progressVisibility = View.VISIBLE;

        public abstract VH onCreateDataViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindDataViewHolder(VH holder, int position);

        public abstract int getDataItemCount();

        public abstract int getDataItemViewType();

        @NonNull
        @Override
        public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == VIEW_TYPE_PROGRESS) {
                ProgressBar progressBar = new ProgressBar(parent.getContext(), null, android.R.attr.progressBarStyleInverse);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                progressBar.setLayoutParams(params);
                // The 16 is scaled by screen density, so on a density 2.0 screen the spinner gets
                // 32 px above and below.
                progressBar.setPadding(0, (int) (16 * parent.getContext().getResources().getDisplayMetrics().density), 0, (int) (16 * parent.getContext().getResources().getDisplayMetrics().density));
                //noinspection unchecked
                return (VH) new ProgressViewHolder(progressBar);
            } else {
                return onCreateDataViewHolder(parent, viewType);
            }
        }

        @Override
        public final void onBindViewHolder(@NonNull VH holder, int position) {
            // The spinner row needs no binding, so only data holders reach onBindDataViewHolder.
            if (!(holder instanceof ProgressViewHolder)) onBindDataViewHolder(holder, position);
        }

        @Override
        public final int getItemViewType(int position) {
            // Positions below the data count are data rows; with 3 data rows, positions 0 to 2 are
            // data and position 3 is the spinner.
            if (position < getDataItemCount()) return super.getItemViewType(position);
            else return VIEW_TYPE_PROGRESS;
        }

        @Override
        public final int getItemCount() {
            // the loading row is appended after the data rows only when there is data
            if (getDataItemCount() == 0) return 0;
            else if (progressVisibility == View.VISIBLE) return getDataItemCount() + 1;
            else return getDataItemCount();
        }
    }

    /**
     * Marks the spinner row so onBindViewHolder can skip it by type.
     */
    private static class ProgressViewHolder extends ViewHolder {
        ProgressViewHolder(View itemView) {
            super(itemView);
        }
    }
}
