package com.m23.kuotaku.app.listeners;

import com.m23.kuotaku.models.objects.digipos.DigiposProdukModel;

/**
 * Receives the Digipos product whose buy button was tapped.
 */
public interface DigiposSelectListener {
    void onItemSelected(DigiposProdukModel product);
}
