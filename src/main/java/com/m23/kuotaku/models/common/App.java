/*
 * Sets up the app process. On Android 8 and later it registers three notification channels: one
 * high-importance channel for transaction status and two default-importance ones for general and
 * user notices. Each channel gets vibration and public lock-screen visibility, and on Android 10
 * and later, bubbles are allowed. The class also holds the user, a session count and the current
 * activity as public fields for other code to read and write.
 */
package com.m23.kuotaku.models.common;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.m23.kuotaku.models.objects.UserModel;

public class App extends Application {
    /**
     * None of these fields is assigned in this class, apart from the session count's starting
     * value of 0.
     */
    public UserModel user;
    public int sessionCount = 0;

    public Activity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();

        Handler handler = new Handler(Looper.getMainLooper());

        // Notification channels exist only from Android 8 (API 26); below that, nothing is
        // registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // The first argument is the channel id that a notification must name to land in this
            // channel.
            NotificationChannel transaksiChannel = new NotificationChannel("Transaksi", "Pemberitahuan Transaksi", NotificationManager.IMPORTANCE_HIGH);
            transaksiChannel.setDescription("Notifikasi Untuk Status Transaksi");
            // setAllowBubbles needs Android 10 (API 29).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                transaksiChannel.setAllowBubbles(true);
            }
            transaksiChannel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            transaksiChannel.enableVibration(true);

            NotificationChannel globalChannel = new NotificationChannel("Semua", "Pemberitahuan Umum", NotificationManager.IMPORTANCE_DEFAULT);
            globalChannel.setDescription("Pemberitahuan Ke Semua");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                globalChannel.setAllowBubbles(true);
            }
            globalChannel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            globalChannel.enableVibration(true);

            NotificationChannel userNotififcation = new NotificationChannel("Login", "Pemberitahuan Pengguna", NotificationManager.IMPORTANCE_DEFAULT);
            userNotififcation.setDescription("Pemberitahuan Ke Pengguna");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                userNotififcation.setAllowBubbles(true);
            }
            userNotififcation.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            userNotififcation.enableVibration(true);

            // Creating a channel whose id already exists does not reset settings the user has
            // changed, so this can run on every launch.
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(transaksiChannel);
            notificationManager.createNotificationChannel(globalChannel);
            notificationManager.createNotificationChannel(userNotififcation);
        }
    }


}
