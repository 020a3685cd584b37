package com.m23.kuotaku.utils;

import callbacks.KeyboardListener;

/**
 * Gives the keyboard adapter a way back to the configurator that owns it.
 */
public final class ListOwnerBinding implements KeyboardListener {
    public final RecyclerViewConfigurator owner;

    public ListOwnerBinding(RecyclerViewConfigurator bindAdapterOnKeyClickListener) {
        owner = bindAdapterOnKeyClickListener;
    }
}
