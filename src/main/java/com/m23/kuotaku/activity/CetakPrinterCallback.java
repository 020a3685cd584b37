package com.m23.kuotaku.activity;

import app.auth.StrukSettingsFragment;

/**
 * Only keeps its owning listener. It defines no methods itself.
 */
public final class CetakPrinterCallback implements StrukSettingsFragment.SettingsHost {

    public final CetakActivity.ToolbarMenuListener owner;

    public CetakPrinterCallback(CetakActivity.ToolbarMenuListener owner) {
        this.owner = owner;
    }
}
