/*
 * Changes the account PIN using three inputs: current PIN, new PIN and confirmation. Pressing the
 * button runs length checks on all three, then a match check on the two new entries. Only when
 * every check passes does it show a loading dialog and give the current and new PIN to
 * AccountRequest. The callback closes the dialog and reports the reply, and the confirmation text
 * is only compared, never sent.
 */
package com.m23.kuotaku.activity;

import androidx.appcompat.app.AppCompatActivity;
import android.os.Bundle;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.responses.GenericResponse;
import com.m23.kuotaku.utils.ErrorReporter;
import com.m23.kuotaku.utils.ThemeColors;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;

import com.m23.kuotaku.app.listeners.ResponseCallback;

import app.network.request.AccountRequest;

import com.m23.kuotaku.app.core.AppContainer;

import dialog.LoadingDialog;
import dialog.SimpleAlertDialog;

public class GantiPinActivity extends AppCompatActivity {
    public RequestQueue session;

    public MaterialToolbar toolbar;

    public TextInputLayout pinLamaInput, pinBaruInput, pinBaruKonfirmasiInput;

    public MaterialButton gantiButton;

    @Override public final void onCreate(Bundle instance) {
        super.onCreate(instance);
        setContentView(R.layout.activity_ganti_pin);

        toolbar = findViewById(R.id.topAppBar);
        pinLamaInput = findViewById(R.id.input_pinlama);
        pinBaruInput = findViewById(R.id.input_pinbaru);
        pinBaruKonfirmasiInput = findViewById(R.id.input_pinbarukonfirmasi);
        gantiButton = findViewById(R.id.btn_gantipin);

        // Shared Volley queue from AppContainer, handed to the request below.
        session = AppContainer.getInstance(this).apiService;

        toolbar.setNavigationOnClickListener(v -> finish());
        toolbar.setTitle(getString(R.string.ganti_pin));

        ThemeColors.applyActivityStatusBar(this);
        ThemeColors.applyToolbarStyle(this, toolbar);
        ThemeColors.applyButtonColor(this, gantiButton);
        ThemeColors.applyInputColorsToAll(this, new TextInputLayout[]{pinLamaInput, pinBaruInput, pinBaruKonfirmasiInput});

        gantiButton.setOnClickListener(view -> {
            // Each failing check adds one entry, and only the list size decides whether the
            // request is sent.
            List<String> errors = new ArrayList<>();
            // Each of the three fields must reach 4 characters. All fields are checked, so each
            // short one gets its own error.
            if (pinLamaInput.getEditText().getText() != null && pinLamaInput.getEditText().getText().length() < 4) {
                pinLamaInput.setError(getString(R.string.pin_minimal_4));
                errors.add(getString(R.string.pin_minimal_4));
            }
            if (pinBaruInput.getEditText().getText() != null && pinBaruInput.getEditText().getText().length()  < 4) {
                pinBaruInput.setError(getString(R.string.pin_minimal_4));
                errors.add(getString(R.string.pin_minimal_4));
            }
            if (pinBaruKonfirmasiInput.getEditText().getText() != null && pinBaruKonfirmasiInput.getEditText().getText().length() < 4) {
                pinBaruKonfirmasiInput.setError(getString(R.string.pin_minimal_4));
                errors.add(getString(R.string.pin_minimal_4));
            }
            // Runs only when all length checks passed, so a mismatch is reported only once each
            // field has at least 4 characters. Example: new "1234" and confirm "1235" both pass
            // length but differ under equals, so both new-PIN fields get the mismatch error.
            if (errors.size() == 0 && !pinBaruKonfirmasiInput.getEditText().getText().toString().equals(pinBaruInput.getEditText().getText().toString())) {
                pinBaruKonfirmasiInput.setError(getString(R.string.pin_baru_tidak_sama));
                pinBaruInput.setError(getString(R.string.pin_baru_tidak_sama));
                errors.add(getString(R.string.pin_baru_tidak_sama));
            }

            if (Boolean.valueOf(errors.size() == 0)) {
                LoadingDialog loadingDialog = new LoadingDialog(GantiPinActivity.this, R.drawable.main_logo_light_small, "", "");

                // Only the current and new PIN are passed; the confirmation has already been
                // checked equal to the new PIN.
                new AccountRequest(pinLamaInput.getEditText().getText().toString(),pinBaruInput.getEditText().getText().toString()  , this, session, new ResponseCallback() {
                    @Override
                    public void onResponse(JSONObject response){
                        try {
                            loadingDialog.dismiss();
                            // GenericResponse is built inside the try, so a reply it cannot read
                            // ends in the catch, which reports it and closes the screen after its
                            // dialog.
                            GenericResponse res = new GenericResponse(response, GantiPinActivity.this);

                            // On success the screen closes after the dialog. On failure the form
                            // stays so the PINs can be entered again.
                            if(res.success){
                                new SimpleAlertDialog(GantiPinActivity.this, R.drawable.ic_check, getString(R.string.berhasil), res.message, () -> finish() );
                            }else{
                                new SimpleAlertDialog(GantiPinActivity.this, R.drawable.alert_image,  getString(R.string.terjadi_kesalahan), res.message);
                            }
                        }catch (Exception ex){
                            ErrorReporter.reportError(GantiPinActivity.this, "GantiPinActivity GantiPinRequest()", ex);
                            new SimpleAlertDialog(GantiPinActivity.this, R.drawable.alert_image, getString(R.string.terjadi_kesalahan), getString(R.string.request_exception), () -> finish() );
                        }
                    }

                    @Override
                    public Boolean onError(VolleyError error){
                        // A Volley error closes the loading dialog without any message and leaves
                        // the fields as typed.
                        loadingDialog.dismiss();
                        return false;
                    }
                });
            }
        });

    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
