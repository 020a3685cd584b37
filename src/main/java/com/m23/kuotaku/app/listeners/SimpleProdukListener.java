package com.m23.kuotaku.app.listeners;

import com.m23.kuotaku.models.objects.simple.SimpleProdukModel;

/**
 * Receives the Simple product whose buy button was tapped.
 */
public interface SimpleProdukListener {
    void onProdukSelected(SimpleProdukModel produk);
}
