/*
 * Drives the receipt screen against the server Host starts. setUp stores a session token and the
 * server's auth key in SecurePrefs, then makes a purchase through TransactionController, so each
 * test has a transaction id to show. fromDetail and shown open CetakActivity, either from the
 * print button of TransaksiDetailActivity or from a given intent, and wait until the receipt has
 * loaded and its total row is drawn. The tests then read visible texts and press menu items and
 * buttons. They check prints captured by BluetoothPrinter.PAIRED, the share intents started and
 * the requests the server logged.
 */
package com.m23.kuotaku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.m23.kuotaku.activity.CetakActivity;
import com.m23.kuotaku.activity.TransaksiDetailActivity;
import com.m23.kuotaku.models.objects.KategoriMenuModel;
import com.m23.kuotaku.utils.SecurePrefs;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.payment.TransactionController;
import app.transaksi.BillFragment;
import bluetooth.BluetoothPrinter;
import pin.PinResult;
import standin.Host;
import standin.StandInServer;

/** The receipt (CetakActivity): shown from a transaction, printed, shared, admin fee, receipt settings. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptTest {
    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private String trxId;

    @Before
    public void setUp() throws Exception {
        server = Host.start();
        SecurePrefs.saveAuthToken(app, server.newSession("081234567890"));
        // The auth key goes under the key buildPrefKey derives from authkey_key, next to the
        // token. Both must be stored before any screen talks to the server.
        SecurePrefs.getEncryptedPrefs(app).edit().putString(SecurePrefs.buildPrefKey(app, R.string.authkey_key), server.authKeyHex()).commit();
        // PAIRED is static, so prints captured by earlier tests are cleared before each one.
        BluetoothPrinter.PAIRED.printed.clear();
        // A real purchase (S10, Rp 10.500).
        trxId = send("081311113333", "S10", "{\"id\":8,\"type\":46,\"produk\":\"S10\"}", 1);
    }

    /** A transaction (jenistrx 1 buy, 5 inquiry, 6 pay the bill) sent through the app's transaction controller as the screens send it; its id. */
    private static String send(String tujuan, String kode, String menu, int jenistrx) {
        // TransactionController needs an activity to run on; an empty AppCompatActivity is enough.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TransactionController trx = new TransactionController(tujuan, kode, new Gson().fromJson(menu, KategoriMenuModel.class), null, jenistrx, 0, 0, host);
        trx.enabled = false;
        PinResult pin = new PinResult(0);
        // The PIN is handed over as a PinResult instead of being typed on a PIN screen.
        pin.pin = "1234";
        // A one-element array lets the callback lambda store the id, since a lambda can capture
        // only effectively final locals.
        String[] result = {null};
        trx.processPayment(pin, (status, message, balance, id, product, operator) -> result[0] = id);
        // The callback comes later, so Host.idleUntil runs with a 30 second limit until it has set
        // the id.
        Host.idleUntil(() -> result[0] != null, 30_000);
        return result[0];
    }

    @After
    public void tearDown() {
        server.stop();
        Host.release();
    }

    /** The receipt screen as the transaction detail's print button opens it. */
    private CetakActivity fromDetail() {
        return shown(printIntent());
    }

    /** The intent the transaction detail's print button starts the receipt screen with. */
    private Intent printIntent() {
        TransaksiDetailActivity detail = Robolectric.buildActivity(TransaksiDetailActivity.class,
                new Intent(app, TransaksiDetailActivity.class).putExtra("idtrx", trxId)).setup().get();
        // The detail loads its transaction later; the print button is pressed only once
        // detail.transaksi is set.
        Host.idleUntil(() -> detail.transaksi != null, 20_000);
        detail.cetakButton.performClick();
        // The receipt activity is not launched here. Its intent is taken from the shadow, and
        // shown builds the activity from it separately.
        return shadowOf(detail).getNextStartedActivity();
    }

    private CetakActivity shown(Intent intent) {
        CetakActivity cetak = Robolectric.buildActivity(CetakActivity.class, intent).setup().get();
        // A non-null struk is not enough on its own. The wait also needs "Total Bayar" drawn,
        // because total reads the text that follows that label.
        Host.idleUntil(() -> cetak.struk != null && texts(cetak).contains("Total Bayar"), 20_000);
        return cetak;
    }

    private static List<String> texts(CetakActivity cetak) {
        return Host.texts(cetak.getWindow().getDecorView());
    }

    /** The total shown on the receipt card. */
    private static String total(CetakActivity cetak) {
        List<String> texts = texts(cetak);
        // The amount must be the text right after the label. If the label were missing, indexOf
        // would give -1 and index 0 would be read.
        return texts.get(texts.indexOf("Total Bayar") + 1);
    }

    /** Presses OK on the alert shown (the app shows one alert at a time). */
    private static void closeAlert() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        // The short settle lets the dismissal finish before the next step.
        Host.settle(200);
    }

    private static List<String> texts(Dialog dialog) {
        return Host.texts(dialog.getWindow().getDecorView());
    }

    @Test
    public void receiptOfATransactionShowsFromTheDetailAndFromTheBillScreen() {
        CetakActivity cetak = fromDetail();
        List<String> texts = texts(cetak);
        // Passing texts.toString() as the message prints every visible text if the check fails.
        assertTrue(texts.toString(), texts.contains("BUKTI PEMBELIAN TELKOMSEL 10.000"));
        assertTrue(texts.contains(app.getString(R.string.app_name)));
        assertTrue(texts.contains("081311113333"));
        assertEquals("10.500", total(cetak));
        // Log entries are pairs of command and data, with the data at index 1. From the detail,
        // the last request carries the id as idtransaksi.
        assertTrue(server.log.get(server.log.size() - 1)[1].contains("\"idtransaksi\":\"" + trxId + "\""));

        // The bill screen (after a payment) sends the transaction id as idclient.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, BillFragment.newInstance("081311113333", "Sukses", "139500", trxId, "Pulsa", "S10")).commitNow();
        host.findViewById(R.id.btn_cetak).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The bill screen passes the same id as idclient, and the receipt it leads to has the same
        // total as the one from the detail.
        assertEquals(trxId, intent.getStringExtra("idclient"));
        assertEquals("10.500", total(shown(intent)));
        assertTrue(server.log.get(server.log.size() - 1)[1].contains("\"idclient\":\"" + trxId + "\""));
    }

    @Test
    public void unknownReceiptShowsTheFailureAndCloses() {
        // 999 is not the id created in setUp, so the lookup ends in the failure alert.
        CetakActivity cetak = Robolectric.buildActivity(CetakActivity.class, new Intent(app, CetakActivity.class)
                .putExtra("idtransaksi", "999").putExtra("kodeproduk", "S10")).setup().get();
        Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20_000);
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("Struk tidak ditemukan"));
        closeAlert();
        // Closing the failure alert also finishes the receipt screen.
        assertTrue(cetak.isFinishing());
    }

    @Test
    public void printsOnThePairedPrinterOnlyWithBluetoothOn() {
        CetakActivity cetak = fromDetail();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // With no Bluetooth support at all, the same alert is shown as when the adapter is
        // switched off.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        cetak.cetakButton.performClick();
        Host.settle(200);
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("Bluetooth Tidak Aktif"));
        closeAlert();
        ShadowBluetoothAdapter.setIsBluetoothSupported(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        cetak.cetakButton.performClick();
        Host.settle(200);
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("Bluetooth Tidak Aktif"));
        // Neither case printed anything.
        assertTrue(BluetoothPrinter.PAIRED.printed.isEmpty());

        closeAlert();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        cetak.cetakButton.performClick();
        Host.settle(200);
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        // With Bluetooth on, a list of paired printers is shown, and its first item is the
        // expected printer.
        assertEquals("Printer Thermal 58mm", list.getListView().getAdapter().getItem(0).toString());
        shadowOf(list.getListView()).performItemClick(0);
        Host.settle(200);
        String printed = BluetoothPrinter.PAIRED.printed.get(0);
        // The print output must contain the title, the total after its aligned colon, and the
        // transaction id inside a qrcode tag of size 20.
        assertTrue(printed, printed.contains("BUKTI PEMBELIAN TELKOMSEL 10.000") && printed.contains(":   10.500")
                && printed.contains("<qrcode size='20'>" + trxId + "</qrcode>"));
    }

    @Test
    public void printBeforeTheReceiptHasLoadedDoesNothing() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        Intent intent = printIntent();
        CetakActivity cetak;
        // The server answers nothing while the test holds it, so the receipt is still loading.
        synchronized (server) {
            cetak = Robolectric.buildActivity(CetakActivity.class, intent).setup().get();
            cetak.cetakButton.performClick();
            // With no receipt loaded, the click neither loads one nor opens the printer list,
            // which would be an AlertDialog.
            assertNull(cetak.struk);
            assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        }
        Host.idleUntil(() -> cetak.struk != null, 20_000);
        // Even after the receipt arrives, nothing is printed, so the early click was not queued.
        assertTrue(BluetoothPrinter.PAIRED.printed.isEmpty());
    }

    @Test
    public void sharesTheReceiptAsAnImage() throws Exception {
        CetakActivity cetak = fromDetail();
        cetak.shareButton.performClick();
        Intent chooser = shadowOf(cetak).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual share intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Up to Android 9 the image is a file in Pictures; it is shared through the app's provider.
        // Public folders lie under the external storage, as on a device.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // SDK_INT is forced to 28 to take the Android 9 path. It is set back to 35 in finally, so
        // a failure cannot carry the lower value into later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            cetak.shareButton.performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        // This reads the chooser from the second share; the first chooser was already taken by
        // getNextStartedActivity.
        Uri image = shadowOf(cetak).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(image.toString(), image.toString().startsWith("content://com.m23.kuotaku.provider/pictures/"));
        try (InputStream in = app.getContentResolver().openInputStream(image)) {
            // The first two bytes are combined big-endian and must equal 0xFFD8, the JPEG start
            // marker, so the provider serves real JPEG data.
            assertEquals(0xFFD8, (in.read() << 8) | in.read());
        }
    }

    @Test
    public void sharesABillReceiptAsAPdfNamedAfterTheTransaction() throws Exception {
        String bpjs = "{\"id\":11,\"type\":31,\"produk\":\"BPJS\"}";
        send("8888801234567890", "BPJS", bpjs, 5);
        // The inquiry goes first, as the screens send them, and only the payment's id becomes
        // trxId for the receipt.
        trxId = send("8888801234567890", "BPJS", bpjs, 6);
        CetakActivity cetak = fromDetail();
        cetak.shareButton.performClick();
        Intent share = shadowOf(cetak).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", share.getType());
        Uri pdf = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The PDF file name is STRUK_ plus the transaction id, checked on the Uri's last path
        // segment.
        assertEquals("STRUK_" + trxId + ".pdf", pdf.getLastPathSegment());
        try (InputStream in = app.getContentResolver().openInputStream(pdf)) {
            assertEquals("%PDF", new String(in.readNBytes(4), StandardCharsets.US_ASCII));
        }
    }

    @Test
    public void typedAdminFeeRaisesTheTotal() {
        CetakActivity cetak = fromDetail();
        // performIdentifierAction runs the menu item as a tap on it would.
        cetak.toolbar.getMenu().performIdentifierAction(R.id.menu_editharga, 0);
        Host.settle(200);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dialog_input)).setText("2500");
        input.findViewById(R.id.btn_ok).performClick();
        List<String> texts = texts(cetak);
        // An admin fee of 2500 on 10.500 gives 13.000, and the fee itself appears after the Biaya
        // Admin label.
        assertEquals("13.000", total(cetak));
        assertEquals("2.500", texts.get(texts.indexOf("Biaya Admin") + 1));
    }

    @Test
    public void receiptSettingsChangeTheStoreNameAndAddTheStoredFee() {
        CetakActivity cetak = fromDetail();
        cetak.toolbar.getMenu().performIdentifierAction(R.id.menu_opsi, 0);
        Host.settle(200);
        ((TextInputLayout) cetak.findViewById(R.id.input_toko)).getEditText().setText("Warung Bu Sri");
        ((TextInputLayout) cetak.findViewById(R.id.input_admin)).getEditText().setText("1000");
        cetak.findViewById(R.id.btn_simpan).performClick();
        Host.settle(200);
        // After saving, the settings form is no longer in the view tree, so input_toko no longer
        // resolves.
        assertNull(cetak.findViewById(R.id.input_toko));
        assertTrue(texts(cetak).contains("Warung Bu Sri"));
        // The stored fee of 1000 on 10.500 gives 11.500.
        assertEquals("11.500", total(cetak));
    }
}
