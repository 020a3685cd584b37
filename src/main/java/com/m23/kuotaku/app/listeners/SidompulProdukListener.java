package com.m23.kuotaku.app.listeners;

import com.m23.kuotaku.models.objects.sidompul.SidompulProdukModel;

/**
 * Receives the Sidompul product whose buy button was tapped.
 */
public interface SidompulProdukListener {
    void onProdukSelected(SidompulProdukModel produk);
}
