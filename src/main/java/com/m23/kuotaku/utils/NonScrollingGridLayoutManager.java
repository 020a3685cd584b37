/*
 * Lays RecyclerView items out in a fixed three-column grid and refuses scrolling both ways, so the
 * list shows only what fits its own bounds.
 */
package com.m23.kuotaku.utils;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public final class NonScrollingGridLayoutManager extends GridLayoutManager {
    public NonScrollingGridLayoutManager(Context context) {
        super(context, 3);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }
}
