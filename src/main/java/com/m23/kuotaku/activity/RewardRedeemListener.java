package com.m23.kuotaku.activity;

import app.adapters.HadiahAdapter;

/**
 * Redeem callback handed to HadiahAdapter, holding the HadiahActivity that created it.
 */
public final class RewardRedeemListener implements HadiahAdapter.OnRedeemListener {
    public final HadiahActivity hostActivity;

    public RewardRedeemListener(HadiahActivity activity) {
        this.hostActivity = activity;
    }
}
