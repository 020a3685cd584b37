package com.m23.kuotaku.app.listeners;

import com.m23.kuotaku.models.objects.omni.OmniProdukModel;

/**
 * Receives the Omni product whose buy button was tapped.
 */
public interface OmniProductListener {
    void onProdukClick(OmniProdukModel product);
}
