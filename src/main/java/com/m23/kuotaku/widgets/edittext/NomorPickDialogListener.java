package com.m23.kuotaku.widgets.edittext;

import dialog.SavedNomorDialog;

/**
 * Links a SavedNomorDialog back to the field it was opened from
 * (parent.grandParent.host.editText), so that a pick, a rename or a delete reaches the field.
 */
public final class NomorPickDialogListener implements SavedNomorDialog.SavedNomorListener {
    public final SavedNomorManageListener parent;

    public NomorPickDialogListener(SavedNomorManageListener parent) {
        this.parent = parent;
    }
}
