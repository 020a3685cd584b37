/*
 * Starts the category screen, the sub-menu screen and the two web screens with the extras their
 * callers put in, and checks what each one shows and opens. Menus and categories are built with
 * Gson from JSON, so each test fixes exactly which items a screen gets. Taps go through the menu
 * router, so the screens they open match MenuRouterTest's type table. Each test gets a server from
 * Host.start, and PrivacyActivity's test reads its address.
 */
package com.m23.kuotaku.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.m23.kuotaku.R;
import com.m23.kuotaku.activity.KategoriMenuActivity;
import com.m23.kuotaku.activity.PrivacyActivity;
import com.m23.kuotaku.activity.SubMenuActivity;
import com.m23.kuotaku.activity.WebviewActivity;
import com.m23.kuotaku.activity.transaksi.NewTransaksiPrefixInput;
import com.m23.kuotaku.activity.transaksi.NewTransaksiSingleProduk;
import com.m23.kuotaku.activity.transaksi.TransaksiElektrikActivity;
import com.m23.kuotaku.models.objects.KategoriMenuModel;
import com.m23.kuotaku.models.objects.KategoriModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.Host;
import standin.StandInServer;

/** The category screen, the sub-menus and the two web screens, started as their callers start them. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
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

    private static View row(RecyclerView list, int position) {
        // Each call measures and lays out the list at 720×1280 so that its rows exist. Without
        // this, findViewHolderForAdapterPosition finds no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aCategoryListsItsMenusAndATapOpensTheMenuScreen() {
        KategoriModel kategori = new Gson().fromJson("{\"title\":\"Pulsa & Data\",\"max_menu\":2,\"menus\":["
                + "{\"id\":1,\"nama\":\"Pulsa\",\"type\":1},{\"id\":2,\"nama\":\"Data\",\"type\":45},{\"id\":3,\"nama\":\"Game\",\"type\":46}]}", KategoriModel.class);
        Intent start = new Intent().putExtra("kategori", kategori);
        KategoriMenuActivity activity = Robolectric.buildActivity(KategoriMenuActivity.class, start).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview_menu);
        // All three menus are listed even though max_menu is 2, so that limit does not apply on
        // this screen.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Game", ((TextView) row(list, 2).findViewById(R.id.menu_title)).getText().toString());

        row(list, 1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Row 1 has type 45, which the router sends to NewTransaksiPrefixInput.
        assertEquals(NewTransaksiPrefixInput.class.getName(), next.getComponent().getClassName());
        assertEquals("Data", ((KategoriMenuModel) next.getParcelableExtra("menu")).getNama());
        // Opening a menu also closes the category screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutItsExtraTheCategoryScreenCloses() {
        KategoriMenuActivity activity = Robolectric.buildActivity(KategoriMenuActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSubMenuTapOpensTheSubMenuThroughTheRouter() {
        KategoriMenuModel menu = new Gson().fromJson("{\"id\":1,\"nama\":\"E-Money\",\"type\":0,\"subs\":["
                + "{\"id\":2,\"nama\":\"Ojek\",\"type\":46},{\"id\":3,\"nama\":\"Dompet\",\"type\":1}]}", KategoriMenuModel.class);
        SubMenuActivity activity = Robolectric.buildActivity(SubMenuActivity.class, new Intent().putExtra("menu", menu)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview_menu);
        assertEquals(2, list.getAdapter().getItemCount());

        row(list, 0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The first sub has type 46, which maps to NewTransaksiSingleProduk, and the second has
        // type 1, which maps to TransaksiElektrikActivity.
        assertEquals(NewTransaksiSingleProduk.class.getName(), next.getComponent().getClassName());
        assertEquals("Ojek", ((KategoriMenuModel) next.getParcelableExtra("menu")).getNama());

        row(list, 1).performClick();
        assertEquals(TransaksiElektrikActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutItsExtraTheSubMenuScreenCloses() {
        assertTrue(Robolectric.buildActivity(SubMenuActivity.class).setup().get().isFinishing());
    }

    @Test
    public void aWebMenuLoadsItsPage() {
        // This menu has no type at all, so its weburl alone decides what the screen loads.
        KategoriMenuModel menu = new Gson().fromJson("{\"id\":1,\"nama\":\"Bantuan\",\"weburl\":\"https://example.com/bantuan\"}", KategoriMenuModel.class);
        WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class, new Intent().putExtra("menu", menu)).setup().get();
        assertEquals("https://example.com/bantuan", shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(Robolectric.buildActivity(WebviewActivity.class).setup().get().isFinishing());
    }

    @Test
    public void thePrivacyPageComesFromTheServer() {
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        // The page is loaded from the server's own address, so the expected URL is built from
        // server.url().
        assertEquals(server.url() + "privacy", shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
