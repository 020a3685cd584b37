package com.m23.kuotaku.activity;

import app.adapters.KategoriSubMenuAdapter;

/**
 * Click listener of SubMenuActivity's list. The adapter opens the tapped sub-menu through the
 * menu router from {@link #activity}.
 */
public final class SubMenuActivityListener implements KategoriSubMenuAdapter.SubMenuClickListener {
    public final SubMenuActivity activity;

    public SubMenuActivityListener(SubMenuActivity activity) {
        this.activity = activity;
    }
}
