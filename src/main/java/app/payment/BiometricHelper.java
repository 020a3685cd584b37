package app.payment;

import android.content.Context;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;

import com.m23.kuotaku.R;
import com.m23.kuotaku.utils.CryptoHelper;
import com.m23.kuotaku.utils.ErrorReporter;
import com.m23.kuotaku.utils.SecurePrefs;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Fingerprint support for the PIN screen and the fingerprint settings. The prompt is opened with a
 * cipher on the fingerprint key: set up for encryption when a key is being added, and for
 * decryption with the stored IV when the stored key is used or removed.
 */
public final class BiometricHelper {
    public final Context context;

    public BiometricHelper(Context context) {
        this.context = context;
    }

    /**
     * True when the device has a strong biometric enrolled that can be used right now.
     */
    public boolean isAvailable() {
        return BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)
                == BiometricManager.BIOMETRIC_SUCCESS;
    }

    /**
     * The prompt's callback receives the unlocked cipher in its CryptoObject. If the key or the
     * stored IV cannot be loaded, the error is reported and no prompt is shown.
     */
    public void authenticate(BiometricPrompt prompt, BiometricPrompt.PromptInfo promptInfo, boolean isAddMode) {
        try {
            // The key only allows CBC without padding (see CryptoHelper.getBiometricKey).
            Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_NONE);
            SecretKey key = CryptoHelper.getBiometricKey();
            if (isAddMode) {
                cipher.init(Cipher.ENCRYPT_MODE, key);
            } else {
                String iv = SecurePrefs.getEncryptedPrefs(context)
                        .getString(SecurePrefs.buildPrefKey(context, R.string.biometric_iv_key), "");
                cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(Base64.decode(iv, Base64.DEFAULT)));
            }
            prompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(cipher));
        } catch (Exception e) {
            ErrorReporter.reportError(context, "BiometricHelper authenticate()", e);
        }
    }
}
