/*
 * Drives the Account tab of MainActivity under Robolectric against a local server from Host.start.
 * Each test taps a card, builds the screen from the Intent the tap recorded, types into fields,
 * and checks both the alert text and what the server stored. setUp signs NOMOR in by saving a
 * session token and the server's authkey, opens MainActivity with the user extra and switches to
 * the tab holding the cards. Helpers do the waiting: alert presses the OK of the answer dialog,
 * pin fills PinConfirmFragment, and fingerprint completes the biometric prompt through reflection.
 * Tests assume the server's starting data, such as a balance of 150000 and PIN 1234.
 */
package com.m23.kuotaku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.biometric.BiometricPrompt;
import androidx.biometric.BiometricViewModel;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.m23.kuotaku.activity.*;
import com.m23.kuotaku.models.objects.KategoriMenuModel;
import com.m23.kuotaku.models.objects.StrukModel;
import com.m23.kuotaku.models.objects.UserModel;
import com.m23.kuotaku.utils.SecurePrefs;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowDialog;

import app.auth.PinConfirmFragment;
import app.payment.TransactionController;
import pin.PinResult;
import standin.Host;
import standin.StandInServer;

/** The Account tab: each card's screen as AccountFragment opens it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * NOMOR is the signed-in user; DOWNLINE is the agent listed under it, used by the downline and
     * transfer tests.
     */
    private static final String NOMOR = "081234567890";
    private static final String DOWNLINE = "081298765432";
    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> mainController;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // A new server is started for each test, so every test starts from the same balances,
        // points and PIN.
        server = Host.start();
        // Signed in as LoginActivity leaves it: the session token and the server's authkey.
        SecurePrefs.saveAuthToken(app, server.newSession(NOMOR));
        // commit writes synchronously, so the authkey is stored before MainActivity starts and
        // reads it.
        SecurePrefs.getEncryptedPrefs(app).edit().putString(SecurePrefs.buildPrefKey(app, R.string.authkey_key), server.authKeyHex()).commit();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // setup() runs create, start and resume; the "user" extra carries the user exactly as the
        // server holds it.
        mainController = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("user", user(NOMOR))).setup();
        main = mainController.get();
        ((BottomNavigationView) main.findViewById(R.id.main_bottom_nav)).setSelectedItemId(R.id.menu_payment);
        // The cards appear only after the selected tab's content is built, so the test waits for
        // card_komisi before any test taps it.
        Host.idleUntil(() -> main.findViewById(R.id.card_komisi) != null, 10_000);
    }

    @After
    public void tearDown() {
        // Stopping the server and releasing Host keeps one test's server from answering the next.
        server.stop();
        Host.release();
    }

    private UserModel user(String nomor) {
        // Gson turns the server's JSON record into the UserModel the screens receive as "user".
        return new Gson().fromJson(server.user(nomor), UserModel.class);
    }

    private long saldo(String nomor) {
        // Reads the balance the server stored, so asserts check what the server kept, not what the
        // app displays.
        return server.user(nomor).get("saldo").getAsLong();
    }

    /** Taps an Account card and starts the screen it asks for, with the caller's Intent. */
    private <T extends Activity> T open(int card, Class<T> screen) {
        // Under Robolectric the click only records the Intent; start then builds the screen from
        // it.
        main.findViewById(card).performClick();
        return start(main, screen);
    }

    private static <T extends Activity> T start(Activity caller, Class<T> screen) {
        // getNextStartedActivity removes the Intent it returns, so each started screen can be
        // taken only once; the class check fails if a card opens a different screen.
        Intent next = shadowOf(caller).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static void type(Activity a, int input, String text) {
        ((TextInputLayout) a.findViewById(input)).getEditText().setText(text);
    }

    private static CharSequence error(Activity a, int input) {
        return ((TextInputLayout) a.findViewById(input)).getError();
    }

    private static boolean alertShown() {
        Dialog d = ShadowDialog.getLatestDialog();
        // An answer alert is recognised by its dialog_ok button.
        return d != null && d.isShowing() && d.findViewById(R.id.dialog_ok) != null;
    }

    /** Waits for the alert that answers a request, presses its OK and returns its message. */
    private static String alert() {
        // The answer arrives after a server round trip, so this waits for the alert before reading
        // it.
        Host.idleUntil(AccountScreensTest::alertShown, 20_000);
        Dialog d = ShadowDialog.getLatestDialog();
        String message = ((TextView) d.findViewById(R.id.dialog_pesan)).getText().toString();
        d.findViewById(R.id.dialog_ok).performClick();
        // Idling the main looper after OK runs the work the button queued, such as finishing the
        // screen, before the test checks isFinishing.
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    /** Presses "Ya" on the confirmation the screen shows. */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Types a PIN into the PIN screen the activity opened and presses OK. */
    private static void pin(FragmentActivity a, String pin) {
        // Typing must wait until the fragment tagged "pin" is resumed, so its views exist.
        Host.idleUntil(() -> {
            Fragment f = a.getSupportFragmentManager().findFragmentByTag("pin");
            return f != null && f.isResumed();
        }, 10_000);
        PinConfirmFragment f = (PinConfirmFragment) a.getSupportFragmentManager().findFragmentByTag("pin");
        f.pinInput.setText(pin);
        f.okButton.performClick();
    }

    /** The fingerprint is the host's: the open prompt succeeds with the cipher the app opened it with. */
    private static void fingerprint(FragmentActivity a) throws Exception {
        // The prompt keeps its state in a BiometricViewModel scoped to the activity; the provider
        // returns that same instance.
        BiometricViewModel prompt = new ViewModelProvider(a).get(BiometricViewModel.class);
        // The crypto getter, the result setter and the result constructor are not public, so
        // reflection opens them.
        Method crypto = BiometricViewModel.class.getDeclaredMethod("getCryptoObject");
        Method result = BiometricViewModel.class.getDeclaredMethod("setAuthenticationResult", BiometricPrompt.AuthenticationResult.class);
        Constructor<BiometricPrompt.AuthenticationResult> success =
                BiometricPrompt.AuthenticationResult.class.getDeclaredConstructor(BiometricPrompt.CryptoObject.class, int.class);
        crypto.setAccessible(true);
        result.setAccessible(true);
        success.setAccessible(true);
        // The test waits until the app has opened the prompt with a CryptoObject, then feeds a
        // success carrying that very object, so the app gets back the cipher it initialised.
        Host.idleUntil(() -> {
            try {
                return crypto.invoke(prompt) != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 10_000);
        result.invoke(prompt, success.newInstance(crypto.invoke(prompt), BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC));
        // Idling delivers the authentication result to the app's callback.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible texts of a list, laid out on a phone-sized screen. */
    private static List<String> rows(RecyclerView list) {
        // Measuring and laying out at 720×2560 makes the RecyclerView create and bind its rows;
        // without a layout pass it has no children to read texts from.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2560);
        return Host.texts(list);
    }

    private static View row(RecyclerView list, int position) {
        // rows is called for its layout, so the holder at position exists; a position off the
        // laid-out area would give null.
        rows(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void commissionCardMovesTheCommissionIntoTheBalance() {
        main.findViewById(R.id.card_komisi).performClick();
        confirm();
        // The 2500 commission is added to the starting 150000, giving 152500, and the commission
        // drops to 0.
        assertEquals("Komisi Rp 2.500 berhasil ditukar menjadi saldo", alert());
        assertEquals(152500, saldo(NOMOR));
        assertEquals(0, server.user(NOMOR).get("komisi").getAsInt());
        // The newest commission record must describe the exchange.
        JsonObject last = server.array("komisi").get(server.array("komisi").size() - 1).getAsJsonObject();
        assertEquals("Penukaran komisi menjadi saldo", last.get("keterangan").getAsString());
    }

    @Test
    public void editedProfileIsSavedAndTheUserCardShowsTheNewName() {
        EditProfilActivity edit = open(R.id.card_editprofil, EditProfilActivity.class);
        // The email is filled in from the user extra before anything is typed, which shows the
        // screen loaded the profile.
        assertEquals("maju@contoh.id", ((TextInputLayout) edit.findViewById(R.id.input_email)).getEditText().getText().toString());
        type(edit, R.id.input_nama, "Toko Maju Jaya");
        type(edit, R.id.input_email, "jaya@contoh.id");
        edit.findViewById(R.id.btn_simpanprofil).performClick();
        assertEquals("Profil berhasil diubah", alert());
        assertTrue(edit.isFinishing());
        assertEquals("jaya@contoh.id", server.user(NOMOR).get("email").getAsString());
        // Pausing and resuming makes MainActivity show the user again, and the new name must
        // appear anywhere in its window.
        mainController.pause().resume();
        Host.idleUntil(() -> Host.texts(main.getWindow().getDecorView()).contains("Toko Maju Jaya"), 10_000);
    }

    /** A short purchase (Telkomsel 10.000 by balance) as the transaction screens send it. */
    private void buy(String pinText) {
        KategoriMenuModel menu = new Gson().fromJson("{\"id\":1,\"type\":2}", KategoriMenuModel.class);
        PinResult pinResult = new PinResult(1);
        pinResult.pin = pinText;
        // The result callback is ignored; each test checks the outcome through the alert or the
        // server balance.
        new TransactionController("081311112222", "S10", menu, null, 1, 0, 0, main).processPayment(pinResult, (status, message, s, id, p, o) -> { });
    }

    @Test
    public void changedPinBuysAndTheOldPinNoLonger() {
        GantiPinActivity change = open(R.id.card_gantipin, GantiPinActivity.class);
        type(change, R.id.input_pinlama, "1234");
        type(change, R.id.input_pinbaru, "5678");
        type(change, R.id.input_pinbarukonfirmasi, "5678");
        change.findViewById(R.id.btn_gantipin).performClick();
        assertEquals("PIN berhasil diganti", alert());
        assertTrue(change.isFinishing());

        buy("1234");
        // The old PIN is refused and the balance stays at 150000.
        assertEquals("PIN salah", alert());
        assertEquals(150000, saldo(NOMOR));
        buy("5678");
        // The new PIN goes through. The test only waits for the balance to drop below 150000, so
        // it does not depend on the product's price.
        Host.idleUntil(() -> saldo(NOMOR) < 150000, 20_000);
    }

    @Test
    public void fingerprintIsAddedPaysATransferAndIsRemoved() throws Exception {
        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        BiometricSettingsActivity settings = open(R.id.card_sidikjari_setting, BiometricSettingsActivity.class);
        assertTrue(settings.findViewById(R.id.card_fingerprint_add).isShown());
        settings.findViewById(R.id.card_fingerprint_add).performClick();
        // Adding a fingerprint asks for the PIN first, then the fingerprint.
        pin(settings, "1234");
        fingerprint(settings);
        assertEquals("Sidik jari berhasil didaftarkan", alert());
        assertTrue(settings.findViewById(R.id.card_fingerprint_status).isShown());
        // After adding, the server keeps a "biometric" entry for the user.
        assertTrue(server.user(NOMOR).has("biometric"));

        // The stored token stands for the PIN: the PIN screen opens the prompt by itself.
        TransferSaldoActivity transfer = transferScreen();
        type(transfer, R.id.input_nominal, "5000");
        transfer.findViewById(R.id.btn_transfer).performClick();
        // No PIN is typed here: once the PIN screen is attached, the fingerprint alone authorises
        // the transfer.
        Host.idleUntil(() -> transfer.getSupportFragmentManager().findFragmentByTag("pin") != null, 10_000);
        fingerprint(transfer);
        Host.idleUntil(() -> shadowOf(transfer).peekNextStartedActivity() != null, 20_000);
        // 150000 less the 5000 transferred gives 145000.
        assertEquals(145000, saldo(NOMOR));

        settings.findViewById(R.id.imagebutton_delete).performClick();
        // Removing the fingerprint also asks for the PIN and then the fingerprint, after which the
        // server drops its entry.
        pin(settings, "1234");
        fingerprint(settings);
        assertEquals("Sidik jari berhasil dihapus", alert());
        assertTrue(settings.findViewById(R.id.card_fingerprint_add).isShown());
        assertFalse(server.user(NOMOR).has("biometric"));
    }

    @Test
    public void complaintIsSentAndAnsweredInTheInbox() {
        KomplainActivity komplain = open(R.id.card_komplain, KomplainActivity.class);
        type(komplain, R.id.input_pesan, "Saldo belum masuk");
        komplain.findViewById(R.id.btn_kirim).performClick();
        // The first complaint gets number 1, and the inbox's newest message ends with the
        // complaint text.
        assertEquals("Komplain #1 berhasil dikirim", alert());
        assertTrue(komplain.isFinishing());
        JsonObject reply = server.array("inbox").get(server.array("inbox").size() - 1).getAsJsonObject();
        assertTrue(reply.get("isi").getAsString().endsWith("Saldo belum masuk"));
    }

    @Test
    public void priceListGroupsProductsByOperatorAndSearchFilters() {
        DaftarProdukActivity prices = open(R.id.card_daftarproduk, DaftarProdukActivity.class);
        RecyclerView list = prices.findViewById(R.id.recyclerview_produk);
        Host.idleUntil(() -> !prices.productAdapter.loading, 20_000);
        // The operator header "Telkomsel" comes before its first product, which shows that
        // products are grouped under their operator.
        assertEquals(Arrays.asList("Telkomsel", "Telkomsel 5.000"), rows(list).subList(0, 2));
        type(prices, R.id.input_cari, "diamond");
        // Searching "diamond" leaves 4 items, and no operator header remains among the rows.
        Host.idleUntil(() -> prices.productAdapter.items.size() == 4, 10_000);
        assertTrue(rows(list).containsAll(Arrays.asList("70 Diamond", "172 Diamond")));
        assertFalse(rows(list).contains("Telkomsel"));
    }

    @Test
    public void aRewardIsRedeemedForItsPoints() {
        HadiahActivity rewards = open(R.id.card_tukarpoin, HadiahActivity.class);
        RecyclerView list = rewards.findViewById(R.id.recyclerview_hadiah);
        Host.idleUntil(() -> !rewards.adapter.loading, 20_000);
        assertTrue(rows(list).containsAll(Arrays.asList("Pulsa 10.000", "50 Poin", "Kaos Eksklusif", "300 Poin")));
        // The first reward, "Pulsa 10.000", costs 50 points; 120 less 50 leaves the 70 in the
        // message and on the server.
        row(list, 0).findViewById(R.id.btn_tukar).performClick();
        confirm();
        assertEquals("Penukaran Pulsa 10.000 sedang diproses. Sisa poin 70", alert());
        assertTrue(rewards.isFinishing());
        assertEquals(70, server.user(NOMOR).get("poin").getAsInt());
        JsonObject redeemed = server.array("redeem").get(server.array("redeem").size() - 1).getAsJsonObject();
        assertEquals(NOMOR + " Pulsa 10.000", redeemed.get("nomor").getAsString() + " " + redeemed.get("hadiah").getAsString());
    }

    private DownlineListActivity downlines() {
        DownlineListActivity list = open(R.id.card_daftaragen, DownlineListActivity.class);
        // The list loads from the server, so the test waits until the adapter stops loading.
        Host.idleUntil(() -> !list.downlineAdapter.loading, 20_000);
        return list;
    }

    /** Taps the first downline and picks an option: 0 edit markup, 1 transfer, 2 (de)activate. */
    private static void choose(DownlineListActivity list, int option) {
        row(list.downlineList, 0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, option, option);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downlinesAreListedWithTheirTotalAndSearchFilters() {
        DownlineListActivity list = downlines();
        // The header counts the downlines: one here.
        assertEquals("1 Agen", list.totalAgentText.getText().toString());
        assertTrue(rows(list.downlineList).containsAll(Arrays.asList("Kios Sejahtera", DOWNLINE, "Aktif")));
        type(list, R.id.input_cari, "budi");
        // "budi" matches no agent, while "KIOS" still finds Kios Sejahtera, so the filter ignores
        // case.
        Host.idleUntil(() -> list.downlineAdapter.getItemCount() == 0, 10_000);
        type(list, R.id.input_cari, "KIOS");
        Host.idleUntil(() -> list.downlineAdapter.getItemCount() == 1, 10_000);
    }

    @Test
    public void aDownlinesMarkupIsEdited() {
        DownlineListActivity list = downlines();
        choose(list, 0);
        // Option 0 starts EditDownlineActivity from the list screen.
        EditDownlineActivity edit = start(list, EditDownlineActivity.class);
        type(edit, R.id.input_markup, "250");
        edit.findViewById(R.id.btn_update).performClick();
        assertEquals("Markup Kios Sejahtera menjadi Rp 250", alert());
        // The server stores the markup as the string "250".
        assertEquals("250", server.user(DOWNLINE).get("markup").getAsString());
    }

    @Test
    public void aDownlineIsSwitchedOffAndOn() {
        DownlineListActivity list = downlines();
        choose(list, 2);
        assertEquals("Kios Sejahtera dinonaktifkan", alert());
        // The first toggle deactivates the agent, and its row shows "Nonaktif"; the second toggle
        // activates it again.
        Host.idleUntil(() -> rows(list.downlineList).contains("Nonaktif"), 10_000);
        choose(list, 2);
        assertEquals("Kios Sejahtera diaktifkan", alert());
        assertTrue(server.user(DOWNLINE).get("aktif").getAsBoolean());
    }

    /** The transfer screen as a downline's options open it, with the downline in "user". */
    private TransferSaldoActivity transferScreen() {
        // The screen is built directly, with the downline in "user", as the downline options open
        // it.
        return Robolectric.buildActivity(TransferSaldoActivity.class, new Intent(app, TransferSaldoActivity.class).putExtra("user", user(DOWNLINE))).setup().get();
    }

    /** Types the amount, presses transfer and gives the PIN. */
    private static void transfer(TransferSaldoActivity screen, String nominal, String pinText) {
        type(screen, R.id.input_nominal, nominal);
        screen.findViewById(R.id.btn_transfer).performClick();
        pin(screen, pinText);
    }

    @Test
    public void balanceTransferMovesTheBalanceAndADoubleIsAskedFirst() {
        DownlineListActivity list = downlines();
        choose(list, 1);
        TransferSaldoActivity screen = start(list, TransferSaldoActivity.class);
        transfer(screen, "5000", "1234");
        Host.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 20_000);
        Intent receipt = shadowOf(screen).getNextStartedActivity();
        assertEquals(CetakActivity.class.getName(), receipt.getComponent().getClassName());
        assertNotNull(receipt.<StrukModel>getParcelableExtra("transfer_struk"));
        // The balances move by 5000: 150000 becomes 145000 and the downline's 20000 becomes 25000.
        assertEquals(145000, saldo(NOMOR));
        assertEquals(25000, saldo(DOWNLINE));

        choose(list, 1);
        TransferSaldoActivity again = start(list, TransferSaldoActivity.class);
        transfer(again, "5000", "1234");
        // The same transfer made again brings up a dialog with btn_ok before anything is sent, and
        // the balance stays 145000 until it is pressed.
        Host.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null, 20_000);
        assertEquals(145000, saldo(NOMOR));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        pin(again, "1234");
        Host.idleUntil(() -> shadowOf(again).peekNextStartedActivity() != null, 20_000);
        // After OK and the PIN, the second 5000 arrives: 25000 becomes 30000.
        assertEquals(30000, saldo(DOWNLINE));
    }

    @Test
    public void aNewDownlineIsRegistered() {
        DownlineListActivity list = downlines();
        list.findViewById(R.id.tambahagen_btn).performClick();
        RegisterDownlineActivity register = start(list, RegisterDownlineActivity.class);
        type(register, R.id.input_nama, "Warung Baru");
        type(register, R.id.input_alamat, "Jl. Kenanga 3");
        type(register, R.id.input_nohp, "081355556666");
        type(register, R.id.input_markup, "50");
        // The district list loads from the server; registering before a district is selected would
        // send no district.
        Host.idleUntil(() -> register.formFragment.districtSpinner.getSelectedItem() != null, 20_000);
        register.findViewById(R.id.btn_daftar).performClick();
        assertEquals("Downline berhasil didaftarkan", alert());
        JsonObject added = server.user("081355556666");
        // The new user gets NOMOR as its upline and the district code the spinner selected.
        assertEquals(NOMOR + " 317101", added.get("upline").getAsString() + " " + added.get("distrik").getAsString());
    }

    @Test
    public void theScanAndCommissionScreensOpenWithTheirLayoutsAndPrivacyFromItsCard() {
        assertNotNull(open(R.id.card_scan, ScanQrcodeActivity.class).<DecoratedBarcodeView>findViewById(R.id.barcode_scanner));
        // KomisiActivity is built with no Intent and is checked only for its title text; the
        // privacy card is checked only for the screen it starts.
        assertTrue(Host.texts(Robolectric.buildActivity(KomisiActivity.class).setup().get().getWindow().getDecorView()).contains("Komisi"));
        main.findViewById(R.id.card_privacy).performClick();
        assertEquals(PrivacyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Checks on the typed fields: nothing goes to the server until they pass. */
    @Test
    public void fieldChecksStopTheRequest() {
        EditProfilActivity edit = open(R.id.card_editprofil, EditProfilActivity.class);
        type(edit, R.id.input_nama, "abc");
        edit.findViewById(R.id.btn_simpanprofil).performClick();
        // A three-letter name fails the four-character minimum.
        assertEquals(app.getString(R.string.nama_minimal_4), error(edit, R.id.input_nama));

        GantiPinActivity change = open(R.id.card_gantipin, GantiPinActivity.class);
        type(change, R.id.input_pinlama, "1234");
        type(change, R.id.input_pinbaru, "5678");
        type(change, R.id.input_pinbarukonfirmasi, "5679");
        change.findViewById(R.id.btn_gantipin).performClick();
        assertEquals(app.getString(R.string.pin_baru_tidak_sama), error(change, R.id.input_pinbarukonfirmasi));
        // Once the confirmation matches, a three-digit new PIN fails the length rule instead.
        type(change, R.id.input_pinbaru, "567");
        change.findViewById(R.id.btn_gantipin).performClick();
        assertEquals(app.getString(R.string.pin_minimal_4), error(change, R.id.input_pinbaru));

        KomplainActivity komplain = open(R.id.card_komplain, KomplainActivity.class);
        type(komplain, R.id.input_pesan, "tes");
        komplain.findViewById(R.id.btn_kirim).performClick();
        assertEquals("Pesan Minimal 4 Karakter", error(komplain, R.id.input_pesan));

        TransferSaldoActivity transfer = transferScreen();
        transfer.findViewById(R.id.btn_transfer).performClick();
        assertEquals(app.getString(R.string.nominal_tidak_boleh_kosong), error(transfer, R.id.input_nominal));
        // The pause gives any request time to reach the server before server.received checks that
        // none came.
        Host.settle(200);
        for (String command : new String[]{"editProfil", "gantiPin", "komplain", "transferSaldo"}) assertFalse(command, server.received(command));
        // Failing the amount check must also stop the PIN screen from opening.
        assertNull(transfer.getSupportFragmentManager().findFragmentByTag("pin"));
    }

    /** The server's refusals: the screen shows the reason and nothing changes. */
    @Test
    public void refusalsShowTheServersReasonAndChangeNothing() {
        GantiPinActivity change = open(R.id.card_gantipin, GantiPinActivity.class);
        type(change, R.id.input_pinlama, "9999");
        type(change, R.id.input_pinbaru, "5678");
        type(change, R.id.input_pinbarukonfirmasi, "5678");
        change.findViewById(R.id.btn_gantipin).performClick();
        assertEquals("PIN lama salah", alert());
        assertFalse(change.isFinishing());
        // A wrong old PIN is answered with an alert, the screen stays open, and the server still
        // holds 1234.
        assertEquals("1234", server.user(NOMOR).get("pin").getAsString());

        HadiahActivity rewards = open(R.id.card_tukarpoin, HadiahActivity.class);
        RecyclerView list = rewards.findViewById(R.id.recyclerview_hadiah);
        Host.idleUntil(() -> !rewards.adapter.loading, 20_000);
        // The third reward costs 300 points while the user has 120, so the server refuses it.
        row(list, 2).findViewById(R.id.btn_tukar).performClick();
        confirm();
        assertEquals("Poin tidak cukup: 120 dari 300 poin", alert());
        assertFalse(rewards.isFinishing());

        TransferSaldoActivity transfer = transferScreen();
        // 200000 exceeds the 150000 balance; then a wrong PIN is refused; the balance stays 150000
        // after both.
        transfer(transfer, "200000", "1234");
        assertEquals("Saldo tidak cukup", alert());
        transfer(transfer, "5000", "4321");
        assertEquals("PIN salah", alert());
        assertEquals(150000, saldo(NOMOR));

        // Clearing the commission on the server side makes the card's exchange be refused. The
        // points staying at 120 shows that the refused reward took nothing.
        server.user(NOMOR).addProperty("komisi", 0);
        main.findViewById(R.id.card_komisi).performClick();
        confirm();
        assertEquals("Tidak ada komisi untuk ditukar", alert());
        assertEquals(150000, saldo(NOMOR));
        assertEquals(120, server.user(NOMOR).get("poin").getAsInt());
    }
}
