/*
 * Handles CetakActivity's toolbar menu. The edit-price item opens an InputDialog for the admin fee
 * with a CetakDialogCallback, and the options item places a StrukSettingsFragment over the
 * activity's content with a CetakPrinterCallback as its host.
 */
package com.m23.kuotaku.activity;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.m23.kuotaku.R;

import dialog.InputDialog;
import app.auth.StrukSettingsFragment;

public final class ToolbarMenuListener implements Toolbar.OnMenuItemClickListener {

    /**
     * Used to build the dialog and the fragment transaction, and passed to both callbacks.
     */
    public final CetakActivity activity;

    public ToolbarMenuListener(CetakActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if(itemId == com.m23.kuotaku.R.id.menu_editharga) {
            new InputDialog(activity, activity.getString(R.string.admin), activity.getString(R.string.admin_struk_msg), new CetakDialogCallback(this.activity));
        } else if(itemId == com.m23.kuotaku.R.id.menu_opsi) {
            CetakPrinterCallback callback = new CetakPrinterCallback(this.activity);
            StrukSettingsFragment fragment = new StrukSettingsFragment();
            fragment.host = callback;
            FragmentManager fm = this.activity.getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            // fragment open transition
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // Using add rather than replace keeps the receipt views under the settings; the
            // "cetak" back-stack entry lets Back pop the fragment.
            transaction.add(android.R.id.content, fragment);
            transaction.addToBackStack("cetak");
            transaction.commit();
        }
        // Returns true for every item, matched or not.
        return true;
    }
}
