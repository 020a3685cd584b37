/*
 * Lets the user turn fingerprint unlock on or off. onCreate reads whether a non-empty biometric
 * key is stored in the encrypted preferences and shows either the add card or the status card with
 * its delete button. Both cards are hidden when the helper reports biometrics unavailable. Tapping
 * either one runs requestBiometricAuth, which asks for the PIN in a dialog fragment and then opens
 * a biometric prompt whose callback is built from the caller's BiometricCallback and that PIN. The
 * add flow sends the PIN to the server and saves the returned value with the cipher and its IV.
 * The delete flow sends the PIN and blanks the stored key, and each success swaps the visible
 * card.
 */
package com.m23.kuotaku.activity;

import androidx.appcompat.app.AppCompatActivity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import androidx.biometric.BiometricPrompt;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.MaterialToolbar;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.responses.BaseResponse;
import com.m23.kuotaku.models.responses.TokenResponse;
import com.m23.kuotaku.utils.ErrorReporter;
import com.m23.kuotaku.utils.SecurePrefs;
import com.m23.kuotaku.utils.ThemeColors;

import app.auth.PinConfirmFragment;
import app.payment.BiometricHelper;
import dialog.LoadingDialog;
import dialog.SimpleAlertDialog;
import com.m23.kuotaku.app.listeners.ResponseCallback;
import com.m23.kuotaku.app.core.AppContainer;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import app.network.request.AccountRequest;
import app.network.request.ServiceRequest;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.concurrent.Executor;

import javax.crypto.Cipher;

import org.json.JSONObject;

public class BiometricSettingsActivity extends AppCompatActivity {
    /**
     * Passed as the final argument to both the ServiceRequest and AccountRequest calls below.
     */
    private static final int REQUEST_NONE = 0;

    public MaterialToolbar toolbar;
    public CardView fingerprintStatusCard, fingerprintAddCard;
    public ImageView deleteButton;
    public RequestQueue session;

    /**
     * Boxed flag written only in onCreate. The add and delete flows swap cards without updating
     * it, so it reflects the state at launch.
     */
    public Boolean isBiometricEnabled = false;

    /**
     * Hand-off used by both card listeners: it delivers the PIN typed in the dialog together with
     * a Cipher, and the add flow later saves the server's value with that same cipher.
     */
    public interface BiometricCallback {
        void onCipherReady(String pin, Cipher cipher);
    }

    /**
     * Runs a two-step check, PIN first and biometric prompt second. The PIN dialog is shown at the
     * end of this method, and the rest happens inside its pinListener, which runs only after a PIN
     * comes back; isAddMode is forwarded unchanged to BiometricHelper.authenticate.
     */
    public final void requestBiometricAuth(boolean isAddMode, BiometricCallback callback) {
        // First, get PIN
        PinConfirmFragment f = new PinConfirmFragment();
        f.biometricSupported = false;
        f.pinListener = result -> {
            String pin = result.pin;

            // Now we have the PIN, start biometric auth
            BiometricHelper helper = new BiometricHelper(this);
            // When biometrics are unavailable at this point, the entered PIN is dropped and
            // nothing here reaches the caller's callback.
            if (helper.isAvailable()) {
                String title = getString(R.string.verifikasi_sidikjari);
                String subtitle = getString(R.string.scan_sidikjari_untuk_verifikasi);
                String negativeButtonLabel = getString(R.string.batal);

                // Built from the caller's callback and the PIN, so the PIN gathered in step one
                // travels with the biometric result.
                BiometricAuthCallback biometricCallback =
                        new BiometricAuthCallback(callback, pin);

                // Main-thread executor for the prompt callbacks
                Executor executor = ContextCompat.getMainExecutor(helper.context);
                // BiometricPrompt needs a FragmentActivity host and delivers its callbacks on the
                // given executor, here the main thread.
                BiometricPrompt prompt = new BiometricPrompt((FragmentActivity) helper.context, executor, biometricCallback);
                BiometricPrompt.PromptInfo.Builder promptInfoBuilder = new BiometricPrompt.PromptInfo.Builder();
                promptInfoBuilder.setTitle(title);
                promptInfoBuilder.setSubtitle(subtitle);
                // The androidx PromptInfo builder requires negative button text when device
                // credentials are not allowed, otherwise build() throws.
                promptInfoBuilder.setNegativeButtonText(negativeButtonLabel);

                helper.authenticate(prompt, promptInfoBuilder.build(), isAddMode);
            }
        };

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Fragment open transition
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        f.show(ft, "pin");
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biometric_settings);

        // Initialize views
        toolbar = findViewById(R.id.topAppBar);
        fingerprintStatusCard = findViewById(R.id.card_fingerprint_status);
        fingerprintAddCard = findViewById(R.id.card_fingerprint_add);
        deleteButton = findViewById(R.id.imagebutton_delete);

        // Shared Volley queue from the app container, used by both server requests on this screen.
        session = AppContainer.getInstance(this).apiService;

        // Setup back button
        toolbar.setNavigationOnClickListener(view -> finish());
        toolbar.setTitle(getString(R.string.kelola_sidikjari));

        ThemeColors.applyActivityStatusBar(this);
        ThemeColors.applyToolbarStyle(this, toolbar);

        // A missing entry defaults to "", so a stored "" or no entry gives false and the add card,
        // while any other string gives true and the delete card. If reading the encrypted prefs
        // throws, the error is reported and the flag keeps its false default.
        try {
            isBiometricEnabled = !SecurePrefs
        .getEncryptedPrefs(this)
        .getString(SecurePrefs.buildPrefKey(this, R.string.biometric_key), "")
        .equals("");
        } catch (Exception e) {
            ErrorReporter.reportError(this,"BiometricSettingsActivity isBioMetric()",e);
        }


        BiometricHelper biometricHelper = new BiometricHelper(this);
        // Without usable biometrics both cards are hidden, leaving back as the only action on the
        // screen.
        if (biometricHelper.isAvailable()) {
            if (isBiometricEnabled) {
                showDeleteState();
            } else {
                showAddState();
            }
        } else {
            // Biometric not available
            fingerprintStatusCard.setVisibility(View.GONE);
            fingerprintAddCard.setVisibility(View.GONE);
        }

    }

    /**
     * Shows only the add card; it runs at start and again after each successful delete.
     */
    public final void showAddState() {
        fingerprintStatusCard.setVisibility(View.GONE);
        fingerprintAddCard.setVisibility(View.VISIBLE);

        // Only the first call installs the click handler; later calls, such as after a delete,
        // keep the existing one.
        if (!fingerprintAddCard.hasOnClickListeners()) {
            fingerprintAddCard.setOnClickListener(v -> {
                requestBiometricAuth(true, (pin, cipher) -> {
                    // Created before the request and dismissed first thing on both the response
                    // and the error path.
                    final LoadingDialog loading = new LoadingDialog(
                        BiometricSettingsActivity.this, R.drawable.main_logo_light_small, "", "");

                    new ServiceRequest(
                            pin,
                            BiometricSettingsActivity.this,
                            session,
                            new ResponseCallback() {
                                @Override
                                public void onResponse(JSONObject result) {
                                    loading.dismiss();
                                    try {
                                        TokenResponse response = new TokenResponse(result, BiometricSettingsActivity.this, 0);
                                        if (response.success) {
                                            // On success the returned value is saved with the
                                            // prompt's cipher, and the cipher's IV is stored
                                            // Base64-encoded under its own key, since decrypting
                                            // with the same cipher mode needs that IV.
                                            SecurePrefs.saveBiometricKey(BiometricSettingsActivity.this, response.value, cipher);
                                            byte[] iv = cipher.getIV();
                                            SecurePrefs.getEncryptedPrefs(BiometricSettingsActivity.this).edit()
                                                    .putString(SecurePrefs.buildPrefKey(BiometricSettingsActivity.this, R.string.biometric_iv_key), Base64.encodeToString(iv, Base64.DEFAULT))
                                                    .apply();
                                            // runOnUiThread runs the swap at once when already on
                                            // the main thread and posts it otherwise.
                                            runOnUiThread(BiometricSettingsActivity.this::showDeleteState);
                                            new SimpleAlertDialog(
                                                BiometricSettingsActivity.this,
                                                R.drawable.ic_check,
                                                getString(R.string.berhasil),
                                                response.message);
                                        } else {
                                            // A server-side failure keeps the add card and shows
                                            // the server's message.
                                            new SimpleAlertDialog(
                                                BiometricSettingsActivity.this,
                                                R.drawable.alert_image,
                                                getString(R.string.terjadi_kesalahan),
                                                response.message);
                                        }
                                    } catch (Exception e) {
                                        ErrorReporter.reportError(BiometricSettingsActivity.this,"BiometricSettingsActivity addbiometricrequest()",e);
                                        new SimpleAlertDialog(
                                                BiometricSettingsActivity.this,
                                                R.drawable.alert_image,
                                                getString(R.string.terjadi_kesalahan),
                                                getString(R.string.request_exception));
                                    }
                                }

                                @Override
                                public Boolean onError(VolleyError error) {
                                    loading.dismiss();
                                    // Only closes the loading dialog; no alert is shown from this
                                    // callback.
                                    return false;
                                }
                            },
                            REQUEST_NONE
                    );
                });
            });
        }
    }

    /**
     * Mirror of showAddState: shows the status card and installs the delete button's handler once.
     */
    public final void showDeleteState() {
        fingerprintAddCard.setVisibility(View.GONE);
        fingerprintStatusCard.setVisibility(View.VISIBLE);

        if (!deleteButton.hasOnClickListeners()) {
            deleteButton.setOnClickListener(v -> {
                // Removal also goes through the PIN and the biometric prompt, with isAddMode
                // false.
                requestBiometricAuth(false, (pin, cipher) -> {
                    final LoadingDialog loading = new LoadingDialog(
                        BiometricSettingsActivity.this, R.drawable.main_logo_light_small, "", "");

                    // Unlike the add flow, the PIN goes through AccountRequest, and only the
                    // reply's success flag and message are used.
                    new AccountRequest(
                            pin,
                            BiometricSettingsActivity.this,
                            session,
                            new ResponseCallback() {
                                @Override
                                public void onResponse(JSONObject result) {
                                    loading.dismiss();
                                    try {
                                        BaseResponse response = new BaseResponse(result, BiometricSettingsActivity.this);
                                        if (response.success) {
                                            // Success overwrites the biometric key with an empty
                                            // value through saveBiometricKey and switches back to
                                            // the add card; the stored IV is left untouched.
                                            SecurePrefs.saveBiometricKey(BiometricSettingsActivity.this,"", cipher);
                                            runOnUiThread(BiometricSettingsActivity.this::showAddState);

                                            new SimpleAlertDialog(
                                                BiometricSettingsActivity.this,
                                                R.drawable.ic_check,
                                                getString(R.string.berhasil),
                                                response.message);
                                        } else {
                                            new SimpleAlertDialog(
                                                BiometricSettingsActivity.this,
                                                R.drawable.alert_image,
                                                getString(R.string.terjadi_kesalahan),
                                                response.message);
                                        }
                                    } catch (Exception e) {
                                        ErrorReporter.reportError(BiometricSettingsActivity.this,"BiometricSettingsActivity addbiometricrequest()",e);
                                        new SimpleAlertDialog(
                                                BiometricSettingsActivity.this,
                                                R.drawable.alert_image,
                                                getString(R.string.terjadi_kesalahan),
                                                getString(R.string.request_exception));
                                    }
                                }
                                @Override
                                public Boolean onError(VolleyError error) {
                                    loading.dismiss();
                                    return false;
                                }
                            },
                            REQUEST_NONE
                    );
                });
            });
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }
}
