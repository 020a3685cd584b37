package com.m23.kuotaku.activity;

import app.adapters.TopupTicketAdapter;

/**
 * Ticket callback for TopupTicketAdapter, tied to the TopupActivity it was created for.
 */
public final class TicketClickListener implements TopupTicketAdapter.TopupListener {
    public final TopupActivity topupActivity;

    public TicketClickListener(TopupActivity activity) {
        this.topupActivity = activity;
    }
}
