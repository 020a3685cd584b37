/*
 * Checks how the app starts against the StandInServer. Splash is built and left to run until it
 * starts its next activity, and the tests read that intent. The guest start and the start with a
 * saved session token show what Splash passes on to MainActivity. The last test feeds that same
 * intent into MainActivity and walks the bottom navigation. Host.start gives each test its server,
 * and tearDown stops it before Host.release.
 */
package com.m23.kuotaku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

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

import app.auth.AccountFragment;
import app.auth.HistoryFragment;
import app.auth.HomeFragment;
import app.auth.InboxFragment;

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
        Host.release();
    }

    private Intent startSplash() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Waits up to 30 seconds for Splash to start an activity. peek leaves the intent in place
        // so that the next line can take it.
        Host.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 30_000);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void guestStartOpensMainWithoutUser() {
        Intent next = startSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // With no saved token, Splash passes no "user" extra, yet it still asks the server for
        // both the settings and the config.
        assertNull(next.getParcelableExtra("user"));
        assertTrue(server.received("getSettings") && server.received("getConfig"));
    }

    @Test
    public void storedSessionOpensMainWithItsUserAndTheme() {
        // The token of a new server session is saved before Splash runs, so Splash finds a stored
        // session and loads that user with its name, balance and theme colour.
        SecurePrefs.saveAuthToken(app, server.newSession("081234567890"));
        Intent next = startSplash();
        UserModel user = next.getParcelableExtra("user");
        assertEquals("Toko Maju", user.getNama());
        assertEquals(150000, user.getSaldo());
        assertEquals("#0D47A1", SecurePrefs.getPrimaryColor(app));
    }

    @Test
    public void startShowsHomeWithTheUserAndEachTabOpens() {
        SecurePrefs.saveAuthToken(app, server.newSession("081234567890"));
        // MainActivity is started with the intent that Splash produced, so it gets the same "user"
        // extra as in a real start.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, startSplash()).setup().get();
        Host.idleUntil(() -> Host.texts(main.getWindow().getDecorView()).contains("Toko Maju"), 20_000);
        assertTrue(fragment(main) instanceof HomeFragment);
        BottomNavigationView nav = main.findViewById(R.id.main_bottom_nav);
        // The two arrays are read in pairs: the payment tab shows AccountFragment, and ending on
        // Home checks that the first screen comes back.
        int[] tabs = {R.id.menu_history, R.id.menu_payment, R.id.menu_inbox, R.id.menu_home};
        Class<?>[] screens = {HistoryFragment.class, AccountFragment.class, InboxFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            nav.setSelectedItemId(tabs[i]);
            // Gives the fragment transaction of the tab switch time to run before the frame is
            // read.
            Host.settle(300);
            assertEquals(screens[i], fragment(main).getClass());
        }
    }

    private static Fragment fragment(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_frame);
    }
}
