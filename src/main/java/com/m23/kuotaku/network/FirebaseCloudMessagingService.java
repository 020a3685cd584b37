/*
 * Handles incoming cloud messages two ways. A data-only message, received while the App holds a
 * current activity, passes its imgurl, title and body entries to a new ImageDialog on that
 * activity's UI thread. A message with a notification payload becomes a system notification: with
 * no data on the Semua channel under a random id, otherwise by its tipe entry, where transaksi
 * opens TransaksiDetailActivity for the given idtrx and notif goes to the Login channel.
 */
package com.m23.kuotaku.network;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.m23.kuotaku.R;
import com.m23.kuotaku.activity.TransaksiDetailActivity;
import com.m23.kuotaku.models.common.App;
import com.m23.kuotaku.utils.ErrorReporter;

import dialogs.ImageDialog;

import java.util.Random;

public class FirebaseCloudMessagingService extends FirebaseMessagingService {
    @Override
    public void onDeletedMessages() {
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Every exception below is reported; a malformed message produces no dialog or
        // notification.
        try {
            // All three conditions must hold; a data-only message arriving with no current
            // activity gets no dialog and then stops at the return below.
            if (message.getData().size() > 0
                    && message.getNotification() == null
                    && ((App) getApplicationContext()).currentActivity != null
            ) {
                ((App) getApplicationContext()).currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new ImageDialog(
                                ((App) getApplicationContext()).currentActivity,
                                message.getData().getOrDefault("imgurl", null),
                                message.getData().getOrDefault("title", null),
                                message.getData().getOrDefault("body", null)
                        );
                    }
                });
            }

            // Without a notification payload no notification is posted; dialog-only messages stop here.
            if (message.getNotification() == null) {
                return;
            }

            NotificationManagerCompat notificationSender = NotificationManagerCompat.from(this);
            Notification notification = null;
            // The notif branch keeps this value, so every notif notification uses id 1 and
            // replaces the one before it.
            int notificationId = 1;

            // This branch posts on its own and leaves notification null, so the final notify is
            // skipped.
            if (message.getData().size() <= 0) {
                Random random = new Random();
                // Ids run from 0 to 999; reusing an id still on screen replaces that notification.
                notificationId = random.nextInt(1000);
                NotificationCompat.Builder nb = new NotificationCompat.Builder(this, "Semua");
                nb.setSmallIcon(R.drawable.main_logo_light);
                nb.setContentTitle(message.getNotification().getTitle());
                nb.setContentText(message.getNotification().getBody());
                nb.setPriority(Notification.PRIORITY_HIGH);
                nb.setCategory(Notification.CATEGORY_PROMO);
                notificationSender.notify(notificationId, nb.build());
            } else {
                String tipe = message.getData().getOrDefault("tipe", null);
                // A null "tipe" throws NullPointerException, which the outer catch reports. An
                // unmatched tipe leaves notification null, so nothing is posted.
                switch (tipe) {
                    case "transaksi":
                        try {
                            // A numeric idtrx becomes the id, so updates for one transaction
                            // replace each other; a missing or non-numeric idtrx falls back to a
                            // random id below 1000.
                            notificationId = Integer.parseInt(message.getData().getOrDefault("idtrx", null));
                        } catch (Exception e) {
                            Random random = new Random();
                            notificationId = random.nextInt(1000);
                        }

                        Intent intent = new Intent(getApplicationContext(), TransaksiDetailActivity.class);
                        intent.putExtra("idtrx", message.getData().getOrDefault("idtrx", null));

                        // Starting an activity from a service context needs
                        // FLAG_ACTIVITY_NEW_TASK; CLEAR_TOP removes any activities above an
                        // existing instance in that task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        // The notification id serves as request code, giving one PendingIntent per
                        // id; FLAG_CANCEL_CURRENT replaces an earlier one with the same id so its
                        // idtrx extra is current, and recent platforms require a mutability flag
                        // such as FLAG_IMMUTABLE.
                        PendingIntent pendingIntent = PendingIntent.getActivity(
                                this,
                                notificationId,
                                intent,
                                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE
                        );

                        NotificationCompat.Builder nb = new NotificationCompat.Builder(this, "Transaksi");
                        nb.setDefaults(Notification.DEFAULT_ALL);
                        nb.setSmallIcon(R.drawable.main_logo_light);
                        nb.setContentTitle(message.getNotification().getTitle());
                        nb.setContentText(message.getNotification().getBody());
                        // Priority only matters where notification channels do not apply;
                        // otherwise the Transaksi channel's importance decides, and public
                        // visibility shows the full text on the lock screen.
                        nb.setPriority(Notification.PRIORITY_MAX);
                        nb.setCategory(Notification.CATEGORY_MESSAGE);
                        nb.setContentIntent(pendingIntent);
                        nb.setVisibility(Notification.VISIBILITY_PUBLIC);
                        notification = nb.build();
                        break;
                    case "notif":
                        NotificationCompat.Builder notificationBuilderLogin = new NotificationCompat.Builder(this, "Login");
                        notificationBuilderLogin.setSmallIcon(R.drawable.main_logo_light);
                        notificationBuilderLogin.setContentTitle(message.getNotification().getTitle());
                        notificationBuilderLogin.setContentText(message.getNotification().getBody());
                        notificationBuilderLogin.setPriority(Notification.PRIORITY_HIGH);
                        notificationBuilderLogin.setCategory(Notification.CATEGORY_MESSAGE);
                        notification = notificationBuilderLogin.build();
                        break;

                }
            }

            if (notification != null) {
                notificationSender.notify(notificationId, notification);
            }
        } catch (Exception e) {
            ErrorReporter.reportError(this, "FirebaseCloudMessagingService onMessageReceived()", e);
        }
    }
}
