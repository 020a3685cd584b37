package com.m23.kuotaku.activity;

/**
 * Passes the cipher carried in a successful result to the listener, paired with the token fixed at
 * construction. Errors and failed attempts are ignored.
 */
public final class BiometricAuthCallback extends androidx.biometric.BiometricPrompt.AuthenticationCallback {

    public final BiometricSettingsActivity.BiometricCallback listener;
    public final String token;

    public BiometricAuthCallback(BiometricSettingsActivity.BiometricCallback listener, String token) {
        this.listener = listener;
        this.token = token;
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) { }

    @Override
    public void onAuthenticationFailed() { }

    @Override
    public void onAuthenticationSucceeded(androidx.biometric.BiometricPrompt.AuthenticationResult result) {
        javax.crypto.Cipher cipher = result.getCryptoObject().getCipher();
        listener.onCipherReady(token, cipher);
    }
}
