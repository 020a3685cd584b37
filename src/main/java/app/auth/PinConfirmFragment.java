/*
 * Shows a full-screen dialog that asks for a PIN, either typed on an in-app RecyclerView keyboard
 * or replaced by a fingerprint. Both ways fill the same PinResult and deliver it to pinListener
 * after the dialog is dismissed. The OK button sets biometric to false and stores the typed pin,
 * while a successful biometric prompt sets it to true and stores the returned cipher. Each
 * onResume re-reads enrolment from SecurePrefs and, if enrolled, starts the prompt at once. When
 * the fingerprint button is tapped without enrolment, a ConfirmDialog is shown that leads to
 * BiometricSettingsActivity.
 */
package app.auth;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;

import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.core.os.ExecutorCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.m23.kuotaku.R;
import com.m23.kuotaku.activity.BiometricSettingsActivity;
import com.m23.kuotaku.utils.RecyclerViewConfigurator;
import com.m23.kuotaku.utils.SecurePrefs;
import com.m23.kuotaku.utils.ThemeColors;

import app.payment.BiometricHelper;
import com.m23.kuotaku.app.listeners.PaymentListener;
import dialog.ConfirmDialog;
import pin.PinResult;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Objects;
import java.util.concurrent.Executor;

public class PinConfirmFragment extends DialogFragment {

    public TextInputEditText pinInput;
    public RecyclerView keyboardRecycler;
    public MaterialButton okButton, fingerprintButton;
    public Context context;
    public MaterialToolbar toolbar;
    /**
     * A caller may set this before attaching; onAttach fills it from the host only when it is
     * still null and the host implements PaymentListener, and it never throws otherwise.
     */
    public PaymentListener pinListener;
    public PinResult pinResult;
    public BiometricHelper biometricHelper;
    /**
     * When set to false before the view is created, the fingerprint button is hidden and onResume
     * skips both the enrolment check and the prompt.
     */
    public Boolean biometricSupported = Boolean.TRUE;
    /**
     * Refreshed from the encrypted prefs in onResume; it decides whether tapping the fingerprint
     * button prompts or shows the settings dialog.
     */
    public boolean hasBiometricEnrolled = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses STYLE_NORMAL with the FullScreenDialog theme, so the dialog covers the screen
        // instead of floating.
        this.setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog);
    }

    @Override
    public final void onAttach(Context context) {
        this.context = context;
        super.onAttach(this.context);
        if (this.context instanceof PaymentListener && pinListener == null) {
            pinListener = (PaymentListener) this.context;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pin_confirm, container, false);
        toolbar = view.findViewById(R.id.topAppBar);
        pinInput = view.findViewById(R.id.pin_input);
        keyboardRecycler = view.findViewById(R.id.keyboard_recyclerview);
        okButton = view.findViewById(R.id.ok_btn);
        fingerprintButton = view.findViewById(R.id.button_use_fingerprint);
        // The system keyboard is suppressed; digits reach pinInput through the InputConnection
        // given to the RecyclerView keyboard below.
        pinInput.setShowSoftInputOnFocus(false);
        toolbar.setTitle("Pin");
        RecyclerViewConfigurator configurator = new RecyclerViewConfigurator(context, keyboardRecycler);
        configurator.inputConnection = pinInput.onCreateInputConnection(new EditorInfo());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        ThemeColors.applyToolbarStyle(context, toolbar);
        ThemeColors.applyButtonColor(context, okButton);
        ThemeColors.applyOutlinedButtonStyle(context, fingerprintButton);
        // One result object per created view, shared by the OK handler and the biometric callback.
        pinResult = new PinResult(1);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinResult.biometric = false;
                pinResult.pin = String.valueOf(pinInput.getText());
                // Dismissed before the listener runs, so the listener sees the dialog already
                // closing.
                dismiss();
                pinListener.onPinResult(pinResult);
            }
        });
        if (biometricSupported) {
            fingerprintButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hasBiometricEnrolled) {
                        authenticateWithBiometric();
                    } else {
                        // Not enrolled yet: a ConfirmDialog is shown whose confirm action opens
                        // BiometricSettingsActivity and whose cancel action does nothing.
                        Drawable alertIcon = ContextCompat.getDrawable(context, R.drawable.alert_image);
                        String instructions = getString(R.string.kelola_sidikjari_dipengaturan);
                        String content = getString(R.string.sidik_jari_belum_ditambahkan);
                        ConfirmDialog.ConfirmDialogListener listener = new ConfirmDialog.ConfirmDialogListener() {

                            @Override
                            public void onConfirm() {
                                context.startActivity(new Intent(context, BiometricSettingsActivity.class));
                            }

                            @Override
                            public void onCancel() {
                            }
                        };
                        new ConfirmDialog(context, alertIcon, instructions, content, listener);
                    }
                }
            });
        } else {
            fingerprintButton.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // context is available here because onAttach runs before the dialog is created.
        ThemeColors.applyWindowStatusBar(dialog.getWindow(), context);
        return dialog;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // On each resume, enrolment is re-read from the encrypted prefs, and any stored value
        // other than the "" default counts. If reading fails, the previous value is kept.
        if (biometricSupported) {
            try {
                hasBiometricEnrolled = !SecurePrefs.getEncryptedPrefs(context)
                        .getString(SecurePrefs.buildPrefKey(context, R.string.biometric_key), "")
                        .equals("");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (hasBiometricEnrolled) {
                authenticateWithBiometric();
            }
        }
    }

    public final void authenticateWithBiometric() {
        // Created lazily on the first prompt and reused on each later resume or tap.
        if (biometricHelper == null) {
            biometricHelper = new BiometricHelper(context);
        }
        // When biometrics are unavailable nothing happens, and the user stays on PIN entry.
        if (biometricHelper.isAvailable()) {
            String title = context.getString(R.string.scan_sidikjari);
            String subtitle = requireContext().getString(R.string.gunakan_autentikasi_sidikjari);
            String negativeText = context.getString(R.string.gunakan_pin);
            // Only success is overridden; errors, cancellation and the negative button fall
            // through to the empty defaults and leave this dialog open for the PIN.
            BiometricPrompt.AuthenticationCallback callback = new BiometricPrompt.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                    pinResult.biometric = true;
                    BiometricPrompt.CryptoObject cryptoObject = result.getCryptoObject();
                    // A success without a CryptoObject throws here instead of delivering a result
                    // without a cipher.
                    Objects.requireNonNull(cryptoObject);
                    pinResult.cipher = cryptoObject.getCipher();
                    dismiss();
                    pinListener.onPinResult(pinResult);
                }
            };
            Context helperContext = biometricHelper.context;
            // Callbacks run on the main thread; before API 28 through a handler on the main looper
            Executor executor;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                executor = ContextCompat.getMainExecutor(helperContext);
            } else {
                Handler handler = new Handler(helperContext.getMainLooper());
                executor = ExecutorCompat.create(handler);
            }
            // The prompt is bound to this fragment, so it follows this fragment's lifecycle.
            BiometricPrompt prompt = new BiometricPrompt(PinConfirmFragment.this, executor, callback);
            BiometricPrompt.PromptInfo.Builder builder = new BiometricPrompt.PromptInfo.Builder();
            builder.setTitle(title);
            builder.setSubtitle(subtitle);
            builder.setNegativeButtonText(negativeText);
            biometricHelper.authenticate(prompt, builder.build(), false);
        }
    }
}
