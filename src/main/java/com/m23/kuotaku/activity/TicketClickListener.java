/*
 * Connects taps in TopupActivity's ticket list to a server lookup. Each tap shows a loading dialog
 * and sends an ApiRequest for that ticket's id, passing this listener and the dialog to
 * TopupTiketCallback.
 */
package com.m23.kuotaku.activity;

import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.TiketDepositModel;

import app.adapters.TopupTicketAdapter;
import app.network.request.ApiRequest;
import dialog.LoadingDialog;

public final class TicketClickListener implements TopupTicketAdapter.TopupListener {
    public final TopupActivity activity;

    public TicketClickListener(TopupActivity activity) {
        this.activity = activity;
    }

    /**
     * Asks the server for the tapped ticket; TopupTiketCallback shows its message and amount.
     */
    public final void onItemClick(TiketDepositModel ticket) {
        // The dialog is created before the request and passed on with this listener; nothing in
        // this class dismisses it.
        LoadingDialog loading = new LoadingDialog(activity, R.drawable.main_logo_light_small, "", "");
        new ApiRequest(ticket.getId(), activity, activity.apiService, new TopupTiketCallback(this, loading), 19);
    }
}
