package com.m23.kuotaku.activity;

import dialog.ConfirmDialog;

/**
 * Only keeps its owning listener. It defines no methods itself.
 */
public final class CetakDialogCallback implements ConfirmDialog.Listener {

    public final CetakActivity.ToolbarMenuListener owner;

    public CetakDialogCallback(CetakActivity.ToolbarMenuListener owner) {
        this.owner = owner;
    }
}
