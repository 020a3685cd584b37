/*
 * Runs a balance transfer to the user passed in, in three steps: the amount typed with thousand
 * separators, a PinConfirmFragment that calls back onPinResult, and an AccountRequest whose answer
 * goes to TransferCallback. forceTransfer is the state shared across these steps: the button
 * resets it to 0, the double-transfer confirmation sets it to 1 and reopens the PIN step, and
 * onPinResult sends whatever it holds. On success the receipt is built from the amount captured
 * when the request was sent, and this screen closes.
 */
package com.m23.kuotaku.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.m23.kuotaku.R;
import com.m23.kuotaku.app.core.AppContainer;
import com.m23.kuotaku.app.listeners.PaymentListener;
import com.m23.kuotaku.app.listeners.ResponseCallback;
import com.m23.kuotaku.models.objects.StrukColModel;
import com.m23.kuotaku.models.objects.StrukModel;
import com.m23.kuotaku.models.objects.UserModel;
import com.m23.kuotaku.models.responses.TransferBalanceResponse;
import com.m23.kuotaku.utils.ErrorReporter;
import com.m23.kuotaku.utils.SecurePrefs;
import com.m23.kuotaku.utils.ThemeColors;
import com.m23.kuotaku.utils.ThousandSeparatorWatcher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import app.auth.PinConfirmFragment;
import app.network.request.AccountRequest;
import dialog.ConfirmDialog;
import dialog.LoadingDialog;
import dialog.SimpleAlertDialog;
import pin.PinResult;

/**
 * Transfers balance to the downline passed in the "user" extra: amount, then the PIN (or the
 * fingerprint), then transferSaldo. A successful transfer opens its receipt in CetakActivity
 * (transfer_struk with its columns in transfer_struk_cols).
 */
public class TransferSaldoActivity extends AppCompatActivity implements PaymentListener {
    /** Answer status of a transfer the server holds as a double of a recent one. */
    public static final int STATUS_DOUBLE = 19;

    /**
     * Set from the "user" extra; onCreate finishes the screen before anything else when the extra
     * is absent, so the rest of the class reads it without a null check.
     */
    public UserModel user;
    public RequestQueue session;
    public MaterialToolbar toolbar;
    public TextView nameText, nomorText;
    public TextInputLayout nominalInput;
    public MaterialButton transferButton;
    /** 1 once the user confirmed sending a double transfer again. */
    public int forceTransfer = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_saldo);
        // Without the extra there is nobody to transfer to; returning right after finish keeps the
        // view setup below from running.
        if (getIntent().hasExtra("user")) {
            user = getIntent().getParcelableExtra("user");
        } else {
            finish();
            return;
        }
        toolbar = findViewById(R.id.topAppBar);
        nameText = findViewById(R.id.text_nama);
        nomorText = findViewById(R.id.text_nomor);
        nominalInput = findViewById(R.id.input_nominal);
        transferButton = findViewById(R.id.btn_transfer);

        session = AppContainer.getInstance(this).apiService;

        toolbar.setTitle("Transfer Saldo");
        toolbar.setNavigationOnClickListener(v -> finish());
        ThemeColors.applyActivityStatusBar(this);
        ThemeColors.applyToolbarStyle(this, toolbar);
        ThemeColors.applyInputColors(this, nominalInput);
        ThemeColors.applyButtonColor(this, transferButton);

        nameText.setText(user.getNama());
        nomorText.setText(user.getId());
        nominalInput.getEditText().requestFocus();
        // The watcher formats the text as it is typed, so the field holds separators that
        // getNominalValue strips again.
        nominalInput.getEditText().addTextChangedListener(new ThousandSeparatorWatcher((TextInputEditText) nominalInput.getEditText()));

        transferButton.setOnClickListener(v -> {
            String nominal = getNominalValue();
            // Leading zeros are removed only for this test: "0.000" becomes "0000" and then "",
            // and an empty field gives "" too, so both are refused, while "1.500" gives "1500" and
            // passes.
            if (nominal.replaceFirst("^0+", "").isEmpty()) {
                nominalInput.setError(getString(R.string.nominal_tidak_boleh_kosong));
                return;
            }
            nominalInput.setError(null);
            // A new transfer from the button starts as not forced; only the double-transfer
            // confirmation turns it to 1.
            forceTransfer = 0;
            showPinDialog();
        });
    }

    /** The typed amount without its thousand separators. */
    public final String getNominalValue() {
        // Every character that isn't a digit is dropped, so "25.000" becomes "25000"; the result
        // may be empty.
        return String.valueOf(nominalInput.getEditText().getText()).replaceAll("[^0-9]", "");
    }

    public final void showPinDialog() {
        // Opened as a dialog fragment with this activity as its listener, so the entered PIN or
        // fingerprint comes back in onPinResult.
        PinConfirmFragment pinFragment = new PinConfirmFragment();
        pinFragment.pinListener = this;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        pinFragment.show(transaction, "pin");
    }

    /**
     * Sends the transfer. On the fingerprint path the stored biometric key goes in place of the
     * PIN, with auth_type 1.
     */
    @Override
    public final void onPinResult(PinResult result) {
        String auth;
        if (result.biometric) {
            try {
                // result.cipher is handed to SecurePrefs to read the stored key; if that throws,
                // the error is reported and auth falls back to an empty string, so the request is
                // still sent.
                auth = SecurePrefs.loadBiometricKey(this, result.cipher);
            } catch (Exception e) {
                ErrorReporter.reportError(this, "TransferSaldoActivity getBiometric()", e);
                auth = "";
            }
        } else {
            auth = result.pin;
        }
        LoadingDialog loading = new LoadingDialog(this, R.drawable.ic_sand_clock, "Mengirim Transfer", "Mohon Tunggu...");
        // The amount is read again from the field here, and the same digits go to TransferCallback
        // so the receipt shows what was sent. forceTransfer is 1 only when this PIN step was
        // reopened from the double-transfer confirmation.
        new AccountRequest(user.getId(), getNominalValue(), auth, result.biometric ? 1 : 0, forceTransfer, this, session, new TransferCallback(this, loading, getNominalValue()));
    }

    /**
     * Opens the receipt of a finished transfer and closes this screen.
     */
    public final void showStruk(String idTransfer, String nominal) {
        // The time on the receipt is the device's clock when the answer is handled, not a time
        // sent by the server.
        String waktu = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault()).format(new Date());
        ArrayList<StrukColModel> columns = new ArrayList<>();
        columns.add(new StrukColModel("Waktu", 0, waktu));
        columns.add(new StrukColModel("ID Transfer", 0, idTransfer));
        columns.add(new StrukColModel("Tujuan", 0, user.getId()));
        columns.add(new StrukColModel("Nama", 0, user.getNama()));
        columns.add(new StrukColModel("Nominal", 1, nominal));
        // The id is passed twice to StrukModel, and the columns go both inside the model and as
        // the separate "transfer_struk_cols" extra.
        StrukModel struk = new StrukModel(idTransfer, idTransfer, 0, "Transfer Saldo", "Transfer Saldo Berhasil", columns);
        Intent intent = new Intent(this, CetakActivity.class);
        intent.putExtra("transfer_struk", struk);
        intent.putParcelableArrayListExtra("transfer_struk_cols", columns);
        startActivity(intent);
        // Finishing after startActivity means going back from the receipt doesn't return to the
        // form of a transfer that is already done.
        finish();
    }

    /**
     * Answer of transferSaldo: the receipt on success, a confirmation to send a double again, or
     * the server's refusal (say, a balance too low). The loading dialog is closed on every path.
     */
    public static final class TransferCallback implements ResponseCallback {
        public final TransferSaldoActivity activity;
        public final LoadingDialog loading;
        public final String nominal;

        public TransferCallback(TransferSaldoActivity activity, LoadingDialog loading, String nominal) {
            this.activity = activity;
            this.loading = loading;
            this.nominal = nominal;
        }

        @Override
        public void onResponse(JSONObject object) {
            loading.dismiss();
            try {
                TransferBalanceResponse response = new TransferBalanceResponse(object, activity);
                // The double check must come before the plain success branch, since a double
                // answer also has success set and would otherwise open a receipt.
                if (response.success && response.status3 == STATUS_DOUBLE) {
                    new ConfirmDialog(activity, ContextCompat.getDrawable(activity, R.drawable.info_image), response.message, "Transfer Double", new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm() {
                            // Set before reopening the PIN step, so the next onPinResult sends the
                            // request again with forceTransfer 1.
                            activity.forceTransfer = 1;
                            activity.showPinDialog();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                } else if (response.success) {
                    // A missing "data" object makes getJSONObject throw, which lands in the catch
                    // below; a missing idtransfer only gives an empty id on the receipt.
                    String idTransfer = response.response.getJSONObject("data").optString("idtransfer", "");
                    activity.runOnUiThread(() -> activity.showStruk(idTransfer, nominal));
                } else {
                    new SimpleAlertDialog(activity, R.drawable.alert_image, "Transfer Gagal", response.message);
                }
            } catch (Exception e) {
                ErrorReporter.reportError(activity, "TransferSaldoActivity TransferSaldoRequest()", e);
                new SimpleAlertDialog(activity, R.drawable.alert_image, activity.getString(R.string.terjadi_kesalahan), activity.getString(R.string.request_exception));
            }
        }

        @Override
        public Boolean onError(VolleyError error) {
            loading.dismiss();
            return false;
        }
    }
}
