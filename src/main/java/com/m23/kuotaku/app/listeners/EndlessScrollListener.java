package com.m23.kuotaku.app.listeners;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the page after currentPage once the list is scrolled near its end. It asks once: the
 * answer of a full page installs a new listener for the page after it.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Rows left below the last visible one when the next page is asked for.
     */
    public int visibleThreshold = 5;
    public int currentPage = 1;
    public boolean loading;
    public final LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        if (loading) {
            return;
        }
        int totalItemCount = layoutManager.getItemCount();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        if (totalItemCount > 0 && lastVisible + visibleThreshold >= totalItemCount) {
            loading = true;
            final int nextPage = currentPage + 1;
            // Posted, so the adapter may be changed outside the layout pass that reports a scroll.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    onLoadMore(nextPage);
                }
            });
        }
    }

    public abstract void onLoadMore(int page);
}
