/*
 * Handles a redeem tap from the rewards list by asking the user to confirm first. The dialog's
 * cancel button goes to RedeemCancelListener. Its confirm button goes to HadiahRedeemListener,
 * which receives this listener and the chosen reward.
 */
package com.m23.kuotaku.activity;

import androidx.appcompat.app.AlertDialog;

import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.HadiahModel;

import app.adapters.HadiahAdapter;
import app.auth.RedeemCancelListener;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class RewardRedeemListener implements HadiahAdapter.OnRedeemListener {
    public final HadiahActivity activity;

    public RewardRedeemListener(HadiahActivity activity) {
        this.activity = activity;
    }

    /**
     * Asks for confirmation; HadiahRedeemListener sends the redeem when the user agrees.
     */
    @Override
    public final void onRedeem(HadiahModel hadiah) {
        AlertDialog.Builder builder = new MaterialAlertDialogBuilder(activity);
        builder.setTitle(activity.getString(R.string.konfirmasi));
        // Example: a reward costing 500 points named "Voucher" reads "Tukar 500 Poin Dengan
        // Voucher?".
        builder.setMessage("Tukar " + hadiah.getJumlahpoin() + " Poin Dengan " + hadiah.getNama() + "?");
        builder.setNegativeButton(activity.getString(R.string.batal), new RedeemCancelListener());
        builder.setPositiveButton(activity.getString(R.string.ya), new HadiahRedeemListener(this, hadiah));
        builder.show();
    }
}
