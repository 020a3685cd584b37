package com.m23.kuotaku.activity;

import androidx.biometric.BiometricPrompt;

import javax.crypto.Cipher;

/**
 * Passes the cipher carried in a successful result to the listener, paired with the PIN fixed at
 * construction. Errors and failed attempts are ignored.
 */
public final class BiometricAuthCallback extends BiometricPrompt.AuthenticationCallback {

    public final BiometricSettingsActivity.BiometricCallback listener;
    public final String pin;

    public BiometricAuthCallback(BiometricSettingsActivity.BiometricCallback listener, String pin) {
        this.listener = listener;
        this.pin = pin;
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) { }

    @Override
    public void onAuthenticationFailed() { }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        Cipher cipher = result.getCryptoObject().getCipher();
        listener.onCipherReady(pin, cipher);
    }
}
