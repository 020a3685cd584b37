/*
 * Lets the user edit the profile passed in the launching Intent under the "user" extra. onCreate
 * closes the screen at once when that extra is absent. Otherwise it binds the four input layouts,
 * themes them, and fills name, email, address and referral from the UserModel. Pressing save
 * checks all four texts, and only when none fails does it show a loading dialog and hand the texts
 * to ApiRequest with a callback that reports the outcome in a SimpleAlertDialog.
 */
package com.m23.kuotaku.activity;

import androidx.appcompat.app.AppCompatActivity;
import android.os.Bundle;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.UserModel;
import com.m23.kuotaku.models.responses.EditProfilResponse;
import com.m23.kuotaku.utils.ErrorReporter;
import com.m23.kuotaku.utils.ThemeColors;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;

import com.m23.kuotaku.app.listeners.ResponseCallback;

import app.network.request.ApiRequest;

import com.m23.kuotaku.app.core.AppContainer;

import dialog.LoadingDialog;
import dialog.SimpleAlertDialog;

public class EditProfilActivity extends AppCompatActivity {
    /**
     * Profile being edited; its name, email, address and alias fill the form.
     */
    public UserModel user;
    /**
     * Volley queue taken from the shared AppContainer instance and passed to the save request.
     */
    public RequestQueue session;

    public MaterialToolbar toolbar;

    public TextInputLayout nameInput, alamatInput, emailInput, referralInput;

    public MaterialButton simpanButton;

    @Override public final void onCreate(Bundle instance) {
        super.onCreate(instance);
        setContentView(R.layout.activity_edit_profil);

        // The return after finish() is needed because finish() does not stop onCreate, and the
        // prefill below would read fields of a null user.
        if(getIntent().hasExtra("user")){
            Bundle bn = getIntent().getExtras();
            user = bn.getParcelable("user");
        }else {
            finish();
            return;
        }

        toolbar = findViewById(R.id.topAppBar);
        nameInput = findViewById(R.id.input_nama);
        emailInput = findViewById(R.id.input_email);
        alamatInput = findViewById(R.id.input_alamat);
        referralInput = findViewById(R.id.input_referral);
        simpanButton = findViewById(R.id.btn_simpanprofil);

        session = AppContainer.getInstance(this).apiService;

        toolbar.setNavigationOnClickListener(v -> finish());
        toolbar.setTitle(getString(R.string.edit_profil));

        ThemeColors.applyActivityStatusBar(this);
        ThemeColors.applyToolbarStyle(this, toolbar);
        ThemeColors.applyButtonColor(this, simpanButton);
        ThemeColors.applyInputColorsToAll(this, new TextInputLayout[]{nameInput, emailInput, alamatInput, referralInput});

        // getEditText() is used without a null check here and in the save handler, so each
        // TextInputLayout in the layout must wrap an EditText.
        nameInput.getEditText().setText(user.getNama());
        emailInput.getEditText().setText(user.getEmail());
        alamatInput.getEditText().setText(user.getAlamat());
        // The referral field is filled from the alias, and on save its text is sent as the fourth
        // argument.
        referralInput.getEditText().setText(user.getAlias());

        simpanButton.setOnClickListener(view -> {
            // Gets one message per failed field, and only its size decides whether the request is
            // sent. For example, name "Ali" (3 characters) fails and "Alia" (4) passes.
            List<String> errors = new ArrayList<>();
            // A field fails when its text is under 4 characters. The check is skipped when the text is
            // null.
            if (nameInput.getEditText().getText() != null && nameInput.getEditText().getText().length() < 4) {
                nameInput.setError(getString(R.string.nama_minimal_4));
                errors.add(getString(R.string.nama_minimal_4));
            }
            if (emailInput.getEditText().getText() != null && emailInput.getEditText().getText().length()  < 4) {
                emailInput.setError(getString(R.string.email_minimal_4));
                errors.add(getString(R.string.email_minimal_4));
            }
            if (alamatInput.getEditText().getText() != null && alamatInput.getEditText().getText().length() < 4) {
                alamatInput.setError(getString(R.string.alamat_minimal_4));
                errors.add(getString(R.string.alamat_minimal_4));
            }
            if (referralInput.getEditText().getText() != null && referralInput.getEditText().getText().length() < 4) {
                referralInput.setError(getString(R.string.referral_minimal_4));
                errors.add(getString(R.string.referral_minimal_4));
            }

            if (Boolean.valueOf(errors.size() == 0)) {
                // Created before the request and dismissed first in both callbacks, so it closes
                // whether a reply arrives or Volley reports an error.
                LoadingDialog loadingDialog = new LoadingDialog(EditProfilActivity.this, R.drawable.main_logo_light_small, "", "");

                // Arguments go in form order: name, email, address, referral. The texts are read
                // at tap time, not taken from the user model.
                new ApiRequest( nameInput.getEditText().getText().toString() ,emailInput.getEditText().getText().toString() ,alamatInput.getEditText().getText().toString(), referralInput.getEditText().getText().toString()  , this, session, new ResponseCallback() {
                    @Override
                    public void onResponse(JSONObject response){
                        loadingDialog.dismiss();
                        try {
                            // Parsing sits inside the try, so an unreadable reply is reported
                            // through ErrorReporter and shown as a request error instead of
                            // crashing.
                            EditProfilResponse res = new EditProfilResponse(response, EditProfilActivity.this);

                            // On success the screen closes once the dialog is acknowledged. On
                            // failure the form stays open with the server message so the user can
                            // correct it and resend.
                            if(res.success){
                                new SimpleAlertDialog(EditProfilActivity.this, R.drawable.ic_check, getString(R.string.berhasil), res.message, () -> finish() );
                            }else{
                                new SimpleAlertDialog(EditProfilActivity.this, R.drawable.alert_image,  getString(R.string.terjadi_kesalahan), res.message);
                            }
                        }catch (Exception ex){
                            ErrorReporter.reportError(EditProfilActivity.this, "EditProfilActivity EditProfilRequest()", ex);
                            new SimpleAlertDialog(EditProfilActivity.this, R.drawable.alert_image, getString(R.string.terjadi_kesalahan), getString(R.string.request_exception), () -> finish() );
                        }
                    }

                    @Override
                    public Boolean onError(VolleyError error){
                        // Only the loading dialog closes here; no message is shown and the form
                        // keeps its text.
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
