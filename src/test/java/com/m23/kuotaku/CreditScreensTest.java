/*
 * Drives each credit and data purchase screen in Robolectric against the server that Host.start
 * returns. signIn creates a session, stores its token and auth key, runs Splash and waits for the
 * App user, so every test begins signed in. A test fetches a menu through getKategori and opens
 * the screen that CurrencyFormatter.menuScreen maps it to. It then walks the screen with type,
 * click and tap, each of which waits for its view or row before acting. Results are checked on the
 * server's own transaksi list and user saldo. Tests that edit server.state or the produk catalog
 * must do so before menu() or open(), since both read the server's live state.
 */
package com.m23.kuotaku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.m23.kuotaku.activity.Splash;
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
import com.m23.kuotaku.models.common.App;
import com.m23.kuotaku.models.objects.KategoriMenuModel;
import com.m23.kuotaku.models.objects.KategoriModel;
import com.m23.kuotaku.models.responses.GetKategoriResponse;
import com.m23.kuotaku.utils.CurrencyFormatter;
import com.m23.kuotaku.utils.SecurePrefs;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import app.transaksi.BillFragment;
import app.transaksi.InquiryFragment;
import app.transaksi.NomorPilihProdukFragment;
import app.transaksi.NumberInputFragment;
import app.transaksi.PilihOperatorFragment;
import base.BaseActivity;
import standin.Host;
import standin.StandInServer;

/**
 * The credit and data purchase screens, each opened from its menu as the menu router opens it:
 * number, operator/product/amount as the screen asks, payment with the balance and the PIN, the
 * result; then the rules those screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class CreditScreensTest {
    /**
     * The signed-in user's number, and the balance the purchase tests subtract the expected price
     * from; tests that set another balance on the server compare against their own figure.
     */
    private static final String NOMOR = "081234567890";
    private static final int SALDO = 150000;
    /**
     * A new server for each test, created in signIn and stopped in tearDown.
     */
    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() throws Exception {
        server = Host.start();
        // The session token for NOMOR is saved before Splash is built.
        SecurePrefs.saveAuthToken(app, server.newSession(NOMOR));
        // commit writes synchronously, so the auth key is already stored when Splash is set up on
        // the next line.
        SecurePrefs.getEncryptedPrefs(app).edit().putString(SecurePrefs.buildPrefKey(app, R.string.authkey_key), server.authKeyHex()).commit();
        Robolectric.buildActivity(Splash.class).setup();
        // Tests start only once App.user has been filled in, waiting up to 20 000 ms for it.
        Host.idleUntil(() -> ((App) app).user != null, 20_000);
    }

    @After
    public void tearDown() {
        // Stops this test's server before Host.release, pairing with Host.start in signIn.
        server.stop();
        Host.release();
    }

    /** The seed's menu with this id, as the home grid receives it (getKategori). */
    private KategoriMenuModel menu(int id) throws Exception {
        // Sends the getKategori command over plain HTTP to the server's URL, with the command and
        // empty data as the JSON body.
        HttpURLConnection http = (HttpURLConnection) new URL(server.url()).openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write("{\"command\":\"getKategori\",\"data\":{}}".getBytes(StandardCharsets.UTF_8));
        }
        JSONObject answer = new JSONObject(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        // GetKategoriResponse builds the KategoriMenuModel objects from the reply, and every
        // category's menus are searched for the id. Menus added to server.state (90, 91, 92) are
        // found only if they were added before this call.
        for (KategoriModel kategori : new GetKategoriResponse(answer, app).categories) {
            for (KategoriMenuModel m : kategori.getMenus()) if (m.getId() == id) return m;
        }
        // Fails the test when no category holds the id.
        throw new AssertionError("no menu " + id);
    }

    /** Opens the screen the menu router opens for the menu, with the router's extra. */
    private <T extends Activity> T open(KategoriMenuModel menu, Class<T> screen) {
        // Checks the router mapping first, so a menu sent to the wrong screen fails before any
        // activity is launched.
        assertEquals(screen, CurrencyFormatter.menuScreen(menu));
        // setup() takes the activity through create, start and resume, with the menu under the
        // "menu" extra.
        return Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("menu", menu)).setup().get();
    }

    /**
     * The field must be a TextInputLayout. The text is set on its EditText directly, with no key
     * events, after waiting up to 10 000 ms for the field to exist.
     */
    private static void type(Activity a, int field, String text) {
        Host.idleUntil(() -> a.findViewById(field) != null, 10_000);
        ((TextInputLayout) a.findViewById(field)).getEditText().setText(text);
    }

    /**
     * Waits for the button, clicks it, then gives the looper 50 ms so the click's work runs before
     * the next step.
     */
    private static void click(Activity a, int button) {
        Host.idleUntil(() -> a.findViewById(button) != null, 10_000);
        a.findViewById(button).performClick();
        Host.settle(50);
    }

    /** The row of a list on the screen that shows this text, or null. */
    private static View row(Activity a, String text) {
        // Starts from the window's decor view, so dialogs in other windows are not searched.
        return rowIn(a.getWindow().getDecorView(), text);
    }

    /**
     * Searches depth first and returns the first row whose texts include an exact match, or null.
     */
    private static View rowIn(View v, String text) {
        // Only visible RecyclerViews are searched, so a list on a hidden page cannot supply a
        // match.
        if (v instanceof RecyclerView && v.isShown()) {
            RecyclerView list = (RecyclerView) v;
            // Measuring and laying the list out at 720x5000 makes it create child rows to search.
            // The tall height lets rows beyond one screen be bound.
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 5000);
            // Only rows currently attached as children are checked, not every adapter item.
            for (int i = 0; i < list.getChildCount(); i++) if (Host.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        // A RecyclerView is also a ViewGroup, so its children are searched again here, which
        // covers lists nested inside rows.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = rowIn(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the row that shows this text, once a list has it. */
    private static void tap(Activity a, String text) {
        // The row is looked up again after the wait, because the first lookup's result is not
        // kept.
        Host.idleUntil(() -> row(a, text) != null, 10_000);
        row(a, text).performClick();
        Host.settle(50);
    }

    private static Fragment current(BaseActivity a) {
        // The fragment currently in the BaseActivity's fragmentContainer, used to tell which step
        // of the flow a screen is on.
        return a.getSupportFragmentManager().findFragmentById(a.fragmentContainer.getId());
    }

    private static List<String> dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Gives an empty list when no dialog exists or the latest one was dismissed, so a closed
        // dialog's text never counts.
        return d == null || !d.isShowing() ? List.of() : Host.texts(d.getWindow().getDecorView());
    }

    private static CharSequence error(Activity a, int field) {
        // getError returns null when no error is set.
        return ((TextInputLayout) a.findViewById(field)).getError();
    }

    /** No payment sheet opened and nothing was sent to buy. */
    private void assertNoPayment(AppCompatActivity... screens) {
        // Each screen must lack a fragment tagged payment_method_dialog_fragment.
        for (AppCompatActivity a : screens) assertNull(a.getSupportFragmentManager().findFragmentByTag("payment_method_dialog_fragment"));
        // The server must have received no transaksi command at any point in the test, not just
        // from these screens.
        assertFalse(server.received("transaksi"));
    }

    /** Opens the saved numbers of the number field's menu (its start icon) once they show this name. */
    private View savedNumbers(TextInputLayout nomor, String shown) {
        // The number field's start icon opens the saved-numbers popup.
        nomor.findViewById(com.google.android.material.R.id.text_input_start_icon).performClick();
        // Waits until the latest popup window holds a row with the given name, up to 10 000 ms.
        Host.idleUntil(() -> shadowOf(app).getLatestPopupWindow() != null && rowIn(shadowOf(app).getLatestPopupWindow().getContentView(), shown) != null, 10_000);
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    /** Pays the purchase the screen opened: the balance card, Bayar, the PIN, OK. */
    /** Pays the inquiry shown with the balance, which the server refuses: the inquiry stays. */
    private void payAndStayOnTheRefusedInquiry(BaseActivity a) {
        // Opens payment from the inquiry's pay button, pays with the balance, and closes the
        // "Transaksi Gagal" alert; the inquiry must still be the current fragment.
        click(a, R.id.button_bayartagihan);
        payWithBalance(a);
        closeAlert("Transaksi Gagal");
        assertTrue(current(a) instanceof InquiryFragment);
    }

    /**
     * Waits for each sheet and dialog in turn and stops after the PIN is sent, leaving callers to
     * wait for the outcome they expect (success dialog, BillFragment or failure alert).
     */
    private void payWithBalance(AppCompatActivity a) {
        FragmentManager fm = a.getSupportFragmentManager();
        Host.idleUntil(() -> fm.findFragmentByTag("payment_method_dialog_fragment") != null, 10_000);
        Dialog sheet = ((DialogFragment) fm.findFragmentByTag("payment_method_dialog_fragment")).getDialog();
        Host.idleUntil(() -> sheet.findViewById(R.id.card_payment_method_saldo) != null, 10_000);
        // Picks the balance card on the payment sheet.
        sheet.findViewById(R.id.card_payment_method_saldo).performClick();
        Host.settle(50);
        // Clicks btn_bayar on whichever dialog is newest after the card click.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_bayar).performClick();
        // The PIN prompt is a DialogFragment tagged "pin" in the same fragment manager.
        Host.idleUntil(() -> fm.findFragmentByTag("pin") != null, 10_000);
        Dialog pin = ((DialogFragment) fm.findFragmentByTag("pin")).getDialog();
        ((TextView) pin.findViewById(R.id.pin_input)).setText("1234");
        pin.findViewById(R.id.ok_btn).performClick();
    }

    /** Pays, reaches the success dialog and closes it: the screen is done. */
    private void payAndSucceed(AppCompatActivity a) {
        // Waits up to 15 000 ms for "Transaksi Berhasil", closes it with btn_batal, and expects
        // the screen to be finishing.
        payWithBalance(a);
        Host.idleUntil(() -> dialogTexts().contains("Transaksi Berhasil"), 15_000);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_batal).performClick();
        Host.settle(50);
        assertTrue(a.isFinishing());
    }

    /** The server took the price off the balance and recorded one successful purchase. */
    private void assertBought(String kode, String tujuan, int saldo) {
        // Reads the last entry of the server's transaksi list, so at least one purchase must
        // exist.
        JsonArray all = server.array("transaksi");
        JsonObject last = all.get(all.size() - 1).getAsJsonObject();
        // Joins code, destination and status into one string so a single assertion shows all
        // three. For elektrikMultiOperator it must read "X10 081777788899 1".
        assertEquals(kode + " " + tujuan + " 1", last.get("kodeproduk").getAsString() + " " + last.get("tujuan").getAsString() + " " + last.get("status").getAsString());
        // The user's saldo on the server after the purchase.
        assertEquals(saldo, server.user(NOMOR).get("saldo").getAsInt());
    }

    /** The seed's menu with this id, as the server keeps it. */
    private JsonObject seedMenu(int id) {
        // Reads server.state directly and returns the live menu object, so edits to it change what
        // getKategori answers afterwards.
        for (JsonElement k : server.state.getAsJsonArray("kategori")) {
            for (JsonElement m : k.getAsJsonObject().getAsJsonArray("menus")) if (m.getAsJsonObject().get("id").getAsInt() == id) return m.getAsJsonObject();
        }
        throw new AssertionError("no menu " + id);
    }

    /** The catalog's product with this code. */
    private JsonObject product(String kode) {
        // Returns the live catalog entry, so addProperty or remove on it changes what the server
        // offers.
        for (JsonElement p : server.array("produk")) if (p.getAsJsonObject().get("kodeproduk").getAsString().equals(kode)) return p.getAsJsonObject();
        throw new AssertionError("no product " + kode);
    }

    /** A pick-operator menu (type 43) of bill operators. */
    private void addBillOperatorsMenu() {
        // Adds menu 91 to the second category (index 1). It must run before menu(91).
        server.state.getAsJsonArray("kategori").get(1).getAsJsonObject().getAsJsonArray("menus").add(JsonParser.parseString(
                "{\"id\":91,\"nama\":\"Tagihan Pilih Operator\",\"type\":43,\"operators\":[\"PDAM\",\"FINANCE\"]}"));
    }

    /** Closes the shown alert with this title with OK. */
    private static void closeAlert(String title) {
        // Waits up to 15 000 ms for the title, taps dialog_ok, then settles 200 ms.
        Host.idleUntil(() -> dialogTexts().contains(title), 15_000);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        Host.settle(200);
    }

    @Test
    public void elektrikMultiOperatorBuysPulsaFromTheOperatorsTab() throws Exception {
        // Menu 1 opens TransaksiElektrikActivity.
        TransaksiElektrikActivity a = open(menu(1), TransaksiElektrikActivity.class);
        // The operator list must have loaded before a number is typed, waiting up to 20 000 ms.
        Host.idleUntil(() -> a.numberInputFragment.operators != null, 20_000);
        type(a, R.id.input_nomor, "081777788899");
        click(a, R.id.nomor_transaksi_btn);
        tap(a, "XL 10.000");
        payAndSucceed(a);
        // 150000 minus 10700 leaves 139300.
        assertBought("X10", "081777788899", SALDO - 10700);
    }

    @Test
    public void pilihOperatorBuysAfterTheOperatorIsPicked() throws Exception {
        NewTransaksiPilihOperator a = open(menu(6), NewTransaksiPilihOperator.class);
        // On this screen the operator is picked first, then the number is typed, then the product
        // is chosen.
        tap(a, "Indosat");
        type(a, R.id.input_nomor, "085712340000");
        tap(a, "Indosat 10.000");
        payAndSucceed(a);
        assertBought("I10", "085712340000", SALDO - 10800);
    }

    @Test
    public void prefixFilterPaysABillAfterItsInquiry() throws Exception {
        // Raises the balance to 200000 for the PLN bill.
        server.user(NOMOR).addProperty("saldo", 200000);
        NewTransaksiPrefixFilter a = open(menu(14), NewTransaksiPrefixFilter.class);
        type(a, R.id.input_nomor, "512345678901");
        tap(a, "PLN Pascabayar");
        click(a, R.id.button_bayartagihan);
        payWithBalance(a);
        // A paid bill ends on BillFragment rather than the success dialog.
        Host.idleUntil(() -> current(a) instanceof BillFragment, 15_000);
        // 200000 minus 152500 leaves 47500.
        assertBought("PLNPASCA", "512345678901", 200000 - 152500);
    }

    @Test
    public void prefixInputBuysFromTheNumbersOperatorAndOffersTheHvcCard() throws Exception {
        NewTransaksiPrefixInput a = open(menu(7), NewTransaksiPrefixInput.class);
        Host.idleUntil(() -> a.numberInputFragment.operators != null, 20_000);
        type(a, R.id.input_nomor, "081377788899");
        click(a, R.id.nomor_transaksi_btn);
        // The hvc card appears only once the number has been submitted; up to 10 000 ms are
        // allowed for it.
        Host.idleUntil(() -> a.findViewById(R.id.hvc_card) != null && a.findViewById(R.id.hvc_card).isShown(), 10_000);
        click(a, R.id.hvc_card);
        // getNextStartedActivity removes the intent, so the purchase continues on this screen
        // afterwards.
        Intent hvc = shadowOf(a).getNextStartedActivity();
        assertEquals(TransaksiDigiposActivity.class.getName(), hvc.getComponent().getClassName());
        assertEquals("081377788899", hvc.getStringExtra("nomor"));
        tap(a, "Data 5GB 30 Hari");
        payAndSucceed(a);
        assertBought("TD5", "081377788899", SALDO - 52000);
    }

    @Test
    public void prefixFilterBuysAProductOfTheOperatorPicked() throws Exception {
        // A number-then-operator menu (type 44) of credit operators: no inquiry runs before the purchase.
        server.state.getAsJsonArray("kategori").get(0).getAsJsonObject().getAsJsonArray("menus").add(JsonParser.parseString(
                "{\"id\":92,\"nama\":\"Pulsa Isi Nomor\",\"type\":44,\"operators\":[\"TSEL\",\"XL\"]}"));
        NewTransaksiPrefixFilter a = open(menu(92), NewTransaksiPrefixFilter.class);
        type(a, R.id.nomor_input_text, "081777788899");
        // Typing the XL number filters the operators until the Telkomsel row is gone.
        Host.idleUntil(() -> row(a, "Telkomsel") == null, 10_000);
        tap(a, "XL");
        tap(a, "XL 10.000");
        payAndSucceed(a);
        assertBought("X10", "081777788899", SALDO - 10700);
    }

    @Test
    public void singleProdukBuysTheMenusProduct() throws Exception {
        NewTransaksiSingleProduk a = open(menu(8), NewTransaksiSingleProduk.class);
        // Waits for the menu's product to be shown before the number is entered.
        Host.idleUntil(() -> Host.texts(a.getWindow().getDecorView()).contains("Telkomsel 10.000"), 10_000);
        type(a, R.id.nomor_input_text, "081377788899");
        click(a, R.id.nomor_transaksi_btn);
        payAndSucceed(a);
        // 150000 minus 10500 leaves 139500.
        assertBought("S10", "081377788899", SALDO - 10500);
    }

    @Test
    public void nominalType41BuysAnAmountOfTheOperatorsProduct() throws Exception {
        NewTransaksiNominalActivity a = open(menu(18), NewTransaksiNominalActivity.class);
        type(a, R.id.input_nomor, "081377788899");
        type(a, R.id.input_nominal, "50000");
        tap(a, "Top Up OVO");
        payAndSucceed(a);
        // The destination is amount@number, "50000@081377788899", while the balance drops only by
        // 1500, not by the 50000 amount.
        assertBought("OVO", "50000@081377788899", SALDO - 1500);
    }

    @Test
    public void nominalType42BuysAnAmountOfTheMenusProduct() throws Exception {
        NewTransaksiNominalActivity a = open(menu(19), NewTransaksiNominalActivity.class);
        type(a, R.id.input_nomor, "6032984012345678");
        type(a, R.id.input_nominal, "100000");
        click(a, R.id.nomor_transaksi_btn);
        payAndSucceed(a);
        // The same amount@number form, with 1500 taken for the 100000 top-up.
        assertBought("ETOLL", "100000@6032984012345678", SALDO - 1500);
    }

    @Test
    public void elektrikFilterOperatorBuysFromTheOperatorTheNumberFits() throws Exception {
        TransaksiElektrikFilterOperatorActivity a = open(menu(4), TransaksiElektrikFilterOperatorActivity.class);
        Host.idleUntil(() -> row(a, "Axis") != null, 10_000);
        type(a, R.id.nomor_input_text, "083812345678");
        // The list narrows to the operator that matches the number.
        Host.idleUntil(() -> row(a, "Telkomsel") == null, 10_000);
        tap(a, "Axis");
        tap(a, "Axis 10.000");
        payAndSucceed(a);
        assertBought("AX10", "083812345678", SALDO - 10600);
    }

    @Test
    public void elektrikFilterProdukBuysFromTheProductsOfTheNumbersOperator() throws Exception {
        TransaksiElektrikFilterProdukActivity a = open(menu(5), TransaksiElektrikFilterProdukActivity.class);
        Host.idleUntil(() -> row(a, "Data 1GB 7 Hari") != null, 10_000);
        type(a, R.id.input_nomor, "081777788899");
        // The 1GB row shown before typing disappears once the number limits the list to its
        // operator's products.
        Host.idleUntil(() -> row(a, "Data 1GB 7 Hari") == null, 10_000);
        tap(a, "Data 3GB 30 Hari");
        payAndSucceed(a);
        assertBought("XD3", "081777788899", SALDO - 25000);
    }

    @Test
    public void elektrikInquiryBuysATokenForTheMeter() throws Exception {
        TransaksiElektrikInqueryActivity a = open(menu(10), TransaksiElektrikInqueryActivity.class);
        type(a, R.id.nomor_input_text, "12345678901");
        click(a, R.id.nomor_transaksi_btn);
        tap(a, "Token PLN 20.000");
        payWithBalance(a);
        // The token ends on BillFragment; 150000 minus 20500 leaves 129500.
        Host.idleUntil(() -> current(a) instanceof BillFragment, 15_000);
        assertBought("PLN20", "12345678901", SALDO - 20500);
    }

    @Test
    public void elektrikNominalBuysAnAmount() throws Exception {
        TransaksiElektrikNominalActivity a = open(menu(17), TransaksiElektrikNominalActivity.class);
        type(a, R.id.input_nomor, "081377788899");
        type(a, R.id.input_nominal, "25000");
        tap(a, "Saldo DANA");
        payAndSucceed(a);
        // 25000@081377788899 costs 1000 off the balance.
        assertBought("DANA", "25000@081377788899", SALDO - 1000);
    }

    @Test
    public void elektrikPilihOperatorBuysForAGameId() throws Exception {
        TransaksiElektrikPilihOperatorActivity a = open(menu(20), TransaksiElektrikPilihOperatorActivity.class);
        // The operator (a game) is picked before the game id is typed.
        tap(a, "Mobile Legends");
        type(a, R.id.input_nomor, "123456789");
        tap(a, "86 Diamond");
        payAndSucceed(a);
        assertBought("ML86", "123456789", SALDO - 24000);
    }

    @Test
    public void elektrikPilihProdukBuysFromTheMenusOperator() throws Exception {
        TransaksiElektrikPilihProdukActivity a = open(menu(3), TransaksiElektrikPilihProdukActivity.class);
        type(a, R.id.input_nomor, "081377788899");
        tap(a, "Nelpon 100 Menit");
        payAndSucceed(a);
        assertBought("TNP1", "081377788899", SALDO - 15000);
    }

    @Test
    public void nominalBillRunsTheInquiryThenPaysTheBill() throws Exception {
        // A nominal menu whose product is a bill (jenisproduk 3).
        server.state.getAsJsonArray("kategori").get(2).getAsJsonObject().getAsJsonArray("menus").add(JsonParser.parseString(
                "{\"id\":90,\"nama\":\"PDAM Nominal\",\"type\":42,\"produk\":\"PDAMBDG\",\"nominal_min\":1000,\"nominal_max\":1000000}"));
        NewTransaksiNominalActivity a = open(menu(90), NewTransaksiNominalActivity.class);
        type(a, R.id.input_nomor, "1100223344");
        type(a, R.id.input_nominal, "87500");
        click(a, R.id.nomor_transaksi_btn);
        // The first click runs the inquiry and the second pays from it.
        click(a, R.id.button_bayartagihan);
        payWithBalance(a);
        Host.idleUntil(() -> current(a) instanceof BillFragment, 15_000);
        // The destination is the bare number, unlike non-bill nominal menus. The balance drops by
        // 89500, which is 2000 more than the 87500 typed, leaving 60500.
        assertBought("PDAMBDG", "1100223344", SALDO - 89500);
    }

    @Test
    public void aRefusedBillPaymentStaysOnTheInquiry() throws Exception {
        // A balance of 20000, which the server refuses for each of the three bills below.
        server.user(NOMOR).addProperty("saldo", 20000);
        addBillOperatorsMenu();
        NewTransaksiPilihOperator byOperator = open(menu(91), NewTransaksiPilihOperator.class);
        tap(byOperator, "PDAM");
        type(byOperator, R.id.input_nomor, "2200334455");
        tap(byOperator, "PDAM Jakarta");
        payAndStayOnTheRefusedInquiry(byOperator);

        NewTransaksiPrefixFilter byNumber = open(menu(14), NewTransaksiPrefixFilter.class);
        type(byNumber, R.id.input_nomor, "512345678901");
        tap(byNumber, "PLN Pascabayar");
        payAndStayOnTheRefusedInquiry(byNumber);

        NewTransaksiSingleProduk single = open(menu(15), NewTransaksiSingleProduk.class);
        Host.idleUntil(() -> Host.texts(single.getWindow().getDecorView()).contains("Telepon rumah dan internet, biaya admin"), 10_000);
        type(single, R.id.nomor_input_text, "0221234567");
        click(single, R.id.nomor_transaksi_btn);
        payAndStayOnTheRefusedInquiry(single);
        // Three refused payments leave the balance at 20000.
        assertEquals(20000, server.user(NOMOR).get("saldo").getAsInt());
    }

    @Test
    public void aBillProductUnderDisruptionIsRefusedBeforeItsInquiry() throws Exception {
        // Marks the three bill products gangguan in the catalog before any screen opens.
        for (String kode : new String[]{"PDAMJKT", "PLNPASCA", "TELKOM"}) product(kode).addProperty("gangguan", true);
        addBillOperatorsMenu();
        NewTransaksiPilihOperator byOperator = open(menu(91), NewTransaksiPilihOperator.class);
        tap(byOperator, "PDAM");
        type(byOperator, R.id.input_nomor, "2200334455");
        tap(byOperator, "PDAM Jakarta");
        // The refusal dialog appears right after the product tap, and the flow stays on
        // NomorPilihProdukFragment.
        assertTrue(dialogTexts().contains("Produk Gangguan"));
        assertTrue(current(byOperator) instanceof NomorPilihProdukFragment);

        NewTransaksiPrefixFilter byNumber = open(menu(14), NewTransaksiPrefixFilter.class);
        type(byNumber, R.id.input_nomor, "512345678901");
        tap(byNumber, "PLN Pascabayar");
        assertTrue(dialogTexts().contains("Produk Gangguan"));

        NewTransaksiSingleProduk single = open(menu(15), NewTransaksiSingleProduk.class);
        Host.idleUntil(() -> Host.texts(single.getWindow().getDecorView()).contains("Telepon rumah dan internet, biaya admin"), 10_000);
        type(single, R.id.nomor_input_text, "0221234567");
        click(single, R.id.nomor_transaksi_btn);
        assertTrue(dialogTexts().contains("Produk Gangguan"));
        // None of the three screens sent a purchase.
        assertFalse(server.received("transaksi"));
    }

    @Test
    public void aProductTheServerNoLongerHasIsReportedAndNothingIsBought() throws Exception {
        // Removes the products behind menus 8 (S10) and 19 (ETOLL).
        server.array("produk").remove(product("S10"));
        server.array("produk").remove(product("ETOLL"));
        NewTransaksiSingleProduk single = open(menu(8), NewTransaksiSingleProduk.class);
        // The single-product screen reports the missing product when it opens. The number entered
        // afterwards must still not lead to payment.
        closeAlert("Produk tidak tersedia");
        type(single, R.id.nomor_input_text, "081377788899");
        click(single, R.id.nomor_transaksi_btn);

        NewTransaksiNominalActivity etoll = open(menu(19), NewTransaksiNominalActivity.class);
        type(etoll, R.id.input_nomor, "6032984012345678");
        type(etoll, R.id.input_nominal, "100000");
        click(etoll, R.id.nomor_transaksi_btn);
        // The nominal screen reports it only when the number is submitted.
        closeAlert("Produk tidak tersedia");
        assertNoPayment(single, etoll);
    }

    @Test
    public void aRefusedOperatorListIsReported() throws Exception {
        // Every getOperators call now answers with a failure carrying this message.
        server.on("getOperators", call -> StandInServer.fail("Layanan operator sedang pemeliharaan"));
        NewTransaksiPilihOperator a = open(menu(6), NewTransaksiPilihOperator.class);
        Host.idleUntil(() -> dialogTexts().contains("Gagal mengambil operator"), 10_000);
        assertTrue(dialogTexts().contains("Layanan operator sedang pemeliharaan"));
        // No operators are listed after the failure.
        assertEquals(0, ((PilihOperatorFragment) current(a)).operatorRecycler.getAdapter().getItemCount());
    }

    @Test
    public void aNumberTooShortIsRefusedBeforePayment() throws Exception {
        TransaksiElektrikActivity numberFirst = open(menu(2), TransaksiElektrikActivity.class);
        Host.idleUntil(() -> numberFirst.numberInputFragment.operators != null, 20_000);
        // Two digits; the screen stays on number input.
        type(numberFirst, R.id.input_nomor, "08");
        click(numberFirst, R.id.nomor_transaksi_btn);
        assertTrue(current(numberFirst) instanceof NumberInputFragment);

        TransaksiElektrikPilihProdukActivity list = open(menu(3), TransaksiElektrikPilihProdukActivity.class);
        type(list, R.id.input_nomor, "081");
        tap(list, "SMS 1000x");
        // Three digits are refused with this exact text. It differs in case from the
        // single-product screen's message, so each is compared as written.
        assertEquals("Nomor Minimal 4 Digit", error(list, R.id.input_nomor));

        NewTransaksiSingleProduk single = open(menu(8), NewTransaksiSingleProduk.class);
        Host.idleUntil(() -> Host.texts(single.getWindow().getDecorView()).contains("Telkomsel 10.000"), 10_000);
        type(single, R.id.nomor_input_text, "081");
        click(single, R.id.nomor_transaksi_btn);
        assertEquals("Nomor minimal 4 Digit", error(single, R.id.nomor_input_text));
        assertNoPayment(list, single);
    }

    @Test
    public void theNumbersPrefixPicksTheOperators() throws Exception {
        // The menu names an operator twice: its logo shows once, and the logos after it still show.
        seedMenu(7).add("operators", JsonParser.parseString("[\"TSELDATA\",\"TSELDATA\",\"ISATDATA\",\"XLDATA\"]"));
        NewTransaksiPrefixInput a = open(menu(7), NewTransaksiPrefixInput.class);
        ViewGroup logos = a.findViewById(R.id.operators_container);
        Host.idleUntil(() -> logos.getChildCount() == 3, 10_000);
        // The prefix 0817 leaves one logo.
        type(a, R.id.input_nomor, "0817");
        assertEquals(1, logos.getChildCount());
        // A 0899 number matches no operator, so submitting shows "Operator Tidak Ada" and stays on
        // number input.
        type(a, R.id.input_nomor, "089912345678");
        click(a, R.id.nomor_transaksi_btn);
        assertTrue(dialogTexts().contains("Operator Tidak Ada"));
        assertTrue(current(a) instanceof NumberInputFragment);
    }

    @Test
    public void anAmountOutsideTheMenusRangeIsRefused() throws Exception {
        NewTransaksiNominalActivity ovo = open(menu(18), NewTransaksiNominalActivity.class);
        type(ovo, R.id.input_nomor, "081377788899");
        // 5000 is below this menu's minimum; the error shows it with dot thousands, "Minimal
        // 10.000".
        type(ovo, R.id.input_nominal, "5000");
        tap(ovo, "Top Up OVO");
        assertEquals("Minimal 10.000", error(ovo, R.id.input_nominal));
        // 2500000 exceeds the 2.000.000 maximum.
        type(ovo, R.id.input_nominal, "2500000");
        tap(ovo, "Top Up OVO");
        assertEquals("Maximal 2.000.000", error(ovo, R.id.input_nominal));

        NewTransaksiNominalActivity etoll = open(menu(19), NewTransaksiNominalActivity.class);
        type(etoll, R.id.input_nomor, "6032984012345678");
        // 15000 is below the e-toll menu's minimum of 20.000.
        type(etoll, R.id.input_nominal, "15000");
        click(etoll, R.id.nomor_transaksi_btn);
        assertEquals("Minimal 20.000", error(etoll, R.id.input_nominal));
        assertNoPayment(ovo, etoll);
    }

    @Test
    public void savedNumbersFillTheNumberAndAreRenamedAndDeleted() throws Exception {
        TransaksiElektrikActivity a = open(menu(1), TransaksiElektrikActivity.class);
        TextInputLayout nomor = a.findViewById(R.id.input_nomor);
        View popup = savedNumbers(nomor, "Ibu");
        // Picking the saved name fills its number into the field.
        rowIn(popup, "Ibu").performClick();
        assertEquals("081311112222", nomor.getEditText().getText().toString());

        popup = savedNumbers(nomor, "Ibu");
        // button_kelola opens the manage dialog, whose rows carry edit and delete buttons.
        popup.findViewById(R.id.button_kelola).performClick();
        Host.settle(50);
        View manage = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        rowIn(manage, "Ibu").findViewById(R.id.button_edit).performClick();
        Host.settle(50);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((TextInputLayout) edit.findViewById(R.id.input_nama)).getEditText().setText("Ibu Rumah");
        edit.findViewById(R.id.dialog_ok).performClick();
        // The rename shows in the manage list once the server has answered.
        Host.idleUntil(() -> rowIn(manage, "Ibu Rumah") != null, 10_000);
        // The server's first saved number now has the new name.
        assertEquals("Ibu Rumah", server.array("nomortujuan").get(0).getAsJsonObject().get("nama").getAsString());

        rowIn(manage, "Ibu Rumah").findViewById(R.id.button_hapus).performClick();
        Host.settle(50);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idleUntil(() -> server.received("deleteResellerNomorTujuan"), 10_000);
        assertEquals(0, server.array("nomortujuan").size());
        // The popup view fetched earlier now shows its empty text.
        assertEquals(View.VISIBLE, popup.findViewById(R.id.text_empty).getVisibility());
    }
}
