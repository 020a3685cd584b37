/*
 * Turns a RecyclerView into a fixed three-column keypad whose key presses reach inputConnection
 * through a ListOwnerBinding that points back at this object.
 */
package com.m23.kuotaku.utils;

import android.content.Context;
import android.view.inputmethod.InputConnection;

import androidx.recyclerview.widget.RecyclerView;

import app.adapters.KeyboardAdapter;

public final class RecyclerViewConfigurator {
    public RecyclerView recyclerView;
    public Context context;
    /**
     * Left null by the constructor; it must be set before any key is pressed, since
     * ListOwnerBinding calls it directly.
     */
    public InputConnection inputConnection;

    public RecyclerViewConfigurator(Context context, RecyclerView recyclerViewInstance) {
        this.context = context;
        recyclerView = recyclerViewInstance;
        recyclerView.setHasFixedSize(true);
        KeyboardAdapter keyboard = new KeyboardAdapter(this.context, new ListOwnerBinding(this));
        NonScrollingGridLayoutManager layoutManager = new NonScrollingGridLayoutManager(this.context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(keyboard);
    }
}
