/*
 * Checks how incoming push messages become notifications or dialogs. Each test builds a
 * RemoteMessage with push and hands it straight to a new FirebaseCloudMessagingService. It then
 * inspects what the Robolectric notification manager shadow recorded, or which dialog appeared.
 * setUp starts the server through Host before every test, and tearDown stops it and releases Host
 * afterwards.
 */
package com.m23.kuotaku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import java.util.Arrays;

import com.google.firebase.messaging.RemoteMessage;
import com.m23.kuotaku.activity.MainActivity;
import com.m23.kuotaku.activity.TransaksiDetailActivity;
import com.m23.kuotaku.network.FirebaseCloudMessagingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import standin.Host;
import standin.StandInServer;

/** Push messages the host hands to the app's FirebaseCloudMessagingService. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);
    /**
     * The shadow of the same manager records each posted notification under the id it was posted
     * with, so a transaction push can be looked up by its transaction id.
     */
    private final ShadowNotificationManager posted = shadowOf(manager);

    @Before
    public void setUp() throws Exception {
        server = Host.start();
    }

    @After
    public void tearDown() {
        server.stop();
        Host.release();
    }

    /** A message as FCM delivers it: a notification part (title, body) when title is given, plus data pairs. */
    private void push(String title, String... data) {
        RemoteMessage.Builder b = new RemoteMessage.Builder("kuotaku@fcm.googleapis.com");
        // With gcm.n.e set to 1 the built message reports a notification part holding this title
        // and body. The body is always "isi " plus the title, which is why the general channel
        // check expects "isi Promo".
        if (title != null) b.addData("gcm.n.e", "1").addData("gcm.n.title", title).addData("gcm.n.body", "isi " + title);
        // The varargs are read as key, value pairs, so an odd count would throw on the last key.
        for (int i = 0; i < data.length; i += 2) b.addData(data[i], data[i + 1]);
        // The service method is called directly on this thread, so assertions can follow as soon
        // as push returns.
        Robolectric.setupService(FirebaseCloudMessagingService.class).onMessageReceived(b.build());
    }

    @Test
    public void transaksiPushOpensTheTransactionDetail() throws Exception {
        push("Transaksi Sukses", "tipe", "transaksi", "idtrx", "4521");
        // The notification is found under id 4521, the idtrx value, so transaction pushes must be
        // posted under that id.
        Notification n = posted.getNotification(4521);
        assertEquals("Transaksi", n.getChannelId());
        assertTrue(manager.getNotificationChannel("Transaksi") != null);
        assertEquals("Transaksi Sukses", n.extras.getString(Notification.EXTRA_TITLE));
        // getSavedIntent exposes the intent inside the PendingIntent, so the tap target is checked
        // without firing it.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(TransaksiDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("4521", open.getStringExtra("idtrx"));
    }

    @Test
    public void dataOnlyPushShowsTheImageDialogOverTheOpenScreen() {
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        // A null title builds no notification part, so imgurl, title and body arrive only as data.
        push(null, "imgurl", "file:///promo/gambar.png", "title", "Promo Pulsa", "body", "Diskon 10%");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(Host.texts(dialog.getWindow().getDecorView()).containsAll(Arrays.asList("Promo Pulsa", "Diskon 10%")));
        // The dialog takes the place of a notification, so nothing is posted.
        assertTrue(posted.getAllNotifications().isEmpty());
        dialog.findViewById(R.id.dialog_ok).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void otherMessagesPostOnTheirChannelOrNothing() {
        push("Login Baru", "tipe", "notif");
        push("Info", "tipe", "promo");               // unknown tipe: nothing
        push("Tanpa tipe", "idtrx", "7");           // no tipe: nothing
        push(null, "title", "Gambar", "body", "x");  // data only, no screen open: nothing
        // Of the four pushes only the one with tipe notif posts.
        assertEquals(1, posted.size());
        Notification login = posted.getAllNotifications().get(0);
        assertEquals("Login", login.getChannelId());
        assertNull(login.contentIntent);
        // No activity is built in this test, which is why the data-only push shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        // cancelAll empties the recorded list so that index 0 and size refer only to the pushes
        // that follow.
        manager.cancelAll();
        push("Promo");                               // no data: the general channel
        assertEquals("Semua", posted.getAllNotifications().get(0).getChannelId());
        assertEquals("isi Promo", posted.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));

        manager.cancelAll();
        push("Diproses", "tipe", "transaksi", "idtrx", "88");
        // Both pushes carry idtrx 88 and so share one notification id. The second replaces the
        // first: size stays 1 and the later title remains.
        push("Sukses", "tipe", "transaksi", "idtrx", "88"); // same transaction: one notification, updated
        assertEquals(1, posted.size());
        assertEquals("Sukses", posted.getNotification(88).extras.getString(Notification.EXTRA_TITLE));
    }
}
