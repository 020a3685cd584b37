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

import q5.x_2;

/**
 * Static access to two preference stores: an encrypted one for credentials and a plain one for
 * address, store name and colors.
 */
public final class SecurePrefs {

    /**
     * Every call repeats the spec checks, the keystore lookup and the keyset setup below, so
     * callers pay that cost on each read or write. Failures are rethrown unwrapped, even checked
     * ones.
     */
    @NonNull
    public static f1.a_2 getEncryptedPrefs(@NonNull Context context) {

        try {

            // Purpose 3 is PURPOSE_ENCRYPT (1) | PURPOSE_DECRYPT (2). The spec describes a 256-bit
            // AES-GCM key with no padding under a fixed alias.
            KeyGenParameterSpec masterKeySpec = new KeyGenParameterSpec.Builder("_androidx_security_master_key_", 3)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .setKeySize(256)
                    .build();

            context.getApplicationContext();

            if (!"_androidx_security_master_key_".equals(masterKeySpec.getKeystoreAlias())) {
                throw new IllegalArgumentException("KeyGenParamSpec's key alias does not match provided alias (_androidx_security_master_key_ vs "
                        + masterKeySpec.getKeystoreAlias());
            }

            // reading these static fields loads the classes and runs their static setup
            int masterKeyInit = f1.b_2.a;

            // These checks restate the spec above. Changing the size, mode, purposes or padding in
            // the builder makes them throw IllegalArgumentException.
            if (masterKeySpec.getKeySize() != 256) {
                throw new IllegalArgumentException("invalid key size, want 256 bits got " + masterKeySpec.getKeySize() + " bits");
            }
            if (!Arrays.equals(masterKeySpec.getBlockModes(), new String[]{"GCM"})) {
                throw new IllegalArgumentException("invalid block mode, want GCM got " + Arrays.toString(masterKeySpec.getBlockModes()));
            }
            if (masterKeySpec.getPurposes() != 3) {
                throw new IllegalArgumentException("invalid purposes mode, want PURPOSE_ENCRYPT | PURPOSE_DECRYPT got " + masterKeySpec.getPurposes());
            }
            if (!Arrays.equals(masterKeySpec.getEncryptionPaddings(), new String[]{"NoPadding"})) {
                throw new IllegalArgumentException("invalid padding mode, want NoPadding got " + Arrays.toString(masterKeySpec.getEncryptionPaddings()));
            }
            if (masterKeySpec.isUserAuthenticationRequired() && masterKeySpec.getUserAuthenticationValidityDurationSeconds() < 1) {
                throw new IllegalArgumentException("per-operation authentication is not supported (UserAuthenticationValidityDurationSeconds must be >0)");
            }

            String keystoreAlias = masterKeySpec.getKeystoreAlias();
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // AndroidKeyStore must be loaded with a null parameter before containsAlias can be
            // queried.
            keyStore.load(null);

            // The master key is generated only when the alias is absent and is reused afterwards,
            // so every call resolves to the same key.
            if (!keyStore.containsAlias(keystoreAlias)) {
                try {
                    KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
                    keyGenerator.init(masterKeySpec);
                    keyGenerator.generateKey();
                } catch (ProviderException e) {
                    throw new GeneralSecurityException(e.getMessage(), e);
                }
            }

            String newKeysetAlias = "__androidx_security_crypto_encrypted_prefs_key_keyset__";
            String newValueAlias = "__androidx_security_crypto_encrypted_prefs_value_keyset__";

            String masterKeyAlias = masterKeySpec.getKeystoreAlias();

            Context appContext = context.getApplicationContext();

            // Names use SIV, which is deterministic, so an equal name always encrypts the same
            // way. Values use GCM.
            f1.a_2.b_2 prefKeyEncryptionScheme = f1.a_2.b_2.AES256_SIV;
            f1.a_2.c_2 prefValueEncryptionScheme = f1.a_2.c_2.AES256_GCM;

            int aeadConfigInit = s5.a_2.a;
            x_2.g(new t5.a_2(), true);
            x_2.h(new t5.c_2());
            u5.c_2.a();

            int deterministicAeadConfigInit = x5.d_2.a;
            x_2.g(new x5.a_2(), true);
            x_2.h(new x5.f_2());

            a6.k_2.a();
            x_2.g(new b6.a_2(), true);
            x_2.g(new b6.b_2(), true);
            x_2.h(new b6.e());

            appContext = appContext.getApplicationContext();

            v5.a_2.a_3 keysetManager = new v5.a_2.a_3();
            keysetManager.e = prefKeyEncryptionScheme.c;
            keysetManager.c(appContext, newKeysetAlias);
            // Both keysets are tied to the same master key alias through this URI. The prefix
            // check cannot fail because the URI is built with that prefix.
            String keyUri = "android-keystore://" + masterKeyAlias;
            if (!keyUri.startsWith("android-keystore://")) {
                throw new IllegalArgumentException("key URI must start with android-keystore://");
            }
            keysetManager.c = keyUri;

            v5.a_2 keysetManagerBuilt;
            synchronized (keysetManager) {
                if (keysetManager.c != null) {
                    keysetManager.d = keysetManager.b();
                }
                keysetManager.f = keysetManager.a();
                keysetManagerBuilt = new v5.a_2(keysetManager);
            }

            q5.j_2 keysetHandle;
            synchronized (keysetManagerBuilt) {
                keysetHandle = keysetManagerBuilt.b.a();
            }

            v5.a_2.a_3 valueManager = new v5.a_2.a_3();
            valueManager.e = prefValueEncryptionScheme.c;
            valueManager.c(appContext, newValueAlias);
            String valueUri = "android-keystore://" + masterKeyAlias;
            if (!valueUri.startsWith("android-keystore://")) {
                throw new IllegalArgumentException("key URI must start with android-keystore://");
            }
            valueManager.c = valueUri;

            v5.a_2 valueKeysetBuilt;
            synchronized (valueManager) {
                if (valueManager.c != null) {
                    valueManager.d = valueManager.b();
                }
                valueManager.f = valueManager.a();
                valueKeysetBuilt = new v5.a_2(valueManager);
            }

            q5.j_2 valueHandle;
            synchronized (valueKeysetBuilt) {
                valueHandle = valueKeysetBuilt.b.a();
            }

            q5.c_2 keyPrimitive = keysetHandle.a(q5.c_2.class);
            q5.a_2 valuePrimitive = valueHandle.a(q5.a_2.class);

            // Encrypted entries go to "kuotaku_preferences", a file separate from getDefaultPrefs
            // unless the package name is "kuotaku".
            return new f1.a_2(appContext.getSharedPreferences("kuotaku_preferences", Context.MODE_PRIVATE),
                    valuePrimitive, keyPrimitive);

        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public static SharedPreferences getDefaultPrefs(@NonNull Context context) {

        return context.getSharedPreferences(context.getPackageName()+"_preferences", Context.MODE_PRIVATE);
    }

    public static void saveAuthToken(@NonNull Context context, @NonNull String authToken) {

        SharedPreferences sharedPreferences = getEncryptedPrefs(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(buildPrefKey(context, R.string.auth_key), authToken).apply();
    }

    public static String getAuthToken(@NonNull Context context) {

        SharedPreferences sharedPreferences = getEncryptedPrefs(context);
        return sharedPreferences.getString(buildPrefKey(context, R.string.auth_key), "");
    }

    public static void saveBiometricKey(@NonNull Context context, @NonNull String biometricKey, @Nullable Cipher authCipher) {

        // An empty key is stored as an empty string without encryption. An I/O failure during
        // encryption stores null.
        if(!biometricKey.equals("")) {

            try {

                ByteArrayOutputStream os = new ByteArrayOutputStream();
                CipherOutputStream cipherOutputStream = new CipherOutputStream(os, authCipher);

                // The default charset used here must match the one loadBiometricKey decodes with.
                cipherOutputStream.write(biometricKey.getBytes(Charset.defaultCharset()));
                cipherOutputStream.flush();
                // close() runs the cipher's final step; flush alone does not emit the remaining
                // output.
                cipherOutputStream.close();

                // The bytes become hex text because preference values are strings;
                // loadBiometricKey reverses this with hexToBytes.
                biometricKey = Tools.bytesToHex(os.toByteArray());

            } catch (IOException e) {
                e.printStackTrace();
                biometricKey = null;
            }
        }

        SharedPreferences sharedPreferences = getEncryptedPrefs(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(buildPrefKey(context, R.string.biometric_key), biometricKey).apply();
    }

    /**
     * Returns "" when nothing is stored, null when decoding or decryption fails, and otherwise the
     * plaintext. authCipher must be set up for decryption with the key and parameters used when
     * saving.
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
                while ((nextByte = cis.read()) != -1) {
                    byte b = (byte) nextByte;
                    values.add(b);
                }

                cis.close();

                byte[] bytes = new byte[values.size()];

                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] = values.get(i).byteValue();
                }

                biometricKey = new String(bytes, Charset.defaultCharset());

            } catch (Exception e) {
                biometricKey = null;
            }
        }

        return biometricKey;
    }

    public static String getAuthKey(@NonNull Context context) {

        SharedPreferences sharedPreferences = getEncryptedPrefs(context);
        return sharedPreferences.getString(buildPrefKey(context, R.string.authkey_key), "");
    }

    /**
     * Address and store name are read under the bare resource string, without the buildPrefKey
     * prefix that the color getters use.
     */
    public static String getAddress(@NonNull Context context) {

        SharedPreferences prefs = getDefaultPrefs(context);
        return prefs.getString(context.getString(R.string.alamat_key), "");
    }

    public static String getStoreName(@NonNull Context context) {

        SharedPreferences prefs = getDefaultPrefs(context);
        return prefs.getString(context.getString(R.string.toko_key), context.getString(R.string.app_name));
    }

    public static String getPrimaryColor(@NonNull Context context) {

        SharedPreferences prefs = getDefaultPrefs(context);
        // Falls back to "#FFFFFF" when unset; ThemeColors passes the result straight to
        // Color.parseColor.
        return prefs.getString(buildPrefKey(context, R.string.primarycolor_key), "#FFFFFF");
    }

    public static String getSecondaryColor(@NonNull Context context) {

        SharedPreferences prefs = getDefaultPrefs(context);
        return prefs.getString(buildPrefKey(context, R.string.secondarycolor_key), "#FFFFFF");
    }

    /**
     * Namespaces keys by app name: app_name "Kuota" with resource "auth" gives "Kuota_auth".
     * Renaming app_name orphans every value stored under the old prefix.
     */
    public static String buildPrefKey(@NonNull Context context, int stringResource) {

        return context.getString(R.string.app_name)+"_"+context.getString(stringResource);
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
