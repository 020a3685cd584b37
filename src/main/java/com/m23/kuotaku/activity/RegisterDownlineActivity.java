/*
 * Registers a downline account. onCreate places a RegisterDownlineFragment form in
 * fragment_container, and because this activity implements the fragment's listener, a submitted
 * form arrives in onRegister. onRegister shows a loading dialog and sends the seven values in a
 * ServiceRequest. A successful reply shows the server message and closes the screen on OK; a
 * rejected one leaves the form open.
 */
package com.m23.kuotaku.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.m23.kuotaku.R;
import com.m23.kuotaku.models.responses.BaseResponse;
import com.m23.kuotaku.models.responses.GenericResponse;
import com.m23.kuotaku.utils.ErrorReporter;

import org.json.JSONObject;

import app.auth.RegisterDownlineFragment;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;

import com.m23.kuotaku.app.listeners.ResponseCallback;

import app.network.request.ServiceRequest;

import com.m23.kuotaku.app.core.AppContainer;

import dialog.LoadingDialog;
import dialog.SimpleAlertDialog;

public class RegisterDownlineActivity extends AppCompatActivity implements RegisterDownlineFragment.RegisterDownlineListener {
    public FrameLayout fragmentContainer;
    /**
     * A fresh fragment is created in each onCreate and swapped in with replace, so any fragment
     * already in the container is removed first.
     */
    public RegisterDownlineFragment formFragment;
    public RequestQueue apiService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_downline);
        fragmentContainer = findViewById(R.id.fragment_container);
        formFragment = new RegisterDownlineFragment();
        
        AppContainer container = AppContainer.getInstance(this);
        apiService = container.apiService;
        
        com.m23.kuotaku.utils.ThemeColors.applyActivityStatusBar(this);
        
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(fragmentContainer.getId(), formFragment);
        fragmentTransaction.commit();   
    }

    @Override
    public void onRegister(String namalengkap, String alamat, String handphone, String markup, String provinsi, String kota, String distrik) {
        // The dialog is shown before the request, and both callback paths dismiss it first.
        LoadingDialog loadingDialog = new LoadingDialog(RegisterDownlineActivity.this, R.drawable.main_logo_light_small, "", "");
        // ServiceRequest takes the phone number first, unlike the order onRegister receives the
        // values in. Keep the two orders matched when changing either.
        new ServiceRequest(
                handphone, 
                namalengkap, 
                alamat, 
                markup, 
                provinsi, 
                kota, 
                distrik, 
                RegisterDownlineActivity.this, 
                apiService, 
                new ResponseCallback() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Dismissing before parsing means the dialog is already gone if
                    // GenericResponse throws.
                    loadingDialog.dismiss();
                    BaseResponse registerResponse = new GenericResponse(response, RegisterDownlineActivity.this);
                    if (registerResponse.success) {
                        new SimpleAlertDialog(RegisterDownlineActivity.this, R.drawable.ic_check,
                                RegisterDownlineActivity.this.getString(R.string.registrasi_berhasil), registerResponse.message, new SimpleAlertDialog.AlertOkListener() {
                            @Override
                            public void onOk() {
                                // Only the OK of the success dialog closes the activity.
                                finish();
                            }
                        });
                    } else {
                        // The failure alert has no OK listener, so the form stays open for the
                        // user to correct it.
                        new SimpleAlertDialog(RegisterDownlineActivity.this, R.drawable.alert_image, RegisterDownlineActivity.this.getString(R.string.registerasi_gagal), registerResponse.message);
                    }
                } catch (Exception e) {
                    // The exception is reported with this tag, and the alert that follows closes
                    // the activity on OK.
                    ErrorReporter.reportError(RegisterDownlineActivity.this, "RegisterDownlineActivity RegisterDownlineRequest()", e);
                    new SimpleAlertDialog(RegisterDownlineActivity.this, R.drawable.alert_image, RegisterDownlineActivity.this.getString(R.string.terjadi_kesalahan),
                            RegisterDownlineActivity.this.getString(R.string.request_exception), new SimpleAlertDialog.AlertOkListener() {
                        @Override
                        public void onOk() {
                            finish();
                        }
                    });
                }
            }

            @Override
            public Boolean onError(VolleyError error) {
                // A network error only dismisses the dialog; no alert is shown.
                loadingDialog.dismiss();
                return false;
            }
        });
    }
}
