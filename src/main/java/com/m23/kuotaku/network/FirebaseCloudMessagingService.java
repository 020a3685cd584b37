package com.m23.kuotaku.network;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;

import b0.p;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.m23.kuotaku.R;
import com.m23.kuotaku.activity.TransaksiDetailActivity;
import com.m23.kuotaku.models.common.App;

import dialogs.ImageDialog;

import java.util.Random;

import r.h_2;

import app.messaging.u_2;

public class FirebaseCloudMessagingService extends FirebaseMessagingService {
    @Override
    public void e() {
    }

    @Override
    public void d(u_2 message) {
        // Every exception below is swallowed, so a malformed message produces no dialog or
        // notification and reports nothing.
        try {
            if (((h_2) message.c()).e > 0
                    && message.e() == null
                    && ((App) getApplicationContext()).currentActivity != null
            ) {
                ((App) getApplicationContext()).currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new ImageDialog(
                                ((App) getApplicationContext()).currentActivity,
                                (String) ((h_2) message.c()).getOrDefault("imgurl", null),
                                (String) ((h_2) message.c()).getOrDefault("title", null),
                                (String) ((h_2) message.c()).getOrDefault("body", null)
                        );
                    }
                });
            }

            // Without message.e() no notification is posted; dialog-only messages stop here.
            if (message.e() == null) {
                return;
            }

            b0.u_2 notificationSender = new b0.u_2(this);
            Notification notification = null;
            int notificationId = 1;

            if (((h_2) message.c()).e <= 0) {
                Random random = new Random();
                // Ids fall in 0 to 999.
                notificationId = random.nextInt(1000);
                p nb = new p(this, "Semua");
                nb.t.icon = R.drawable.main_logo_light;
                nb.e = p.b(message.e().a);
                nb.f = p.b(message.e().b);
                nb.j = Notification.PRIORITY_HIGH;
                nb.n = Notification.CATEGORY_PROMO;
                // This branch posts at once and leaves notification null, so the final post does
                // not repeat it.
                notificationSender.a(notificationId, nb.a());
            } else {
                String tipe = (String) ((h_2) message.c()).getOrDefault("tipe", null);
                // A null "tipe" throws NullPointerException, which the outer catch swallows. An
                // unmatched tipe leaves notification null, so nothing is posted.
                switch (tipe) {
                    case "transaksi":
                        try {
                            // The transaction id becomes both the notification id and the request
                            // code, so messages for the same idtrx share an id. A missing or
                            // non-numeric id falls back to a random 0 to 999.
                            notificationId = Integer.parseInt((String) ((h_2) message.c()).getOrDefault("idtrx", null));
                        } catch (Exception e) {
                            Random random = new Random();
                            notificationId = random.nextInt(1000);
                        }

                        Intent intent = new Intent(getApplicationContext(), TransaksiDetailActivity.class);
                        intent.putExtra("idtrx", (String) ((h_2) message.c()).getOrDefault("idtrx", null));

                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // CLEAR_TOP removes activities above an existing TransaksiDetailActivity
                        // instead of stacking another one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        // FLAG_CANCEL_CURRENT drops an earlier pending intent with the same
                        // request code, so the new "idtrx" extra is delivered. FLAG_IMMUTABLE is
                        // required when targeting Android 12 or later.
                        PendingIntent pendingIntent = PendingIntent.getActivity(
                                this,
                                notificationId,
                                intent,
                                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE
                        );

                        p nb = new p(this, "Transaksi");
                        nb.t.defaults = Notification.DEFAULT_ALL;
                        nb.t.flags |= Notification.FLAG_SHOW_LIGHTS;
                        nb.t.icon = R.drawable.main_logo_light;
                        nb.e = p.b(message.e().a);
                        nb.f = p.b(message.e().b);
                        nb.j = Notification.PRIORITY_MAX;
                        nb.n = Notification.CATEGORY_MESSAGE;
                        nb.g = pendingIntent;
                        nb.q = Notification.VISIBILITY_PUBLIC;
                        notification = nb.a();
                        break;
                    case "notif":
                        // These notifications carry no tap action.
                        p notificationBuilderLogin = new p(this, "Login");
                        notificationBuilderLogin.t.icon = R.drawable.main_logo_light;
                        notificationBuilderLogin.e = p.b(message.e().a);
                        notificationBuilderLogin.f = p.b(message.e().b);
                        notificationBuilderLogin.j = Notification.PRIORITY_HIGH;
                        notificationBuilderLogin.n = Notification.CATEGORY_MESSAGE;
                        notification = notificationBuilderLogin.a();
                        break;

                }
            }

            // Null when tipe matched no case.
            if (notification != null) {
                notificationSender.a(notificationId, notification);
            }
        } catch (Exception e) {
        }
    }
}
