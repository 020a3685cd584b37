package com.m23.kuotaku.widgets.edittext;

/**
 * Redraws the field's saved-number list after a number was deleted.
 */
public final class SavedNomorRemovedRunnable extends SavedNomorUpdatedRunnable {

    public SavedNomorRemovedRunnable(NomorPickDialogListener listener) {
        super(listener);
    }
}
