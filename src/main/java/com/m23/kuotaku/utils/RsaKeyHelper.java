/*
 * Makes sure the Android Keystore holds an RSA pair under a given alias and returns its public key
 * as hex, the format CryptoHelper exchanges.
 */
package com.m23.kuotaku.utils;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.Certificate;
import java.util.Calendar;

import javax.security.auth.x500.X500Principal;

public final class RsaKeyHelper {
    /**
     * Creates a self-signed RSA pair under keyAlias when none exists, otherwise reads the existing
     * certificate's public key. Returns that public key as hex X.509 DER.
     */
    public static String ensureRsaKeyPair(
            String keyAlias, Context context, KeyStore ks
    ) throws InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException {
        // ks must already be loaded, since KeyStore methods throw KeyStoreException on an
        // uninitialised store; generating through the AndroidKeyStore provider stores the pair
        // under the alias, so later calls take the certificate branch.
        if (!ks.containsAlias(keyAlias)) {
            Calendar start = Calendar.getInstance();
            Calendar end = Calendar.getInstance();
            // The self-signed certificate is valid from now for ten years.
            end.add(Calendar.YEAR, 10);
            KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context).setAlias(keyAlias).setSubject(new X500Principal("CN=$KEY_ALIAS")).setSerialNumber(BigInteger.valueOf(777L)).setStartDate(start.getTime()).setEndDate(end.getTime()).build();
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
            gen.initialize(spec);
            KeyPair keyPair = gen.generateKeyPair();
            byte[] publicKeyBytes = keyPair.getPublic().getEncoded();
            return Tools.bytesToHex(publicKeyBytes);
        }

        Certificate cert = ks.getCertificate(keyAlias);
        // The DER bytes feed straight back into an X509EncodedKeySpec, as encryptRsaOaep does; a
        // 2048-bit key encodes to 294 bytes, 588 hex characters.
        byte[] publicKeyBytes = cert.getPublicKey().getEncoded();
        return Tools.bytesToHex(publicKeyBytes);
    }
}
