package com.m23.kuotaku.activity;

/**
 * Passes the cipher carried in the result of c to the listener, paired with the token fixed at
 * construction. a and b are ignored.
 */
public final class BiometricAuthCallback extends androidx.biometric.BiometricPrompt.a_2 {

    public final BiometricSettingsActivity.BiometricCallback listener;
    public final String token;

    public BiometricAuthCallback(BiometricSettingsActivity.BiometricCallback listener, String token) {
        this.listener = listener;
        this.token = token;
    }

    @Override
    public void a() { }

    @Override
    public void b() { }

    @Override
    public void c(androidx.biometric.BiometricPrompt.b_2 result) {
        javax.crypto.Cipher cipher = result.a.b;
        listener.onCipherReady(token, cipher);
    }
}
