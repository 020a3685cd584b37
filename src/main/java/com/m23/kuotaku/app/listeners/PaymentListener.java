package com.m23.kuotaku.app.listeners;

import pin.PinResult;

/**
 * Receives the result of the PIN (or fingerprint) step of a purchase.
 */
public interface PaymentListener {
    void onPinResult(PinResult result);
}
