/*
 * Gives central access to the app's stored settings. Secrets such as the auth token and biometric
 * key go into an EncryptedSharedPreferences file, encrypted with a master key held in the Android
 * Keystore. Address, store name and theme colors come from the plain default preferences file.
 * Most keys are built by buildPrefKey, which prefixes a resource string with the app name. The
 * biometric key is also encrypted with a caller-supplied Cipher before it is stored, and must be
 * read back with a matching one.
 */
package com.m23.kuotaku.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.m23.kuotaku.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.ProviderException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

public final class SecurePrefs {

    @NonNull
    public static EncryptedSharedPreferences getEncryptedPrefs(@NonNull Context context) {

        try {

            // Returns the alias of an AES-256-GCM key in the Android Keystore, creating it on
            // first use and reusing it afterwards.
            String masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);

            // The application context avoids holding on to an activity passed in by the caller.
            Context appContext = context.getApplicationContext();

            // Keys use deterministic AES-256-SIV so the same name always maps to the same stored
            // entry; values use AES-256-GCM.
            return (EncryptedSharedPreferences) EncryptedSharedPreferences.create("kuotaku_preferences", masterKeyAlias, appContext,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);

        } catch (Throwable throwable) {
            // rethrow never returns; the throw keyword here only satisfies the compiler's need for
            // a return or throw.
            throw rethrow(throwable);
        }
    }

    public static SharedPreferences getDefaultPrefs(@NonNull Context context) {

        // Uses the same file name as PreferenceManager's default preferences, so values written
        // through those preferences are read here.
        return context.getSharedPreferences(context.getPackageName()+"_preferences", Context.MODE_PRIVATE);
    }

    public static void saveAuthToken(@NonNull Context context, @NonNull String authToken) {

        SharedPreferences sharedPreferences = getEncryptedPrefs(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // apply writes to disk asynchronously, but later reads in this process see the value at
        // once.
        editor.putString(buildPrefKey(context, R.string.auth_key), authToken).apply();
    }

    public static String getAuthToken(@NonNull Context context) {

        SharedPreferences sharedPreferences = getEncryptedPrefs(context);
        // An empty string means no token has been saved.
        return sharedPreferences.getString(buildPrefKey(context, R.string.auth_key), "");
    }

    /**
     * authCipher must already be set up for encryption; it is used only when the key is non-empty.
     */
    public static void saveBiometricKey(@NonNull Context context, @NonNull String biometricKey, @Nullable Cipher authCipher) {

        // An empty key is stored as it is, without encryption.
        if(!biometricKey.equals("")) {

            try {

                ByteArrayOutputStream os = new ByteArrayOutputStream();
                CipherOutputStream cipherOutputStream = new CipherOutputStream(os, authCipher);

                cipherOutputStream.write(biometricKey.getBytes(Charset.defaultCharset()));
                cipherOutputStream.flush();
                // Closing the stream finishes the cipher and writes any final block or tag, so os
                // holds the full ciphertext only after close.
                cipherOutputStream.close();

                // Hex encoding turns the binary ciphertext into a string that SharedPreferences
                // can hold.
                biometricKey = Tools.bytesToHex(os.toByteArray());

            } catch (IOException e) {
                e.printStackTrace();
                // With null, putString removes the entry from the file.
                biometricKey = null;
            }
        }

        SharedPreferences sharedPreferences = getEncryptedPrefs(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(buildPrefKey(context, R.string.biometric_key), biometricKey).apply();
    }

    /**
     * authCipher must be set up to undo what saveBiometricKey produced; an empty stored value
     * comes back as "" and any failure as null.
     */
    public static String loadBiometricKey(@NonNull Context context, Cipher authCipher) {

        SharedPreferences sharedPreferences = getEncryptedPrefs(context);
        String biometricKey = sharedPreferences.getString(buildPrefKey(context, R.string.biometric_key), "");

        if(!biometricKey.equals("")) {

            try {

                byte[] input = Tools.hexToBytes(biometricKey);
                ByteArrayInputStream bis = new ByteArrayInputStream(input);
                CipherInputStream cis = new CipherInputStream(bis, authCipher);

                ArrayList<Byte> values = new ArrayList<>();

                int nextByte;
                // Bytes are collected one at a time because the plaintext length is unknown until
                // the stream ends.
                while ((nextByte = cis.read()) != -1) {
                    byte b = (byte) nextByte;
                    values.add(b);
                }

                cis.close();

                byte[] bytes = new byte[values.size()];

                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] = values.get(i).byteValue();
                }

                // Decoded with the platform default charset, the same charset used when saving.
                biometricKey = new String(bytes, Charset.defaultCharset());

            } catch (Exception e) {
                biometricKey = null;
            }
        }

        return biometricKey;
    }

    /**
     * Read from the encrypted file under a prefixed key; no method shown here writes it.
     */
    public static String getAuthKey(@NonNull Context context) {

        SharedPreferences sharedPreferences = getEncryptedPrefs(context);
        return sharedPreferences.getString(buildPrefKey(context, R.string.authkey_key), "");
    }

    public static String getAddress(@NonNull Context context) {

        SharedPreferences prefs = getDefaultPrefs(context);
        // Address and store name use the bare resource string as key, not buildPrefKey, and the
        // store name falls back to the app name.
        return prefs.getString(context.getString(R.string.alamat_key), "");
    }

    public static String getStoreName(@NonNull Context context) {

        SharedPreferences prefs = getDefaultPrefs(context);
        return prefs.getString(context.getString(R.string.toko_key), context.getString(R.string.app_name));
    }

    public static String getPrimaryColor(@NonNull Context context) {

        SharedPreferences prefs = getDefaultPrefs(context);
        // Both colors default to "#FFFFFF" when unset, and ThemeColors passes them straight to
        // Color.parseColor.
        return prefs.getString(buildPrefKey(context, R.string.primarycolor_key), "#FFFFFF");
    }

    public static String getSecondaryColor(@NonNull Context context) {

        SharedPreferences prefs = getDefaultPrefs(context);
        return prefs.getString(buildPrefKey(context, R.string.secondarycolor_key), "#FFFFFF");
    }

    public static String buildPrefKey(@NonNull Context context, int stringResource) {

        // Example: an app name "A" and resource text "b" give the key "A_b".
        return context.getString(R.string.app_name)+"_"+context.getString(stringResource);
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
