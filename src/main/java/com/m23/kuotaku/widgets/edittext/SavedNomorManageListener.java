package com.m23.kuotaku.widgets.edittext;

import android.view.View;

import dialog.SavedNomorDialog;
import dialog.SavedNomorDialogShower;

/**
 * The manage button of the saved-number list: closes the list and opens SavedNomorDialog with the
 * numbers just loaded.
 */
public final class SavedNomorManageListener implements View.OnClickListener {
    public final SavedNomorLoadCallback grandParent;

    public SavedNomorManageListener(SavedNomorLoadCallback grandParent) {
        this.grandParent = grandParent;
    }

    @Override
    public void onClick(View view) {
        SavedNomorPopup host = grandParent.host;
        host.dismiss();
        SavedNomorDialog dialog = new SavedNomorDialog(host.activity, host.menu, host.editText.savedNomorList, new NomorPickDialogListener(this));
        host.activity.runOnUiThread(new SavedNomorDialogShower(dialog));
    }
}
