/*
 * Collects the details a new account needs and submits them to the server. onCreate requires a
 * phone number in the "nomor" extra and prefills the phone field with it, then themes the screen
 * from the stored primary colour and sends an ApiRequest whose RegisterDataCallback is bound to
 * this activity. The register button checks name, address and PIN locally, then sends an
 * AccountRequest with the three spinner selections. A successful reply leads to MainActivity. The
 * logout button returns to LoginActivity and, once the server answers a second AccountRequest,
 * clears the stored token and biometric key.
 */
package com.m23.kuotaku.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.messaging.FirebaseMessaging;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.DistrikModel;
import com.m23.kuotaku.models.objects.KotaModel;
import com.m23.kuotaku.models.objects.ProvinsiModel;
import com.m23.kuotaku.models.responses.BaseResponse;
import com.m23.kuotaku.models.responses.GenericResponse;
import com.m23.kuotaku.utils.ErrorReporter;
import com.m23.kuotaku.utils.SecurePrefs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import callbacks.RegisterDataCallback;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;

import com.m23.kuotaku.app.listeners.ResponseCallback;

import app.network.request.AccountRequest;
import app.network.request.ApiRequest;

import com.m23.kuotaku.app.core.AppContainer;

import dialog.LoadingDialog;
import dialog.SimpleAlertDialog;

public class RegisterActivity extends AppCompatActivity {
    /**
     * These are public fields bound once in onCreate; the register and logout handlers read them
     * when tapped.
     */
    public TextInputLayout namaLayout, alamatLayout, pinLayout, phoneLayout, referralLayout;
    /**
     * Register casts each spinner's selected item to ProvinsiModel, KotaModel and DistrikModel, so
     * whatever fills these spinners must supply those types or the tap throws ClassCastException.
     */
    public Spinner provinceSpinner, citySpinner, districtSpinner;
    public String phoneNumber;
    public MaterialButton registerButton, logoutButton;
    public static final int DEFAULT_INDEX = 0;
    public RequestQueue apiService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        namaLayout = findViewById(R.id.input_nama);
        alamatLayout = findViewById(R.id.input_alamat);
        pinLayout = findViewById(R.id.input_pin);
        phoneLayout = findViewById(R.id.input_nohp);
        referralLayout = findViewById(R.id.input_referral);
        provinceSpinner = findViewById(R.id.input_provinsi);
        citySpinner = findViewById(R.id.input_kota);
        districtSpinner = findViewById(R.id.input_distrik);
        registerButton = findViewById(R.id.btn_daftar);
        logoutButton = findViewById(R.id.btn_logout);
        
        // The "nomor" extra is required. Without it the screen returns to login.
        if(getIntent().hasExtra("nomor")) {
            phoneNumber = getIntent().getStringExtra("nomor");
            // getEditText returns null when the layout wraps no EditText, so the prefill is
            // guarded.
            if (phoneLayout.getEditText()!=null) {
                phoneLayout.getEditText().setText(phoneNumber);
            }
        } else {
            // The return stops the rest of onCreate from wiring views and listeners on an activity
            // that is already finishing.
            startActivity(new Intent(this, LoginActivity.class).putExtra("mainactivity", false));
            finish();
            return;
        }
        
        // The RequestQueue comes from the AppContainer singleton, so the data request and both
        // account requests here share one queue.
        AppContainer container = AppContainer.getInstance(this);
        apiService = container.apiService;
        
        com.m23.kuotaku.utils.ThemeColors.applyActivityStatusBar(this);
        MaterialButton[] buttons = {registerButton};
        // Color.parseColor throws IllegalArgumentException if the stored value is not a colour
        // string such as "#RRGGBB". Only the register button is in the array, so the logout button
        // keeps its layout styling.
        int primaryColor = Color.parseColor(SecurePrefs.getPrimaryColor(this));
        for (MaterialButton button : buttons) {
            button.setBackgroundColor(primaryColor);
        }
        com.m23.kuotaku.utils.ThemeColors.applyInputColorsToAll(
            this, new TextInputLayout[]{namaLayout, alamatLayout, pinLayout, phoneLayout, referralLayout});
        
        // This request is sent with code 7 as soon as the screen is created. Its reply is handled
        // by the callback, not by this class.
        new ApiRequest(this, apiService, new RegisterDataCallback(this), 7);
        
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each failed check sets an error on its own field and adds the message here. Only
                // the list's size decides whether to submit.
                List<String> errorlist = new ArrayList<>();

                if (namaLayout.getEditText().getText() != null) {
                    // Name and address need at least 4 characters, so "Ana" fails and "Anna"
                    // passes.
                    if (namaLayout.getEditText().getText().length() < 4) {
                        namaLayout.setError(getString(R.string.nama_minimal_4));
                        errorlist.add(getString(R.string.nama_minimal_4));
                    }
                }
                if (alamatLayout.getEditText().getText() != null) {
                    if (alamatLayout.getEditText().getText().length() < 4) {
                        alamatLayout.setError(getString(R.string.Alamat_minimal_4));
                        errorlist.add(getString(R.string.Alamat_minimal_4));
                    }
                }
                if (pinLayout.getEditText() != null) {
                    // The PIN must be exactly 4 characters: "123" and "12345" both fail.
                    if (pinLayout.getEditText().getText().length() != 4) {
                        pinLayout.setError(getString(R.string.pin_minimal_4));
                        errorlist.add(getString(R.string.pin_minimal_4));
                    }
                }

                Boolean allFieldsValid = Boolean.valueOf(errorlist.size() == 0);
                if (allFieldsValid.booleanValue()) {
                    // Selections are read at tap time. A spinner with no selection gives null,
                    // which is sent as id "0".
                    ProvinsiModel province = (ProvinsiModel) provinceSpinner.getSelectedItem();
                    KotaModel city = (KotaModel) citySpinner.getSelectedItem();
                    DistrikModel district = (DistrikModel) districtSpinner.getSelectedItem();
                    // The dialog is created before the request and dismissed on both the response
                    // and the error path, so it closes whichever way the call ends.
                    LoadingDialog loadingDialog = new LoadingDialog(RegisterActivity.this, R.drawable.main_logo_light_small, "", "");
                    new AccountRequest(
                            String.valueOf(namaLayout.getEditText().getText()),
                            String.valueOf(alamatLayout.getEditText().getText()),
                            String.valueOf(pinLayout.getEditText().getText()),
                            province == null ? "0" : province.getId(),
                            city == null ? "0" : city.getId(),
                            district == null ? "0" : district.getId(),
                            String.valueOf(referralLayout.getEditText().getText()),
                            RegisterActivity.this,
                            apiService,
                            new ResponseCallback(){
                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        // Dismissing before parsing means the dialog is already
                                        // gone if GenericResponse throws.
                                        loadingDialog.dismiss();
                                        BaseResponse registerResponse = new GenericResponse(response, RegisterActivity.this);
                                        // On success the server's message is shown under a welcome
                                        // title. The user moves to MainActivity, and this screen
                                        // closes, only after tapping OK.
                                        if (registerResponse.success) {
                                            new SimpleAlertDialog(RegisterActivity.this, R.drawable.ic_check,
                                                    RegisterActivity.this.getString(R.string.selamat_datang), registerResponse.message, new SimpleAlertDialog.AlertOkListener() {
                                                @Override
                                                public void onOk() {
                                                    startActivity(new Intent(RegisterActivity.this, MainActivity.class));
                                                    finish();
                                                }
                                            });
                                        } else {
                                            // The failure alert has no OK listener, so the form
                                            // stays open with its inputs for another attempt.
                                            new SimpleAlertDialog(RegisterActivity.this, R.drawable.alert_image, RegisterActivity.this.getString(R.string.registerasi_gagal),
                                                    registerResponse.message);
                                        }
                                    } catch (Exception e) {
                                        // An exception while building or reading the response is
                                        // reported under this tag, and the alert's OK then closes
                                        // this screen.
                                        ErrorReporter.reportError(RegisterActivity.this, "RegisterActivity RegisterRequest()", e);
                                        new SimpleAlertDialog(RegisterActivity.this, R.drawable.alert_image, RegisterActivity.this.getString(R.string.terjadi_kesalahan),
                                                RegisterActivity.this.getString(R.string.request_exception), new SimpleAlertDialog.AlertOkListener() {
                                            @Override
                                            public void onOk() {
                                                finish();
                                            }
                                        });
                                    }
                                }

                                @Override
                                public Boolean onError(VolleyError error) {
                                    // A network error only dismisses the dialog; no alert is shown
                                    // here.
                                    loadingDialog.dismiss();
                                    return false;
                                }
                            }
                    );
                }
            }
        });
        
        logoutButton.setOnClickListener(v -> {
            // LoginActivity is started before the logout request is sent, so it opens whatever the
            // server answers.
            startActivity(new Intent(RegisterActivity.this, LoginActivity.class).putExtra("mainactivity", false));
            new AccountRequest(RegisterActivity.this, apiService, new ResponseCallback() {
                @Override
                public void onResponse(JSONObject response) {
                    // Local sign-out runs only after a server response. The auth token and
                    // biometric key are overwritten with empty values, and the "loggedin" topic
                    // subscription is dropped.
                    SecurePrefs.saveAuthToken(getApplicationContext(), "");
                    SecurePrefs.saveBiometricKey(getApplicationContext(), "", null);
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("loggedin");
                    finish();
                }

                @Override
                public Boolean onError(VolleyError error) {
                    // If the logout request fails, nothing is cleared and this activity is not
                    // finished, even though LoginActivity was already started.
                    return false;
                }
            }, 15);
        });
    }
}
