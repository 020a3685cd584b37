package com.m23.kuotaku.widgets.edittext;

/**
 * Redraws the field's saved-number list after its numbers changed.
 */
public class SavedNomorUpdatedRunnable implements Runnable {
    public final NomorPickDialogListener listener;

    public SavedNomorUpdatedRunnable(NomorPickDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.parent.grandParent.host.editText.savedNomorAdapter.notifyDataSetChanged();
    }
}
