package com.m23.kuotaku.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.firebase.messaging.FirebaseMessaging;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.UserModel;
import com.m23.kuotaku.models.responses.UserSessionResponse;
import com.m23.kuotaku.utils.SecurePrefs;

import k8.SplashConfigCallback;
import k8.SplashTokenCallback;

import l4.j_2;

import q1.o_2;

import app.network.request.ApiRequest;
import app.network.request.ServiceRequest;

import y8.AppContainer;

/**
 * Startup waits on two independent requests, the token check and the config load. MainActivity
 * opens only once both have finished, in either order.
 */
public class Splash extends f.d_2 {
    public o_2 apiService;
    public UserSessionResponse loginResponse;
    /**
     * Both flags must be true before navigateToMain moves on.
     */
    public Boolean tokenChecked = false;
    public Boolean configLoaded = false;
    public Splash activity;
    public ConstraintLayout rootLayout;

    public static void verifyToken(Splash activity, String token) {
        new ServiceRequest(token, activity, activity.apiService, new SplashTokenCallback(activity, token),
                10);
    }

    public static void loadConfig(Splash activity, String token) {
        new ApiRequest(activity, activity.apiService, new SplashConfigCallback(activity, token), 13);
    }

    /**
     * Can be called repeatedly; it acts only when both flags are true. By then loginResponse must
     * be non-null and its data a UserModel, or this throws.
     */
    public static void navigateToMain(Splash activity) {
        if (activity.tokenChecked && activity.configLoaded) {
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

        apiService = (o_2) AppContainer.getInstance(this).requestQueue;

        activity = this;

        rootLayout = findViewById(R.id.constraintlayout);

        com.m23.kuotaku.utils.ThemeColors.applyActivityStatusBar(this);

        rootLayout.setBackgroundColor(Color.parseColor(SecurePrefs.getPrimaryColor(this)));

        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        q6.a_2 instanceId = messaging.b;
        l4.i_2 tokenTask;
        // Both branches yield a task whose String result is used as the messaging token.
        if (instanceId != null) {
            tokenTask = instanceId.b();
        } else {
            j_2 taskSource = new j_2<>();
            messaging.h.execute(new k3.e(3, messaging, taskSource));
            tokenTask = taskSource.a;
        }
        tokenTask.d(new l4.f_2() {
            @Override
            public void c(Object result) {
                String token = (String) result;
                verifyToken(activity, token);
                loadConfig(activity, token);
            }
        }).o(new l4.e() {
            @Override
            public void d(Exception e) {
                // If no token is available, both requests still go out with an empty token, so
                // startup does not stall.
                verifyToken(activity, "");
                loadConfig(activity, "");
            }
        });
    }
}
