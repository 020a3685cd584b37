package com.m23.kuotaku.activity;

import dialog.ConfirmDialog;

/**
 * Takes the admin fee typed in the toolbar's input dialog: the receipt is drawn again with that fee
 * in its total. printRequested keeps the typed fee when the receipt settings close.
 */
public final class CetakDialogCallback implements ConfirmDialog.Listener {

    public final CetakActivity owner;

    public CetakDialogCallback(CetakActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirm(String text) {
        if (owner.struk == null) return;
        owner.adminFee = text == null || text.trim().equals("") ? "0" : text.trim();
        owner.printRequested = true;
        // The total is taken again from the receipt, then the typed fee is added once.
        owner.totalValue = null;
        owner.needsAdminFee = false;
        owner.renderStruk();
        owner.addAdminFee();
        owner.renderStruk();
    }
}
