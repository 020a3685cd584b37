/*
 * Runs the phone-number login as a three-step fragment flow in one container: number entry, choice
 * of OTP channel, then OTP input. Each fragment reports back through its listener interface.
 * onNomorSubmitted stores the number, onOtpChannelSelected asks the server to send a code and
 * keeps the returned token, and onOtpSubmit sends token and code, stores the auth values and
 * routes onward. stepCount tracks the depth of the flow so onBackPressed knows when backing out
 * should leave the activity. The SMS receiver is registered in onCreate and unregistered in
 * onDestroy, so those two calls stay paired.
 */
package com.m23.kuotaku.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.messaging.FirebaseMessaging;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.UserModel;
import com.m23.kuotaku.models.responses.AuthResponse;
import com.m23.kuotaku.models.responses.LoginResponse;
import com.m23.kuotaku.utils.CryptoHelper;
import com.m23.kuotaku.utils.ErrorReporter;
import com.m23.kuotaku.utils.SecurePrefs;
import com.m23.kuotaku.utils.SmsReceiver;
import com.m23.kuotaku.utils.ThemeColors;

import org.json.JSONObject;

import app.auth.ChooseOtpFragment;
import app.auth.NomorLoginFragment;
import app.auth.OtpInputFragment;

import requests.LoginOtpRequest;
import app.network.request.ServiceRequest;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;

import com.m23.kuotaku.app.listeners.ResponseCallback;

import com.m23.kuotaku.app.core.AppContainer;

import dialog.LoadingDialog;
import dialog.SimpleAlertDialog;

public class LoginActivity extends AppCompatActivity implements NomorLoginFragment.NomorLoginListener,
        OtpInputFragment.OtpFragmentListener, ChooseOtpFragment.ChooseOtpListener
{
    public static final int ZERO = 0;

    public NomorLoginFragment phoneFragment;
    public ChooseOtpFragment methodFragment;
    public OtpInputFragment otpFragment;

    public FrameLayout fragmentContainer;
    /**
     * Built with this activity at field initialisation; it only receives broadcasts between
     * registerReceiver in onCreate and unregisterReceiver in onDestroy.
     */
    public SmsReceiver smsReceiver = new SmsReceiver(this);

    public RequestQueue userSession;

    // To send to next api request
    public String otpToken, phoneNumber;
    /**
     * Defaults to true: unless the caller passes "mainactivity" as false, a finished login for a
     * registered user returns a result instead of starting MainActivity.
     */
    public boolean isFromMain = true;
    /**
     * 0 on the number screen, 1 on channel choice, 2 on OTP input; onBackPressed steps it down and
     * onOtpCancel resets it to 0.
     */
    public int stepCount = ZERO;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        fragmentContainer = findViewById(R.id.fragment_container);

        // Kept in a field because onOtpCancel later writes its message into this fragment's
        // otpCountView.
        phoneFragment = new NomorLoginFragment();
        userSession = AppContainer.getInstance(this).apiService;

        ThemeColors.applyActivityStatusBar(this);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // The first screen is not put on the back stack, so back from it reaches an empty stack
        // and leaves the activity.
        ft.replace(fragmentContainer.getId(), phoneFragment);
        ft.commit();

        if (getIntent().hasExtra("mainactivity")) {
            isFromMain = getIntent().getExtras().getBoolean("mainactivity");
        }
        // Listens for the OTP SMS while the login screen is open.
        registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
        // RECEIVE_SMS is requested only when not yet granted; no result handler is overridden
        // here, so the receiver simply gets no SMS broadcasts until permission exists.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.RECEIVE_SMS }, 23);
        }
    }

    @Override
    public final void onDestroy() {
        unregisterReceiver(smsReceiver);
        super.onDestroy();
    }

    @Override
    public final void onNomorSubmitted(String phoneNumberText) {
        // Spaces are stripped, e.g. "0812 3456 789" becomes "08123456789", and this stored form
        // goes to the channel fragment and to the send-code request.
        this.phoneNumber = phoneNumberText.replace(" ", "");

        methodFragment = new ChooseOtpFragment();
        Bundle nomor = new Bundle();
        nomor.putString("nomor", this.phoneNumber);
        methodFragment.setArguments(nomor);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        ft.replace(fragmentContainer.getId(), methodFragment);
        // The back-stack entry is named so that onOtpChannelSelected can pop it by name once the
        // code has been sent.
        ft.addToBackStack("pilih_metode");
        ft.commit();

        // 0 becomes 1 on the channel screen.
        stepCount++;
    }

    @Override
    public final void onOtpChannelSelected(final int channel) {
        final LoadingDialog loading = new LoadingDialog(
            LoginActivity.this,
            R.drawable.main_logo_light_small,
            "",
            ""
        );

        // The channel comes from ChooseOtpFragment and is sent unchanged; only channels 1 and 2
        // get matching handling on success.
        new ServiceRequest(
            phoneNumber,
            channel,
            LoginActivity.this,
            userSession,
            new ResponseCallback() {
                @Override
                public void onResponse(JSONObject responseJson) {
                    try {
                        loading.dismiss();
                        LoginResponse reply = new LoginResponse(responseJson, LoginActivity.this);
                        if (reply.success) {
                            // The token is kept for onOtpSubmit, which sends it together with the
                            // entered code.
                            otpToken = reply.token;
                            // Channel 1 gets a plain OTP screen, and channel 2 also receives the
                            // call-center number from the reply under "nomorcenter". Any other
                            // value leaves otpFragment as it was before.
                            switch(channel) {
                                case 1:
                                    otpFragment = new OtpInputFragment();
                                    break;
                                case 2:
                                    String callCenter = reply.callCenterNumber;
                                    otpFragment = new OtpInputFragment();
                                    Bundle center = new Bundle();
                                    center.putString("nomorcenter", callCenter);
                                    otpFragment.setArguments(center);

                                    break;
                                default:
                                    break;
                            }

                            // 1 becomes 2 on the OTP screen.
                            stepCount++;
                            FragmentManager fm = getSupportFragmentManager();
                            // Popping "pilih_metode" inclusively removes the channel screen, so
                            // back from OTP input returns to the number screen; this matches
                            // onBackPressed subtracting 2 at step 2.
                            fm.popBackStack("pilih_metode", FragmentManager.POP_BACK_STACK_INCLUSIVE);

                            FragmentTransaction ft = fm.beginTransaction();

                            ft.replace(fragmentContainer.getId(), otpFragment);
                            ft.addToBackStack("otp_input");
                            ft.commit();
                        } else {
                            // On failure the channel screen stays and stepCount is unchanged, so
                            // the user can pick a channel again.
                            new SimpleAlertDialog(
                                LoginActivity.this,
                                R.drawable.alert_image,
                                getString(R.string.login_gagal),
                                reply.message
                            );
                        }
                    } catch (Exception e) {
                        // A parse or UI error is reported and shown as a generic request error;
                        // the flow does not advance.
                        ErrorReporter.reportError(LoginActivity.this, "LoginActivity LoginNomorRequest()", e);
                        new SimpleAlertDialog(
                            LoginActivity.this,
                            R.drawable.alert_image,
                            getString(R.string.terjadi_kesalahan),
                            getString(R.string.request_exception)
                        );
                    }
                }

                @Override
                public Boolean onError(VolleyError error) {
                    // A network error only removes the loading dialog here.
                    loading.dismiss();
                    return false;
                }
            }
        );
    }

    @Override
    public final void onOtpSubmit(final String otp, final LoadingDialog loading) {
        // The request is started from a new thread; the UI work in the success and failure
        // branches is posted back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                new LoginOtpRequest(
                    otpToken,
                    otp,
                    LoginActivity.this,
                    userSession,
                    new ResponseCallback() {
                        @Override
                        public void onResponse(JSONObject responseObject) {
                            try {
                                loading.dismiss();
                                final AuthResponse authResponse = new AuthResponse(responseObject, LoginActivity.this);

                                if (authResponse.success) {
                                    // The auth value goes through CryptoHelper.decryptWithKeystore
                                    // before SecurePrefs stores it, while authKey is stored as
                                    // received under a key built from R.string.authkey_key.
                                    SecurePrefs.saveAuthToken(
                                        getApplicationContext(),
                                        CryptoHelper.decryptWithKeystore(LoginActivity.this, authResponse.auth)
                                    );
                                    Context applicationContext = getApplicationContext();
                                    String authKey = authResponse.authKey;
                                    SharedPreferences.Editor editor = SecurePrefs.getEncryptedPrefs(applicationContext).edit();
                                    String authKeyName = SecurePrefs.buildPrefKey(applicationContext, R.string.authkey_key);
                                    editor.putString(authKeyName, authKey);
                                    // apply() writes to disk in the background, but the value is
                                    // visible in the in-memory preferences at once.
                                    editor.apply();

                                    // Queues the "loggedin" topic task on Firebase Messaging
                                    FirebaseMessaging.getInstance().subscribeToTopic("loggedin");

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            boolean registered = authResponse.registered;
                                            UserModel user = authResponse.user;

                                            Intent chainIntent;
                                            // An unregistered number goes to RegisterActivity with
                                            // the phone number. A registered user either goes back
                                            // to the caller with result code 3, which
                                            // MainActivity.onActivityResult checks, or gets a new
                                            // MainActivity when the login was not opened from
                                            // there. finish() runs in all three cases.
                                            if (!registered) {
                                                chainIntent = new Intent(LoginActivity.this, RegisterActivity.class)
                                                    .putExtra("nomor", phoneNumber);
                                            } else {
                                                if (isFromMain) {
                                                    setResult(3, new Intent().putExtra("user", user));
                                                    chainIntent = null;
                                                } else {
                                                    chainIntent = new Intent(LoginActivity.this, MainActivity.class);
                                                }
                                            }

                                            if (chainIntent != null) {
                                                startActivity(chainIntent);
                                            }
                                            finish();
                                        }
                                    });
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            OtpInputFragment fragment = otpFragment;
                                            int remainingTries = authResponse.remainingTries;
                                            // Zero or fewer tries ends the attempt: the OTP screen
                                            // is popped at once and onOtpCancel resets the flow.
                                            // Otherwise, e.g. with remainingTries 2, "Tersisa 2
                                            // Kali Lagi" appears both in the dialog and in the
                                            // countdown text.
                                            if (remainingTries <= 0) {
                                                fragment.countdownText.setText(fragment.getString(R.string.otphabis));
                                                getSupportFragmentManager().popBackStackImmediate();
                                                onOtpCancel(getString(R.string.otphabis));
                                            } else {
                                                new SimpleAlertDialog(
                                                    fragment.context,
                                                    R.drawable.alert_image,
                                                    "Otp Salah",
                                                    "Tersisa " + remainingTries + " Kali Lagi"
                                                );
                                                String remainingText = "Tersisa " + remainingTries + " Kali Lagi";
                                                fragment.countdownText.setText(remainingText);
                                            }
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                ErrorReporter.reportError(LoginActivity.this, "LoginActivity LoginOtpRequest()", e);
                                new SimpleAlertDialog(
                                    LoginActivity.this,
                                    R.drawable.alert_image,
                                    getString(R.string.terjadi_kesalahan),
                                    getString(R.string.request_exception)
                                );
                            }
                        }

                        @Override
                        public Boolean onError(VolleyError error) {
                            loading.dismiss();
                            return false;
                        }
                    }
                );
            }
        }).start();
    }

    @Override
    public final void onHomeClicked() {
        // When opened from MainActivity, finishing returns there; otherwise a fresh MainActivity
        // is started first.
        if (!isFromMain) {
            Intent main = new Intent(this, MainActivity.class);
            // The cast selects the Parcelable overload, so the "user" extra exists with a null
            // value and MainActivity's hasExtra("user") check is true.
            main.putExtra("user", (Parcelable) null);
            startActivity(main);
        }
        finish();
    }

    @Override
    public final void onOtpCancel(String message) {
        // Writes the message on the number screen and clears token, number and step so the next
        // attempt starts from scratch.
        phoneFragment.otpCountView.setText(message);
        otpToken = null;
        phoneNumber = null;
        stepCount = ZERO;
    }

    @Override
    public final void onBackPressed() {
        // super pops one back-stack entry, or finishes when the stack is empty, and stepCount is
        // then brought back into line.
        super.onBackPressed();
        switch (stepCount) {
            // At step 0 the stack was empty, so super has already finished; outside the
            // MainActivity path a MainActivity is started so the user lands somewhere.
            case 0:
                if (!isFromMain) {
                    Intent main = new Intent(this, MainActivity.class);
                    main.putExtra("user", (Parcelable) null);
                    startActivity(main);
                    finish();
                }
                break;
            // From OTP input the channel entry was already popped, so one back lands on the number
            // screen and the step drops straight to 0.
            case 2:
                stepCount -= 2;
                break;
            case 1:
                stepCount -= 1;
                break;
            default:
                break;
        }
    }
}
