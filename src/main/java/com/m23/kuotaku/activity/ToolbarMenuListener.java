package com.m23.kuotaku.activity;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.a_2;
import androidx.fragment.app.d0_2;

import com.m23.kuotaku.R;

import dialog.InputDialog;
import app.auth.StrukSettingsFragment;

/**
 * Handles the receipt screen's toolbar menu: editing the admin fee and opening the receipt
 * settings.
 */
public final class ToolbarMenuListener implements Toolbar.f_2 {

    public final CetakActivity activity;

    public ToolbarMenuListener(CetakActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMenuItemClick(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if(itemId == com.m23.kuotaku.R.id.menu_editharga) {
            // Asks for a new admin fee; CetakDialogCallback handles the entry.
            new InputDialog(activity, activity.getString(R.string.admin), activity.getString(R.string.admin_struk_msg), new CetakDialogCallback(this));
        } else if(itemId == com.m23.kuotaku.R.id.menu_opsi) {
            CetakPrinterCallback callback = new CetakPrinterCallback(this);
            // The settings fragment is shown over android.R.id.content, with CetakPrinterCallback
            // as its host.
            StrukSettingsFragment fragment = new StrukSettingsFragment();
            fragment.host = callback;
            d0_2 fm = this.activity.S();
            a_2 transaction = new a_2(fm);
            // fragment open transition
            transaction.f = 4097;
            transaction.d(android.R.id.content, fragment, null, 1);
            transaction.c("cetak");
            transaction.g();
        }
    }
}
