package com.m23.kuotaku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.m23.kuotaku.activity.MainActivity;
import com.m23.kuotaku.activity.Splash;
import com.m23.kuotaku.models.objects.UserModel;
import com.m23.kuotaku.utils.SecurePrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Host;
import standin.StandInServer;

/** The start: Splash asks for the session and the config, then opens MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = Host.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Intent startSplash() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Host.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 30_000);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void guestStartOpensMainWithoutUser() {
        Intent next = startSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNull(next.getParcelableExtra("user"));
        assertTrue(server.received("getSettings") && server.received("getConfig"));
    }

    @Test
    public void storedSessionOpensMainWithItsUserAndTheme() {
        SecurePrefs.saveAuthToken(app, server.newSession("081234567890"));
        Intent next = startSplash();
        UserModel user = next.getParcelableExtra("user");
        assertEquals("Toko Maju", user.getNama());
        assertEquals(150000, user.getSaldo());
        assertEquals("#0D47A1", SecurePrefs.getPrimaryColor(app));
    }
}
