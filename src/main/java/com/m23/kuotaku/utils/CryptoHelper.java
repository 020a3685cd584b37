/*
 * Wraps the JCA ciphers the app needs, with hex strings from Tools as the exchange format: AES-GCM
 * under a caller-supplied key, RSA-OAEP under a hex public key, and RSA decryption with a private
 * key held in the Android Keystore and created on first use through RsaKeyHelper. It also fetches
 * or creates a keystore AES key that needs user authentication.
 */
package com.m23.kuotaku.utils;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.m23.kuotaku.R;
import com.m23.kuotaku.activity.LoginActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoHelper {
    public static String encryptAesGcm(String auth, byte[] deviceKey) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        SecretKeySpec keySpec = new SecretKeySpec(deviceKey, 0, deviceKey.length, "AES");
        // deviceKey must be 16, 24 or 32 bytes or init throws InvalidKeyException; with no
        // parameters given, the cipher picks a fresh random IV on each call.
        cipher.init(Cipher.ENCRYPT_MODE, keySpec);
        byte[] ciphertext = cipher.doFinal(auth.getBytes("UTF-8"));
        byte[] iv = cipher.getIV();
        // The result is hex IV followed by hex ciphertext with the GCM tag at its end, so a
        // decoder must split at the IV length.
        return Tools.bytesToHex(iv) + Tools.bytesToHex(ciphertext);
    }

    public static String encryptRsaOaep(String input, String publicKeyHex) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(Tools.hexToBytesLenient(publicKeyHex));
        KeyFactory factory = KeyFactory.getInstance("RSA");
        PublicKey publicKey = factory.generatePublic(publicKeySpec);
        // With OAEP and SHA-1 the plaintext can be at most key size minus 42 bytes: a 2048-bit key
        // takes up to 214 bytes and yields 256 bytes, 512 hex characters.
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPwithSHA-1andMGF1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // input is hex, not text: it is decoded to bytes before encryption.
        byte[] ciphertext = cipher.doFinal(Tools.hexToBytesLenient(input));
        return Tools.bytesToHex(ciphertext);
    }

    public static SecretKey getBiometricKey() {
        SecretKey biometricKey = null;

        try {
            KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
            ks.load(null);
            String keyAlias = "23_BIOMETRIC_FINGERPRINT_SECRETKEY";
            Key key = ks.getKey(keyAlias, null);

            if (key != null) {
                // A ClassCastException here, when the alias holds a non-secret key, is caught like
                // any other failure and yields null.
                biometricKey = (SecretKey) key;
            } else {
                // CBC without padding means data for a cipher under this key must be a multiple of
                // 16 bytes, and with user authentication required and no validity period set, each
                // use must be authorised by the user.
                KeyGenParameterSpec keySpec = new KeyGenParameterSpec.Builder(keyAlias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setBlockModes(KeyProperties.BLOCK_MODE_CBC).setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE).setUserAuthenticationRequired(true).build();
                KeyGenerator keyGen = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
                keyGen.init(keySpec);
                biometricKey = keyGen.generateKey();
            }
        } catch (Exception ex) {
            // returns null when the key cannot be loaded or created
        }

        return biometricKey;
    }

    public static String decryptWithKeystore(LoginActivity loginActivity, String cipherHex) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        String keyAlias = loginActivity.getString(R.string.client_key_alias);
        KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
        ks.load(null);
        // The pair is created only when the alias is missing, and a newly created key can decrypt
        // only what was encrypted with its own public key.
        if (!ks.containsAlias(keyAlias)) {
            RsaKeyHelper.ensureRsaKeyPair(keyAlias, loginActivity, ks);
        }

        KeyStore.Entry entry = ks.getEntry(keyAlias, null);
        KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry)entry;
        PrivateKey key = privateKeyEntry.getPrivateKey();
        // PKCS#1 v1.5 padding, not the OAEP of encryptRsaOaep; the ciphertext must be one modulus
        // long, 256 bytes or 512 hex characters for a 2048-bit key.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "AndroidKeyStoreBCWorkaround");
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] plaintext = cipher.doFinal(Tools.hexToBytesLenient(cipherHex));
        return new String(plaintext, StandardCharsets.UTF_8);
    }
}
