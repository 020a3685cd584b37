package com.m23.kuotaku.utils;

import com.m23.kuotaku.app.listeners.KeyboardListener;

/**
 * Gives the keyboard adapter a way back to the configurator that owns it.
 */
public final class ListOwnerBinding implements KeyboardListener {
    public final RecyclerViewConfigurator owner;

    public ListOwnerBinding(RecyclerViewConfigurator owner) {
        this.owner = owner;
    }

    /**
     * Types the key into the PIN field through the owner's input connection: "<" deletes the
     * character before the cursor, the blank key types nothing.
     */
    @Override
    public void onKeyPress(String key) {
        if (key.isEmpty()) {
            return;
        }
        if (key.equals("<")) {
            owner.inputConnection.deleteSurroundingText(1, 0);
        } else {
            owner.inputConnection.commitText(key, 1);
        }
    }
}
