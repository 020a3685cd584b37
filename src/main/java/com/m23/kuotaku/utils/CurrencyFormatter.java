/*
 * Formats whole amounts with dots between thousands, copies text to the clipboard, and routes a
 * menu to its screen. format(long) does the formatting. format(String) parses the text first and
 * falls back to it unchanged. The other format methods are plain aliases of these two. openMenu
 * asks menuScreen for a target class and starts it only when one is found; menuScreen checks
 * sub-menus first, then a web address, then the numeric type.
 */
package com.m23.kuotaku.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import com.m23.kuotaku.activity.SubMenuActivity;
import com.m23.kuotaku.activity.WebviewActivity;
import com.m23.kuotaku.activity.transaksi.NewTransaksiNominalActivity;
import com.m23.kuotaku.activity.transaksi.NewTransaksiPilihOperator;
import com.m23.kuotaku.activity.transaksi.NewTransaksiPrefixFilter;
import com.m23.kuotaku.activity.transaksi.NewTransaksiPrefixInput;
import com.m23.kuotaku.activity.transaksi.NewTransaksiSingleProduk;
import com.m23.kuotaku.activity.transaksi.TransaksiDigiposActivity;
import com.m23.kuotaku.activity.transaksi.TransaksiElektrikActivity;
import com.m23.kuotaku.activity.transaksi.TransaksiElektrikFilterOperatorActivity;
import com.m23.kuotaku.activity.transaksi.TransaksiElektrikFilterProdukActivity;
import com.m23.kuotaku.activity.transaksi.TransaksiElektrikInqueryActivity;
import com.m23.kuotaku.activity.transaksi.TransaksiElektrikNominalActivity;
import com.m23.kuotaku.activity.transaksi.TransaksiElektrikPilihOperatorActivity;
import com.m23.kuotaku.activity.transaksi.TransaksiElektrikPilihProdukActivity;
import com.m23.kuotaku.activity.transaksi.TransaksiOmniActivity;
import com.m23.kuotaku.activity.transaksi.TransaksiPlnActivity;
import com.m23.kuotaku.activity.transaksi.TransaksiPpobActivity;
import com.m23.kuotaku.activity.transaksi.TransaksiPpobCariProdukActivity;
import com.m23.kuotaku.activity.transaksi.TransaksiPpobPilihOperatorActivity;
import com.m23.kuotaku.activity.transaksi.TransaksiSidompulActivity;
import com.m23.kuotaku.activity.transaksi.TransaksiSimpleActivity;
import com.m23.kuotaku.activity.transaksi.TransaksiVoucherActivity;
import com.m23.kuotaku.models.objects.KategoriMenuModel;

/**
 * Amounts written the Indonesian way, with a dot between thousands (15000 → "15.000"); the screens
 * put "Rp" beside them. Also copies a text to the clipboard.
 */
public final class CurrencyFormatter {

    /**
     * Holds only static methods; the private constructor keeps it from being created.
     */
    private CurrencyFormatter() {
    }

    public static String format(long value) {
        // Starts from the default locale's symbols and then fixes both separators, so the output
        // is the same whatever the device locale.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator('.');
        symbols.setDecimalSeparator(',');
        // The pattern groups by three and shows no decimals: 1500000 gives "1.500.000", 0 gives
        // "0" and -15000 gives "-15.000". A new DecimalFormat on each call means no format object
        // is shared between threads.
        return new DecimalFormat("#,##0", symbols).format(value);
    }

    /**
     * A text that is not a number is returned as it is.
     */
    public static String format(String value) {
        try {
            // Surrounding spaces are trimmed, and longValue drops any fraction, so " 15000.75 "
            // gives "15.000".
            return format(new BigDecimal(value.trim()).longValue());
        } catch (RuntimeException e) {
            return value;
        }
    }

    public static String formatNumber(long value) {
        return format(value);
    }

    public static String formatPrice(long value) {
        return format(value);
    }

    public static String formatOriginalPrice(long value) {
        return format(value);
    }

    public static String formatAmount(long value) {
        return format(value);
    }

    public static String formatAmount(String value) {
        return format(value);
    }

    public static String formatNominal(long value) {
        return format(value);
    }

    public static void copyToClipboard(Context context, String label, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever clip was there before; label becomes the clip description's label and
        // text its plain-text content.
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
    }

    /**
     * The menu router: opens the screen of a menu with the menu under the extra "menu". A menu
     * with sub-menus opens SubMenuActivity, a web menu (weburl set) WebviewActivity, any other the
     * transaction screen that serves its type. A type no screen serves opens nothing.
     */
    public static void openMenu(Context context, KategoriMenuModel menu) {
        Class<?> target = menuScreen(menu);
        // A menu that no screen serves starts no activity and gives the caller no sign.
        if (target == null) {
            return;
        }
        Intent intent = new Intent(context, target);
        intent.putExtra("menu", menu);
        context.startActivity(intent);
    }

    /**
     * The screen a menu opens, or null. Types 1/2, 41/42, 80/81, 25 (Digipos), 443 (Sidompul) and
     * 553 (Simple) are the ones those screens switch on; 23, 24, 444 and 555 are the product types
     * their purchases send; the rest number the screens that serve a single type.
     */
    public static Class<?> menuScreen(KategoriMenuModel menu) {
        // Order matters: a menu with sub-menus opens SubMenuActivity even if it also has a web
        // address or a served type, and a web menu opens WebviewActivity whatever its type.
        if (menu.getSubs() != null && !menu.getSubs().isEmpty()) {
            return SubMenuActivity.class;
        }
        if (menu.getWeburl() != null && !menu.getWeburl().isEmpty()) {
            return WebviewActivity.class;
        }
        // Example: a menu with no sub-menus, no weburl and type 444 opens
        // TransaksiSidompulActivity; type 9 matches no case and gives null.
        switch (menu.getType()) {
            case 1:
            case 2:
                return TransaksiElektrikActivity.class;
            case 3:
                return TransaksiElektrikInqueryActivity.class;
            case 4:
                return TransaksiElektrikFilterOperatorActivity.class;
            case 5:
                return TransaksiElektrikFilterProdukActivity.class;
            case 6:
                return TransaksiElektrikNominalActivity.class;
            case 7:
                return TransaksiElektrikPilihOperatorActivity.class;
            case 8:
                return TransaksiElektrikPilihProdukActivity.class;
            case 10:
                return TransaksiPlnActivity.class;
            case 23:
            case 25:
                return TransaksiDigiposActivity.class;
            case 24:
                return TransaksiOmniActivity.class;
            case 31:
                return TransaksiPpobActivity.class;
            case 32:
                return TransaksiPpobCariProdukActivity.class;
            case 33:
                return TransaksiPpobPilihOperatorActivity.class;
            case 41:
            case 42:
                return NewTransaksiNominalActivity.class;
            case 43:
                return NewTransaksiPilihOperator.class;
            case 44:
                return NewTransaksiPrefixFilter.class;
            case 45:
                return NewTransaksiPrefixInput.class;
            case 46:
                return NewTransaksiSingleProduk.class;
            case 80:
            case 81:
                return TransaksiVoucherActivity.class;
            case 443:
            case 444:
                return TransaksiSidompulActivity.class;
            case 553:
            case 555:
                return TransaksiSimpleActivity.class;
            // Every type not listed, including 0 and negative values, ends here.
            default:
                return null;
        }
    }
}
