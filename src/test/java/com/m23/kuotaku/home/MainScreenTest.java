/*
 * Runs MainActivity's Home tab against the StandInServer, either as a guest or with a new session.
 * start() saves the token (an empty one for a guest) and builds the activity. It waits until the
 * category list holds as many items as the server's "kategori" array, then lays the window out so
 * that rows exist for the text and cell lookups. Expected names, balances, colours and counts are
 * read from the server's state, so the tests follow whatever data the server holds.
 */
package com.m23.kuotaku.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.m23.kuotaku.R;
import com.m23.kuotaku.activity.KategoriMenuActivity;
import com.m23.kuotaku.activity.LoginActivity;
import com.m23.kuotaku.activity.MainActivity;
import com.m23.kuotaku.activity.TopupActivity;
import com.m23.kuotaku.models.objects.KategoriMenuModel;
import com.m23.kuotaku.models.objects.KategoriModel;
import com.m23.kuotaku.utils.CurrencyFormatter;
import com.m23.kuotaku.utils.SecurePrefs;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Host;
import standin.StandInServer;

/** MainActivity and its Home tab on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private static final String NOMOR = "081234567890";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.start();
    }

    @After
    public void tearDown() {
        server.stop();
        Host.release();
    }

    private MainActivity start(boolean signedIn) {
        Context context = RuntimeEnvironment.getApplication();
        SecurePrefs.saveAuthToken(context, signedIn ? server.newSession(NOMOR) : "");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView categories = activity.findViewById(R.id.kategoriListView);
        int count = server.state.getAsJsonArray("kategori").size();
        // Waiting on the full count, not just on the first item, makes sure the whole category
        // list has loaded before layout.
        Host.idleUntil(() -> categories.getAdapter().getItemCount() == count, 15_000);
        layout(activity);
        return activity;
    }

    private static void layout(MainActivity activity) {
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out the decor view at 720×2560 makes the RecyclerViews create their
        // rows, which menuCell and the text lookups need.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 2560);
    }

    private static List<String> texts(MainActivity activity) {
        return Host.texts(activity.getWindow().getDecorView());
    }

    private com.google.gson.JsonObject category(int index) {
        return server.state.getAsJsonArray("kategori").get(index).getAsJsonObject();
    }

    private static View menuCell(MainActivity activity, int category, int cell) {
        RecyclerView categories = activity.findViewById(R.id.kategoriListView);
        // Each category row holds its own menu list, so a cell is found in two steps: first the
        // category's row, then the menu row inside it.
        RecyclerView menus = categories.findViewHolderForAdapterPosition(category).itemView.findViewById(R.id.kategoriMenuListView);
        return menus.findViewHolderForAdapterPosition(cell).itemView;
    }

    @Test
    public void aGuestSeesTheGuestCardTheBannersAndTheCategories() {
        MainActivity activity = start(false);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_home_guest).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.card_home_user).getVisibility());
        ViewPager2 banners = activity.findViewById(R.id.viewpager_banner);
        int bannerCount = server.state.getAsJsonArray("banner").size();
        // Banners load separately from the categories, so the test waits until the pager holds one
        // page for each server banner.
        Host.idleUntil(() -> banners.getAdapter() != null && banners.getAdapter().getItemCount() == bannerCount, 10_000);
        List<String> texts = texts(activity);
        assertTrue(texts.toString(), texts.contains(category(0).get("title").getAsString()));
        // "Lainnya" is the more cell, shown for a category that has more menus than it displays.
        assertTrue(texts.toString(), texts.contains("Lainnya"));

        activity.findViewById(R.id.btn_masuk).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSignedInUserSeesNameAndBalanceAndTheStoredColours() {
        MainActivity activity = start(true);
        Host.idleUntil(() -> activity.findViewById(R.id.card_home_user).getVisibility() == View.VISIBLE, 10_000);
        // Once the user card is visible, a short pause lets the rest of the screen settle before
        // its texts are read.
        Host.settle(300);
        assertEquals(View.GONE, activity.findViewById(R.id.card_home_guest).getVisibility());
        List<String> texts = texts(activity);
        assertTrue(texts.toString(), texts.contains(server.user(NOMOR).get("nama").getAsString()));
        // The balance is expected in the form that CurrencyFormatter.format gives for the server's
        // saldo.
        assertTrue(texts.toString(), texts.contains(CurrencyFormatter.format(server.user(NOMOR).get("saldo").getAsLong())));
        // The colours come from the server's config and are kept in SecurePrefs.
        assertEquals(server.state.getAsJsonObject("config").get("primarycolor").getAsString(), SecurePrefs.getPrimaryColor(activity));
        assertEquals(server.state.getAsJsonObject("config").get("secondarycolor").getAsString(), SecurePrefs.getSecondaryColor(activity));

        activity.findViewById(R.id.btn_topup).performClick();
        assertEquals(TopupActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theBannersAdvanceByThemselves() {
        MainActivity activity = start(false);
        ViewPager2 banners = activity.findViewById(R.id.viewpager_banner);
        // Nothing touches the pager here, so reaching page 1 within 15 seconds shows that it turns
        // by itself.
        Host.idleUntil(() -> banners.getAdapter() != null && banners.getCurrentItem() == 1, 15_000);
    }

    @Test
    public void theMoreCellOpensTheCategoryAndAMenuOpensItsScreen() {
        MainActivity activity = start(false);
        // The first category has more menus than it shows: its last cell is "Lainnya".
        int more = category(0).get("max_menu").getAsInt();
        // Menus shown at cells 0 to max_menu − 1 leave the more cell at index max_menu. For a
        // max_menu of 4, that is cell 4, the fifth.
        menuCell(activity, 0, more).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(KategoriMenuActivity.class.getName(), next.getComponent().getClassName());
        // The category screen receives the whole category, with all of its menus and not only
        // those shown.
        assertEquals(category(0).getAsJsonArray("menus").size(), ((KategoriModel) next.getParcelableExtra("kategori")).getMenus().size());

        menuCell(activity, 0, 0).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        KategoriMenuModel menu = next.getParcelableExtra("menu");
        assertEquals(category(0).getAsJsonArray("menus").get(0).getAsJsonObject().get("nama").getAsString(), menu.getNama());
        // The expected screen is whichever one CurrencyFormatter.menuScreen picks for this menu.
        assertEquals(CurrencyFormatter.menuScreen(menu).getName(), next.getComponent().getClassName());
    }

    @Test
    public void pullToRefreshReloads() throws Exception {
        MainActivity activity = start(false);
        int before = count("getKategori");
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_refresh);
        // SwipeRefreshLayout keeps its listener in the private field mListener. Calling that
        // listener directly acts as a pull, since setRefreshing(true) does not notify it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // After the pull, the categories must be requested again and the banners more than once in
        // all.
        Host.idleUntil(() -> count("getKategori") > before && count("getBanners") > 1, 10_000);
    }

    private int count(String command) {
        // Counts while holding the server's monitor, so the log is read in one pass even while
        // requests may still be added.
        synchronized (server) {
            int n = 0;
            for (String[] entry : server.log) if (entry[0].equals(command)) n++;
            return n;
        }
    }

    @Test
    public void oneBackWarnsAndASecondBackWithinTwoSecondsLeaves() {
        MainActivity activity = start(false);
        activity.onBackPressed();
        assertEquals("Tekan sekali lagi untuk keluar", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The second press comes straight after the first, well inside the two-second window.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
