/*
 * Deletes the signed-in account after confirmation. onCreate binds the layout through data binding
 * with the UserModel from the "user" extra, colors the header card from the stored primary color,
 * and themes the toolbar and button. The delete button opens a ConfirmDialog, and confirming shows
 * a loading dialog and sends the user's id through ServiceRequest. On success, the close action of
 * the result dialog overwrites the stored login data, leaves the "loggedin" push topic, moves to
 * LoginActivity and finishes this screen.
 */
package com.m23.kuotaku.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingUtil;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.UserModel;
import com.m23.kuotaku.models.responses.BaseResponse;
import com.m23.kuotaku.utils.ErrorReporter;
import com.m23.kuotaku.utils.SecurePrefs;
import com.m23.kuotaku.utils.ThemeColors;

import databinding.ActivityHapusAkunBinding;

import org.json.JSONObject;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;

import com.m23.kuotaku.app.listeners.ResponseCallback;

import app.network.request.ServiceRequest;

import com.m23.kuotaku.app.core.AppContainer;

import dialog.ConfirmDialog;
import dialog.LoadingDialog;
import dialog.SimpleAlertDialog;

public class HapusAkunActivity extends AppCompatActivity {
    public UserModel user;
    public RequestQueue session;

    public MaterialToolbar toolbar;
    public MaterialButton deleteButton;

    /**
     * Generated binding for activity_hapus_akun; its user variable feeds the layout's bound views.
     */
    public ActivityHapusAkunBinding binding;

    @Override public final void onCreate(Bundle instance) {
        super.onCreate(instance);

        // Inflated with no parent and then set as content, so the activity's findViewById calls
        // below work only after setContentView.
        binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.activity_hapus_akun, null, false);
        View contentView = binding.getRoot();
        setContentView(contentView);

        // The Intent must carry extras holding a "user" Parcelable, because getExtras() returns
        // null when there are none, and user.getId() is read on confirm.
        Bundle bn = getIntent().getExtras();
        user = bn.getParcelable("user");
        binding.setUser(user);

        session = AppContainer.getInstance(this).apiService;

        toolbar = findViewById(R.id.topAppBar);
        deleteButton = findViewById(R.id.btn_hapusakun);

        MaterialCardView cardHeader = contentView.findViewById(R.id.card_header);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
        // stored primary color must be in a form it accepts, such as #RRGGBB.
        cardHeader.setBackgroundColor(Color.parseColor(SecurePrefs.getPrimaryColor(HapusAkunActivity.this)));

        toolbar.setNavigationOnClickListener(v -> finish());
        toolbar.setTitle(getString(R.string.hapus_akun));

        ThemeColors.applyActivityStatusBar(this);
        ThemeColors.applyToolbarStyle(this, toolbar);
        ThemeColors.applyButtonColor(this, deleteButton);

        // Nothing is sent on tap. The request is built only in onConfirm, and cancelling does
        // nothing.
        deleteButton.setOnClickListener(view -> new ConfirmDialog(HapusAkunActivity.this, AppCompatResources.getDrawable(HapusAkunActivity.this, R.drawable.warning_image), getString(R.string.hapus_akun_confirm), getString(R.string.konfirmasi), new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                // Dismissed first in both callbacks so it never stays open after the request ends.
                LoadingDialog loadingDialog = new LoadingDialog(HapusAkunActivity.this, R.drawable.main_logo_light_small, "", "");

                new ServiceRequest(user.getId(), HapusAkunActivity.this, session, new ResponseCallback() {
                    @Override
                    public void onResponse(JSONObject response){
                        loadingDialog.dismiss();
                        try {
                            BaseResponse res = new BaseResponse(response, HapusAkunActivity.this);

                            if(res.success){
                                new SimpleAlertDialog(HapusAkunActivity.this, R.drawable.ic_check, getString(R.string.berhasil), res.message, () -> {
                                    // Failures in these calls are swallowed so the move to
                                    // LoginActivity below still happens.
                                    try {
                                        Context appContext = getApplicationContext();

                                        // Clear stored login data
                                        SecurePrefs.saveAuthToken(appContext.getApplicationContext(), "");
                                        SecurePrefs.saveBiometricKey(appContext.getApplicationContext(), "", null);

                                        // Update the "loggedin" push topic
                                        FirebaseMessaging.getInstance().unsubscribeFromTopic("loggedin");
                                    }catch (Exception ignored){}
                                    // LoginActivity is started before finish(), so this screen
                                    // leaves the back stack as the login screen appears. The
                                    // "mainactivity" extra is passed as false.
                                    Intent intent = new Intent(HapusAkunActivity.this, LoginActivity.class);
                                    intent.putExtra("mainactivity", false);
                                    HapusAkunActivity.this.startActivity(intent);
                                    HapusAkunActivity.this.finish();
                                });
                            }else{
                                new SimpleAlertDialog(HapusAkunActivity.this, R.drawable.alert_image,  getString(R.string.terjadi_kesalahan), res.message);
                            }
                        }catch (Exception ex){
                            ErrorReporter.reportError(HapusAkunActivity.this, "HapusAkunActivity HapusAkunRequest()", ex);
                            // An unreadable reply is reported and the screen closes after the
                            // alert, without touching the stored login data.
                            new SimpleAlertDialog(HapusAkunActivity.this, R.drawable.alert_image, getString(R.string.terjadi_kesalahan), getString(R.string.request_exception), () -> finish() );
                        }
                    }

                    @Override
                    public Boolean onError(VolleyError error){
                        // On a Volley error only the loading dialog closes, and this screen stays
                        // open.
                        loadingDialog.dismiss();
                        return false;
                    }
                }, 14);



            }
        }));
    }
}
