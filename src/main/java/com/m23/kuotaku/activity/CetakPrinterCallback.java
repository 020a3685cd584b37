package com.m23.kuotaku.activity;

import app.auth.StrukSettingsFragment;

/**
 * Host handle for the receipt settings: keeps the CetakActivity whose receipt is redrawn.
 */
public final class CetakPrinterCallback implements StrukSettingsFragment.SettingsHost {

    public final CetakActivity owner;

    public CetakPrinterCallback(CetakActivity owner) {
        this.owner = owner;
    }
}
