/*
 * Start-up screen that checks the session and loads configuration in parallel before moving on.
 * onCreate asks FirebaseMessaging for the device token and calls verifyToken and loadConfig with
 * it, whether the token lookup succeeds or fails. Both callbacks receive this activity.
 * navigateToMain opens MainActivity with the user only when tokenChecked and configLoaded are both
 * true, so it has to be called after each task finishes and does nothing until both have.
 */
package com.m23.kuotaku.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.RequestQueue;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.UserModel;
import com.m23.kuotaku.models.responses.UserSessionResponse;
import com.m23.kuotaku.utils.SecurePrefs;

import callbacks.SplashConfigCallback;
import callbacks.SplashTokenCallback;

import app.network.request.ApiRequest;
import app.network.request.ServiceRequest;

import com.m23.kuotaku.app.core.AppContainer;

public class Splash extends AppCompatActivity {
    public RequestQueue apiService;
    public UserSessionResponse loginResponse;
    /**
     * Both flags start false. They are boxed Booleans, so setting either to null would make the
     * check in navigateToMain throw on unboxing.
     */
    public Boolean tokenChecked = false;
    public Boolean configLoaded = false;
    /**
     * Holds this instance so the static helpers and the anonymous Firebase listeners have an
     * explicit reference to the activity.
     */
    public Splash activity;
    public ConstraintLayout rootLayout;

    public static void verifyToken(Splash activity, String token) {
        new ServiceRequest(token, activity, activity.apiService, new SplashTokenCallback(activity, token),
                10);
    }

    public static void loadConfig(Splash activity, String token) {
        new ApiRequest(activity, activity.apiService, new SplashConfigCallback(activity, token), 13);
    }

    public static void navigateToMain(Splash activity) {
        if (activity.tokenChecked && activity.configLoaded) {
            // loginResponse must already hold a UserModel in data by the time both flags are true,
            // or this cast and dereference fail.
            UserModel user = (UserModel) activity.loginResponse.data;

            Intent i = new Intent(activity.activity, MainActivity.class);
            i.putExtra("user", user);
            activity.startActivity(i);
            activity.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        apiService = AppContainer.getInstance(this).apiService;

        activity = this;

        rootLayout = findViewById(R.id.constraintlayout);

        com.m23.kuotaku.utils.ThemeColors.applyActivityStatusBar(this);

        // The whole background takes the stored primary colour; parseColor throws if the value is
        // not a valid colour string.
        rootLayout.setBackgroundColor(Color.parseColor(SecurePrefs.getPrimaryColor(this)));

        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        Task<String> tokenTask = messaging.getToken();
        tokenTask.addOnSuccessListener(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String token) {
                verifyToken(activity, token);
                loadConfig(activity, token);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // When no token is available, both requests still run with an empty string in its
                // place, so start-up is not blocked.
                verifyToken(activity, "");
                loadConfig(activity, "");
            }
        });
    }
}
