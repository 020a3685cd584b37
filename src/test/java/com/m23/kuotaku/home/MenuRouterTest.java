/*
 * Feeds menus parsed by Gson from JSON into CurrencyFormatter.openMenu, called from a bare
 * Activity, and reads the intent that it starts. The type table pins each menu type to its screen.
 * The other tests show that sub-menus win over the type, that a weburl with type 0 opens
 * WebviewActivity, and that an unknown type starts nothing.
 */
package com.m23.kuotaku.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.m23.kuotaku.activity.SubMenuActivity;
import com.m23.kuotaku.activity.WebviewActivity;
import com.m23.kuotaku.activity.transaksi.*;
import com.m23.kuotaku.models.objects.KategoriMenuModel;
import com.m23.kuotaku.utils.CurrencyFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

/** The menu router: a menu of each kind reaches the screen that serves it, with the extra "menu". */
@RunWith(RobolectricTestRunner.class)
public class MenuRouterTest {
    static KategoriMenuModel menu(String json) {
        return new Gson().fromJson(json, KategoriMenuModel.class);
    }

    private static Intent open(KategoriMenuModel menu) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CurrencyFormatter.openMenu(caller, menu);
        // Robolectric returns null here when openMenu has started no activity, and the last test
        // relies on that.
        return shadowOf(caller).getNextStartedActivity();
    }

    @Test
    public void eachTypeReachesTheScreenThatServesIt() {
        // Several types share a screen, such as 1 and 2, or 23 and 25. Types missing from the
        // table, such as 9, are not checked here.
        Object[][] table = {
            {1, TransaksiElektrikActivity.class}, {2, TransaksiElektrikActivity.class},
            {3, TransaksiElektrikInqueryActivity.class}, {4, TransaksiElektrikFilterOperatorActivity.class},
            {5, TransaksiElektrikFilterProdukActivity.class}, {6, TransaksiElektrikNominalActivity.class},
            {7, TransaksiElektrikPilihOperatorActivity.class}, {8, TransaksiElektrikPilihProdukActivity.class},
            {10, TransaksiPlnActivity.class}, {23, TransaksiDigiposActivity.class}, {25, TransaksiDigiposActivity.class},
            {24, TransaksiOmniActivity.class}, {31, TransaksiPpobActivity.class}, {32, TransaksiPpobCariProdukActivity.class},
            {33, TransaksiPpobPilihOperatorActivity.class}, {41, NewTransaksiNominalActivity.class},
            {42, NewTransaksiNominalActivity.class}, {43, NewTransaksiPilihOperator.class},
            {44, NewTransaksiPrefixFilter.class}, {45, NewTransaksiPrefixInput.class}, {46, NewTransaksiSingleProduk.class},
            {80, TransaksiVoucherActivity.class}, {81, TransaksiVoucherActivity.class},
            {443, TransaksiSidompulActivity.class}, {444, TransaksiSidompulActivity.class},
            {553, TransaksiSimpleActivity.class}, {555, TransaksiSimpleActivity.class},
        };
        for (Object[] row : table) {
            // Only the type changes between rows; the id and the name stay the same.
            Intent intent = open(menu("{\"id\":7,\"nama\":\"Menu\",\"type\":" + row[0] + "}"));
            assertEquals("type " + row[0], ((Class<?>) row[1]).getName(), intent.getComponent().getClassName());
            KategoriMenuModel sent = intent.getParcelableExtra("menu");
            // The cast unboxes the row's Integer so that the numeric assertEquals is chosen. The
            // check shows that the menu passed in the "menu" extra keeps its type.
            assertEquals((int) (Integer) row[0], sent.getType());
        }
    }

    @Test
    public void aMenuWithSubMenusOpensSubMenuActivity() {
        Intent intent = open(menu("{\"id\":1,\"nama\":\"E-Money\",\"type\":46,\"subs\":[{\"id\":2,\"nama\":\"A\",\"type\":46}]}"));
        // Type 46 on its own would open NewTransaksiSingleProduk, but the subs list sends this
        // menu to SubMenuActivity, and its one sub arrives with it.
        assertEquals(SubMenuActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, ((KategoriMenuModel) intent.getParcelableExtra("menu")).getSubs().size());
    }

    @Test
    public void aWebMenuOpensWebviewActivity() {
        Intent intent = open(menu("{\"id\":1,\"nama\":\"Bantuan\",\"type\":0,\"weburl\":\"https://example.com/b\"}"));
        assertEquals(WebviewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://example.com/b", ((KategoriMenuModel) intent.getParcelableExtra("menu")).getWeburl());
    }

    @Test
    public void aTypeNoScreenServesOpensNothing() {
        assertNull(open(menu("{\"id\":1,\"nama\":\"X\",\"type\":999}")));
    }
}
