/*
 * Drives the app's purchase flow end to end on Robolectric against a local test server that keeps
 * users, menus, transactions and payments in its own state and logs each request. setUp logs a
 * user in by saving a session token, the auth key and the user model. open() then starts the
 * single-product screen the way the menu router does. The helpers submit(), row(), pin() and
 * payWithBalance() click through the number field, payment sheet, cost dialog and PIN keypad. Each
 * step waits with Host.settle or Host.idleUntil because the screens load data asynchronously.
 * Assertions check both what the app shows and what the server recorded (the last transaksi body,
 * the balance and the transaction list).
 */
package com.m23.kuotaku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.biometric.BiometricPrompt;
import androidx.biometric.BiometricViewModel;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.m23.kuotaku.activity.BiometricSettingsActivity;
import com.m23.kuotaku.activity.KomplainActivity;
import com.m23.kuotaku.activity.LoginActivity;
import com.m23.kuotaku.activity.PaymentDetailActivity;
import com.m23.kuotaku.activity.TransaksiDetailActivity;
import com.m23.kuotaku.activity.transaksi.NewTransaksiSingleProduk;
import com.m23.kuotaku.models.common.App;
import com.m23.kuotaku.models.objects.KategoriMenuModel;
import com.m23.kuotaku.models.objects.UserModel;
import com.m23.kuotaku.utils.CryptoHelper;
import com.m23.kuotaku.utils.CurrencyFormatter;
import com.m23.kuotaku.utils.SecurePrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;

import javax.crypto.Cipher;

import app.auth.PinConfirmFragment;
import app.transaksi.NomorSingleFragment;
import dialog.PaymentHostFragment;
import standin.Host;
import standin.StandInServer;

/**
 * The shared purchase flow, driven through the single-product screen (menu 8, S10 10.500) started
 * as the menu router starts it: payment-method sheet, cost sheet, PIN or fingerprint, transaksi,
 * result dialog, transaction detail or payment detail.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseFlowTest {
    /**
     * NOMOR is the logged-in account the server knows. TUJUAN is the destination number typed into
     * the screen.
     */
    private static final String NOMOR = "081234567890", TUJUAN = "081377778888";
    private StandInServer server;
    private final App app = (App) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = Host.start();
        SecurePrefs.saveAuthToken(app, server.newSession(NOMOR));
        // The auth key goes into the encrypted preferences under the app's own key name, so
        // request code reading it finds the server's key.
        SecurePrefs.getEncryptedPrefs(app).edit().putString(SecurePrefs.buildPrefKey(app, R.string.authkey_key), server.authKeyHex()).commit();
        // The user model comes from the server's JSON for NOMOR, so the app and the server start
        // from the same balance of 150.000.
        app.user = new Gson().fromJson(server.user(NOMOR), UserModel.class);
    }

    @After
    public void tearDown() {
        server.stop();
        Host.release();
    }

    /** The screen of seed menu 8 (its product swapped for another when given), started by the router. */
    private NewTransaksiSingleProduk open(String produk) {
        // Searches every category for menu id 8. deepCopy keeps the product swap from changing the
        // server's seed state.
        JsonObject menu = null;
        for (JsonElement k : server.state.getAsJsonArray("kategori")) {
            for (JsonElement m : k.getAsJsonObject().getAsJsonArray("menus")) if (m.getAsJsonObject().get("id").getAsInt() == 8) menu = m.getAsJsonObject().deepCopy();
        }
        if (produk != null) menu.addProperty("produk", produk);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // openMenu starts the screen from the caller, and the next line builds the screen from
        // exactly the intent the caller started.
        CurrencyFormatter.openMenu(caller, new Gson().fromJson(menu, KategoriMenuModel.class));
        NewTransaksiSingleProduk a = Robolectric.buildActivity(NewTransaksiSingleProduk.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        // The product is fetched asynchronously. Until the fragment holds it, the price text and
        // the submit checks have nothing to work with.
        Host.idleUntil(() -> ((NomorSingleFragment) a.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).product != null, 20_000);
        return a;
    }

    /** Types the number and presses the screen's button; returns the payment-method sheet once its methods are in. */
    private PaymentHostFragment submit(NewTransaksiSingleProduk a) {
        ((TextInputLayout) a.findViewById(R.id.nomor_input_text)).getEditText().setText(TUJUAN);
        a.findViewById(R.id.nomor_transaksi_btn).performClick();
        // The click may show a dialog or a sheet on a later looper turn, so the looper is run
        // briefly before looking for it.
        Host.settle(100);
        // Null when the flow stops before the sheet, for example for a guest or an unavailable
        // product, which the guest test relies on.
        PaymentHostFragment sheet = (PaymentHostFragment) a.getSupportFragmentManager().findFragmentByTag("payment_method_dialog_fragment");
        // The sheet loads its payment categories asynchronously, so the helper waits until the
        // adapter exists and is no longer loading.
        if (sheet != null) Host.idleUntil(() -> sheet.categoryFragment.categoryAdapter != null && !sheet.categoryFragment.categoryAdapter.loading, 20_000);
        return sheet;
    }

    private static View row(RecyclerView list, int position) {
        // Off screen, a RecyclerView binds no view holders until it is measured and laid out.
        // Without this, findViewHolderForAdapterPosition would find no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static List<String> texts(Dialog d) {
        return Host.texts(d.getWindow().getDecorView());
    }

    private static PinConfirmFragment pinScreen(FragmentActivity a) {
        Host.settle(100);
        return (PinConfirmFragment) a.getSupportFragmentManager().findFragmentByTag("pin");
    }

    /** Types the PIN on the PIN screen's own keypad and presses OK. */
    private static void pin(FragmentActivity a, String pin) {
        PinConfirmFragment f = pinScreen(a);
        for (char c : pin.toCharArray()) {
            RecyclerView keys = f.keyboardRecycler;
            // Scans every key for each PIN character and clicks the one whose label matches, so
            // the test does not depend on the keypad's order.
            for (int i = 0; i < keys.getAdapter().getItemCount(); i++) {
                TextView key = row(keys, i).findViewById(R.id.keyboard_btn);
                if (key.getText().toString().equals(String.valueOf(c))) key.performClick();
            }
        }
        // Checks that the typed digits reached the field before OK is pressed.
        assertEquals(pin, f.pinInput.getText().toString());
        f.okButton.performClick();
    }

    /** From the screen to the PIN: the balance card, then Bayar on the cost sheet. */
    private void payWithBalance(NewTransaksiSingleProduk a, String pin) {
        submit(a).categoryFragment.saldoCard.performClick();
        Host.settle(100);
        // The cost sheet is the latest dialog, shown after the method card is clicked.
        dialog().findViewById(R.id.btn_bayar).performClick();
        // A null PIN leaves the PIN screen open, so the fingerprint test can use its button
        // instead.
        if (pin != null) pin(a, pin);
    }

    private Dialog awaitDialog(String text) {
        // Waits until the newest dialog is showing and any of its texts contains the wanted text,
        // which also skips earlier dialogs still recorded.
        Host.idleUntil(() -> dialog() != null && dialog().isShowing() && texts(dialog()).stream().anyMatch(t -> t.contains(text)), 20_000);
        return dialog();
    }

    private JsonObject lastTransaksi() {
        String[] last = null;
        // The log is scanned while holding the server's monitor, and the last "transaksi" entry
        // wins, so a resent purchase reports its second body.
        synchronized (server) {
            for (String[] e : server.log) if (e[0].equals("transaksi")) last = e;
        }
        return JsonParser.parseString(last[1]).getAsJsonObject();
    }

    private int saldo() {
        // Reads the balance from the server's state rather than the app, so it reflects what the
        // server actually charged.
        return server.user(NOMOR).get("saldo").getAsInt();
    }

    @Test
    public void aBalancePurchaseEndsInItsTransactionDetail() throws Exception {
        NewTransaksiSingleProduk a = open(null);
        assertTrue(Host.texts(a.getWindow().getDecorView()).contains("Rp. 10.500"));
        PaymentHostFragment sheet = submit(a);
        assertTrue(Host.texts(sheet.categoryFragment.getView()).contains("150.000"));
        sheet.categoryFragment.saldoCard.performClick();
        Host.settle(100);
        List<String> cost = texts(dialog());
        // A balance payment shows the price of 10.500 with no admin line.
        assertTrue(cost.toString(), cost.contains("10.500") && !cost.toString().contains("Admin"));
        dialog().findViewById(R.id.btn_bayar).performClick();
        pin(a, "1234");

        Dialog done = awaitDialog("Transaksi Berhasil");
        JsonObject sent = lastTransaksi();
        // A balance payment is sent as metode "-1", and a PIN confirmation as auth_type "0", as
        // opposed to "1" for the fingerprint in the last test.
        assertEquals("-1", sent.get("metode").getAsString());
        assertEquals("0", sent.get("auth_type").getAsString());
        // 150.000 - 10.500 = 139.500.
        assertEquals(139500, saldo());
        done.findViewById(R.id.btn_ok).performClick();
        Host.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null, 20_000);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(TransaksiDetailActivity.class.getName(), next.getComponent().getClassName());
        // Pressing OK on the result dialog opens the detail and finishes the purchase screen.
        assertTrue(a.isFinishing());

        TransaksiDetailActivity detail = Robolectric.buildActivity(TransaksiDetailActivity.class, next).setup().get();
        // The newest entry in the server's transaction list is the one just bought, and its sn and
        // id are what the detail and complaint screens must show.
        JsonObject trx = server.array("transaksi").get(server.array("transaksi").size() - 1).getAsJsonObject();
        String sn = trx.get("sn").getAsString();
        // The detail screen fetches the transaction from the server. The extra settle lets the
        // answer reach the views before their texts are read.
        Host.idleUntil(() -> server.received("getTransaksiDetail"), 20_000);
        Host.settle(200);
        List<String> shown = Host.texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains(sn) && shown.contains(TUJUAN) && shown.toString().contains("10.500"));
        detail.snCopyIcon.performClick();
        assertEquals(sn, ((ClipboardManager) app.getSystemService(ClipboardManager.class)).getPrimaryClip().getItemAt(0).getText().toString());
        detail.komplainButton.performClick();
        Intent komplain = shadowOf(detail).getNextStartedActivity();
        assertEquals(KomplainActivity.class.getName(), komplain.getComponent().getClassName());
        // The complaint screen receives a prefilled message that names the transaction id.
        assertTrue(komplain.getStringExtra("pesan").contains("Id Transaksi: " + trx.get("id").getAsString()));
    }

    @Test
    public void aWrongPinOrTooLittleBalanceFailsAndTakesNothing() {
        NewTransaksiSingleProduk a = open(null);
        int recorded = server.array("transaksi").size();
        payWithBalance(a, "9999");
        // A wrong PIN ends in an error dialog. The screen stays open and the balance is unchanged.
        awaitDialog("PIN salah").findViewById(R.id.dialog_ok).performClick();
        assertFalse(a.isFinishing());
        assertEquals(150000, saldo());

        // Lowers the server-side balance below the 10.500 price so the same purchase is refused.
        server.user(NOMOR).addProperty("saldo", 5000);
        payWithBalance(a, "1234");
        awaitDialog("Saldo tidak cukup");
        assertEquals(5000, saldo());
        // Neither failure adds a transaction to the server's list.
        assertEquals(recorded, server.array("transaksi").size());
    }

    @Test
    public void aGuestOrAnUnavailableProductStopsBeforeTheSheet() {
        app.user = null;
        NewTransaksiSingleProduk a = open(null);
        // With no user, submit stops before the payment sheet and shows a login prompt whose OK
        // opens the login screen.
        assertNull(submit(a));
        awaitDialog("Belum Masuk").findViewById(R.id.btn_ok).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());

        app.user = new Gson().fromJson(server.user(NOMOR), UserModel.class);
        // Products S100 and I25 are expected to show the seed state's out-of-stock and disrupted
        // dialogs respectively, both before the sheet appears.
        assertNull(submit(open("S100")));
        awaitDialog("Produk Kosong").findViewById(R.id.dialog_ok).performClick();
        assertNull(submit(open("I25")));
        awaitDialog("Produk Gangguan");
        // None of the stopped attempts sends a transaksi request.
        assertFalse(server.received("transaksi"));
    }

    @Test
    public void aBankMethodLeavesAnUnpaidPaymentUntilItIsPaid() {
        NewTransaksiSingleProduk a = open(null);
        PaymentHostFragment sheet = submit(a);
        // Row 1 of the category list opens a list of methods inside the sheet's child container,
        // and the test picks its first method.
        row(sheet.categoryFragment.methodCategoryRecycler, 1).performClick();
        Host.settle(100);
        View methods = sheet.getChildFragmentManager().findFragmentById(R.id.payment_fragment_container).getView();
        row(methods.findViewById(R.id.recyclerview_payment_methods), 0).performClick();
        Host.settle(100);
        List<String> cost = texts(dialog());
        // The bank method adds an admin fee: 10.500 + 4.000 = 14.500.
        assertTrue(cost.toString(), cost.contains("10.500") && cost.contains("4.000") && cost.contains("14.500"));
        dialog().findViewById(R.id.btn_bayar).performClick();
        pin(a, "1234");

        Host.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null, 20_000);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PaymentDetailActivity.class.getName(), next.getComponent().getClassName());
        // The bank method is sent as metode "4". It leads to the payment detail, and the balance
        // stays at 150.000.
        assertEquals("4", lastTransaksi().get("metode").getAsString());
        assertEquals(150000, saldo());
        PaymentDetailActivity detail = Robolectric.buildActivity(PaymentDetailActivity.class, next).setup().get();
        Host.idleUntil(() -> Host.texts(detail.getWindow().getDecorView()).contains("Belum Dibayar"), 20_000);

        // Marks the payment as paid on the server, using the id passed to the detail screen. The
        // refresh menu action must then fetch the new status.
        assertTrue(server.markPaid(Integer.parseInt(next.getStringExtra("paymentid"))));
        detail.toolbar.getMenu().performIdentifierAction(R.id.menu_refresh, 0);
        Host.idleUntil(() -> Host.texts(detail.getWindow().getDecorView()).contains("Lunas"), 20_000);
        assertEquals(150000, saldo());
    }

    @Test
    public void aDoubleIsConfirmedAndResentWithForce() {
        // The first purchase completes, then the same product and number are bought again from a
        // new screen.
        payWithBalance(open(null), "1234");
        awaitDialog("Transaksi Berhasil");
        NewTransaksiSingleProduk a = open(null);
        payWithBalance(a, "1234");
        // The server treats the second identical purchase as a double. Confirming the resend asks
        // for the PIN again.
        awaitDialog("Kirim ulang").findViewById(R.id.btn_ok).performClick();
        pin(a, "1234");
        awaitDialog("Transaksi Berhasil");
        // The resent request carries forcetrx "1", and both purchases are charged: 150.000 - 2 ×
        // 10.500 = 129.000.
        assertEquals("1", lastTransaksi().get("forcetrx").getAsString());
        assertEquals(150000 - 2 * 10500, saldo());
    }

    @Test
    public void theFingerprintBuysOnceEnrolledAndLeadsToEnrolmentBefore() throws Exception {
        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        NewTransaksiSingleProduk a = open(null);
        payWithBalance(a, null);
        PinConfirmFragment pin = pinScreen(a);
        pin.fingerprintButton.performClick();
        // Before enrolment, the fingerprint button shows a not-added dialog whose OK opens the
        // biometric settings screen.
        awaitDialog(app.getString(R.string.sidik_jari_belum_ditambahkan)).findViewById(R.id.btn_ok).performClick();
        assertEquals(BiometricSettingsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Closes the PIN screen so the next payWithBalance opens a fresh one.
        pin.dismiss();

        // Enrolment as the fingerprint settings leave it: the server's token, encrypted under the key.
        String token = "00112233445566778899aabbccddeeff";
        server.user(NOMOR).addProperty("biometric", token);
        // Encrypts the server's token with the app's biometric key in AES/CBC/NoPadding. The
        // cipher's random IV is stored alongside, because decryption needs the same IV.
        Cipher enc = Cipher.getInstance("AES/CBC/NoPadding");
        enc.init(Cipher.ENCRYPT_MODE, CryptoHelper.getBiometricKey());
        SecurePrefs.saveBiometricKey(app, token, enc);
        SecurePrefs.getEncryptedPrefs(app).edit().putString(SecurePrefs.buildPrefKey(app, R.string.biometric_iv_key), Base64.encodeToString(enc.getIV(), Base64.DEFAULT)).commit();

        payWithBalance(a, null);
        pinScreen(a);
        // The sensor's answer: the prompt's callback gets the cipher the app handed the prompt.
        BiometricViewModel vm = new ViewModelProvider(a).get(BiometricViewModel.class);
        // The callback and the crypto object are read through non-public methods. The result is
        // built with its non-public constructor and handed to onAuthenticationSucceeded as if the
        // sensor had matched.
        Method callback = BiometricViewModel.class.getDeclaredMethod("getClientCallback"), crypto = BiometricViewModel.class.getDeclaredMethod("getCryptoObject");
        Constructor<BiometricPrompt.AuthenticationResult> result = BiometricPrompt.AuthenticationResult.class.getDeclaredConstructor(BiometricPrompt.CryptoObject.class, int.class);
        callback.setAccessible(true);
        crypto.setAccessible(true);
        result.setAccessible(true);
        ((BiometricPrompt.AuthenticationCallback) callback.invoke(vm)).onAuthenticationSucceeded(
                result.newInstance(crypto.invoke(vm), BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC));

        awaitDialog("Transaksi Berhasil");
        // The fingerprint path sends auth_type "1" and charges the same 10.500.
        assertEquals("1", lastTransaksi().get("auth_type").getAsString());
        assertEquals(139500, saldo());
    }
}
