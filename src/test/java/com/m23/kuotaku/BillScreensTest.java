/*
 * Drives the bill and special-product purchase screens end to end under Robolectric against a
 * server object started for each test, then checks both what the screens show and what the server
 * recorded. setUp opens a session for NOMOR, stores its token and auth key in SecurePrefs and
 * loads the user into App, so every screen built afterwards talks to the server as that user.
 * tearDown stops and releases the server. Each test opens a screen with open and reaches its
 * fragments with screen, find and await. It pays through chooseBalance and enterPin, then reads
 * the server's "transaksi" and "pelanggan" arrays and the user's "saldo" to assert the outcome.
 * Host.idleUntil runs between steps so that views exist and loads finish before anything is
 * touched.
 */
package com.m23.kuotaku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.client.android.Intents;
import com.m23.kuotaku.activity.CaptureActivity;
import com.m23.kuotaku.activity.transaksi.TransaksiDigiposActivity;
import com.m23.kuotaku.activity.transaksi.TransaksiOmniActivity;
import com.m23.kuotaku.activity.transaksi.TransaksiPlnActivity;
import com.m23.kuotaku.activity.transaksi.TransaksiPpobActivity;
import com.m23.kuotaku.activity.transaksi.TransaksiPpobCariProdukActivity;
import com.m23.kuotaku.activity.transaksi.TransaksiPpobPilihOperatorActivity;
import com.m23.kuotaku.activity.transaksi.TransaksiSidompulActivity;
import com.m23.kuotaku.activity.transaksi.TransaksiSimpleActivity;
import com.m23.kuotaku.activity.transaksi.TransaksiVoucherActivity;
import com.m23.kuotaku.models.common.App;
import com.m23.kuotaku.models.objects.KategoriMenuModel;
import com.m23.kuotaku.models.objects.UserModel;
import com.m23.kuotaku.utils.SecurePrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import app.auth.PinConfirmFragment;
import app.fragments.OmniProductListFragment;
import app.fragments.VoucherRangeFragment;
import app.fragments.VoucherUnitFragment;
import app.transaksi.BillFragment;
import app.transaksi.CariProdukFragment;
import app.transaksi.InquiryFragment;
import app.transaksi.NomorPilihProdukFragment;
import app.transaksi.NomorPpobFragment;
import app.transaksi.NomorProdukFragment;
import app.transaksi.NomorVoucherFragment;
import app.transaksi.NumberInputFragment;
import app.transaksi.PilihOperatorFragment;
import app.transaksi.PilihProdukDigiposFragment;
import app.transaksi.PilihProdukFragment;
import app.transaksi.PilihProdukSidompulFragment;
import app.transaksi.PilihProdukSimpleFragment;
import app.transaksi.PlnTagihanFragment;
import app.transaksi.PlnTokenFragment;
import app.transaksi.TokenInquiryFragment;
import dialog.PaymentHostFragment;
import dialog.PaymentItemSheet;
import standin.Host;
import standin.StandInServer;

/** The bill and special-product screens (PLN, PPOB, Omni, Digipos, Sidompul, Simple, Voucher), bought through their screens. */
@RunWith(RobolectricTestRunner.class)
public class BillScreensTest {
    /**
     * The subscriber who owns the session and whose balance is checked; the destination numbers
     * typed in tests are separate and need not match it.
     */
    private static final String NOMOR = "081234567890";
    /**
     * Replaced in every setUp, so balance and bill changes made by one test do not reach the next
     * one.
     */
    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The token comes from server.newSession(NOMOR), so this must run after Host.start. commit
     * writes the auth key synchronously, under the key SecurePrefs.buildPrefKey derives from the
     * authkey_key string, so it is stored before any test step runs.
     */
    @Before
    public void setUp() throws Exception {
        server = Host.start();
        SecurePrefs.saveAuthToken(app, server.newSession(NOMOR));
        SecurePrefs.getEncryptedPrefs(app).edit().putString(SecurePrefs.buildPrefKey(app, R.string.authkey_key), server.authKeyHex()).commit();
        ((App) app).user = new Gson().fromJson(server.user(NOMOR), UserModel.class);
    }

    /**
     * Stops the server before releasing Host, the reverse of the order setUp started them in.
     */
    @After
    public void tearDown() {
        server.stop();
        Host.release();
    }

    /** Opens a menu's screen as the menu router does: the seed's menu under the extra "menu". */
    private <A extends FragmentActivity> A open(Class<A> screen, int menuId) {
        // Every category's menus are scanned and the last menu with a matching id wins; if no id
        // matches, menu stays null and the screen starts with a null "menu" extra.
        KategoriMenuModel menu = null;
        for (JsonElement k : server.state.getAsJsonArray("kategori")) {
            for (JsonElement m : k.getAsJsonObject().getAsJsonArray("menus")) {
                if (m.getAsJsonObject().get("id").getAsInt() == menuId) menu = new Gson().fromJson(m, KategoriMenuModel.class);
            }
        }
        // setup() moves the activity through create, start and resume, so its first fragments can
        // already be attached when this returns.
        return Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("menu", menu)).setup().get();
    }

    /**
     * Waits until the supplier yields non-null or the 20_000 limit passes, then calls it once more
     * and returns that result. The supplier must give the same answer on repeated calls, and a
     * null return means the wait timed out.
     */
    private static <T> T await(Supplier<T> found) {
        Host.idleUntil(() -> found.get() != null, 20_000);
        return found.get();
    }

    /**
     * Depth-first search through the fragment tree in getFragments order. A fragment counts only
     * once its view exists, so one that is added but not yet created is passed over while its
     * children are still searched. Returns null when nothing matches.
     */
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    /**
     * Waits for the first fragment of this type with a view anywhere under the activity, including
     * nested child managers such as those of tabs.
     */
    private static <T extends Fragment> T screen(FragmentActivity a, Class<T> type) {
        return await(() -> find(a.getSupportFragmentManager(), type));
    }

    /**
     * The id must name the TextInputLayout, not its EditText, or the cast fails.
     */
    private static void type(View root, int field, String text) {
        ((TextInputLayout) root.findViewById(field)).getEditText().setText(text);
    }

    /**
     * A RecyclerView built off-screen has no laid-out children, so it is measured and laid out at
     * 720 by 4000 pixels first. The position must fit within that height, otherwise
     * findViewHolderForAdapterPosition returns null and itemView throws.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The id must belong to a TextView under root; the text is returned as a plain String for
     * assertions.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The balance card of the method sheet, then Pay on the cost sheet. */
    private static void chooseBalance(FragmentActivity a) {
        // The method sheet is found by its tag. Its category fragment and balance card appear
        // later, so the second await checks both before the click.
        PaymentHostFragment sheet = await(() -> (PaymentHostFragment) a.getSupportFragmentManager().findFragmentByTag("payment_method_dialog_fragment"));
        await(() -> sheet.categoryFragment == null ? null : sheet.categoryFragment.saldoCard).performClick();
        // Waiting for the method sheet to leave the manager first means the next lookup finds the
        // cost sheet, not the sheet that is still closing.
        Host.idleUntil(() -> a.getSupportFragmentManager().findFragmentByTag("payment_method_dialog_fragment") == null, 20_000);
        // Only the latest dialog is checked, and only once it is a showing PaymentItemSheet; its
        // btn_bayar click sends the purchase.
        await(() -> ShadowDialog.getLatestDialog() instanceof PaymentItemSheet && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null)
                .findViewById(R.id.btn_bayar).performClick();
    }

    private static void enterPin(FragmentActivity a, String pin) {
        // The fragment is returned only once its view exists, since pinInput and okButton are
        // taken from that view.
        PinConfirmFragment pinScreen = await(() -> {
            PinConfirmFragment f = (PinConfirmFragment) a.getSupportFragmentManager().findFragmentByTag("pin");
            return f != null && f.getView() != null ? f : null;
        });
        pinScreen.pinInput.setText(pin);
        pinScreen.okButton.performClick();
    }

    private static void payWithBalance(FragmentActivity a) {
        // Every balance purchase in these tests uses the fixed PIN 1234.
        chooseBalance(a);
        enterPin(a, "1234");
    }

    /** The message of the shown dialog with this title; an alert is closed with OK, the result dialog dismissed. */
    private static String dialog(String title) {
        // Searches every dialog shown so far, not only the latest one, because the wanted one may
        // sit under another. It must still be showing and have a dialog_title view with exactly
        // this text.
        Dialog d = await(() -> {
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                TextView t = shown.findViewById(R.id.dialog_title);
                if (shown.isShowing() && t != null && t.getText().toString().equals(title)) return shown;
            }
            return null;
        });
        // The message is read before the dialog is closed, so it is still available afterwards.
        String message = ((TextView) d.findViewById(R.id.dialog_pesan)).getText().toString();
        View ok = d.findViewById(R.id.dialog_ok);
        // A dialog with an OK button is closed through it so its click handler runs; one without
        // it, such as the result dialog, is only dismissed.
        if (ok != null) ok.performClick(); else d.dismiss();
        return message;
    }

    /**
     * Returns the transactions appended after a count taken earlier, in order. For example, before
     * 4 with 7 entries gives entries 4, 5 and 6; a before at or past the end gives an empty list.
     */
    private List<JsonObject> transactionsSince(int before) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray all = server.array("transaksi");
        for (int i = before; i < all.size(); i++) out.add(all.get(i).getAsJsonObject());
        return out;
    }

    /**
     * Indexes size minus one, so it throws when no transaction exists.
     */
    private JsonObject lastTransaction() {
        JsonArray all = server.array("transaksi");
        return all.get(all.size() - 1).getAsJsonObject();
    }

    /** What the last transaction bought (the field given) and for which number. */
    private String lastBought(String field) {
        // Joins the chosen field with "tujuan", for example "PLN20 12345678901" for field
        // kodeproduk.
        return lastTransaction().get(field).getAsString() + " " + lastTransaction().get("tujuan").getAsString();
    }

    /**
     * Read fresh from the server on each call, so assertions see the deductions made while paying.
     */
    private int saldo() {
        return server.user(NOMOR).get("saldo").getAsInt();
    }

    private int tagihan(String nomor) {
        // A number missing from "pelanggan" throws AssertionError carrying that number, which
        // fails the test.
        for (JsonElement e : server.array("pelanggan")) if (e.getAsJsonObject().get("nomor").getAsString().equals(nomor)) return e.getAsJsonObject().get("tagihan").getAsInt();
        throw new AssertionError(nomor);
    }

    /** Types a number on the first screen of the special lists and confirms it. */
    private static void confirmNumber(FragmentActivity a, String nomor) {
        // The number screen of Digipos, Omni, Sidompul and Simple; screen waits for its view
        // before the text is typed into input_nomor.
        NumberInputFragment number = screen(a, NumberInputFragment.class);
        type(number.getView(), R.id.input_nomor, nomor);
        number.submitButton.performClick();
    }

    private static void buy(RecyclerView list, int position) {
        // These lists are bought through the row's btn_beli, while the PLN and PPOB lists are
        // bought by clicking the row itself.
        row(list, position).findViewById(R.id.btn_beli).performClick();
    }

    @Test
    public void plnTokenTabChecksTheMeterListsTokensAndBuysOne() {
        TransaksiPlnActivity activity = open(TransaksiPlnActivity.class, 9);
        PlnTokenFragment tab = screen(activity, PlnTokenFragment.class);
        // The meter number goes into the nested number fragment of the token tab, not into the
        // tab's own view.
        type(tab.nomorFragment.getView(), R.id.nomor_input_text, "12345678901");
        tab.nomorFragment.submitButton.performClick();
        TokenInquiryFragment tokens = screen(activity, TokenInquiryFragment.class);
        // The token inquiry must name the customer before any token is offered.
        assertTrue(text(tokens.getView(), R.id.text_pesan).contains("BUDI SANTOSO"));
        // The product count is checked only after the adapter's loading flag drops.
        Host.idleUntil(() -> !tokens.productAdapter.loading, 20_000);
        assertEquals(3, tokens.productAdapter.getItemCount());
        row(tokens.productRecycler, 0).performClick();
        payWithBalance(activity);

        BillFragment bill = screen(activity, BillFragment.class);
        assertEquals("PLN20 12345678901", lastBought("kodeproduk"));
        // Worked numbers: 150000 at the start minus 20500 for the first token leaves 129500.
        assertEquals(150000 - 20500, saldo());
        // The bill screen must show the serial number the server stored in the last transaction's
        // "sn".
        assertTrue(text(bill.getView(), R.id.text_pesan).contains(lastTransaction().get("sn").getAsString()));
    }

    @Test
    public void plnBillTabShowsTheBillBackReturnsToTheNumberAndPays() {
        // The balance is raised to 500000 so the 152500 bill is affordable; 500000 - 152500 leaves
        // 347500.
        server.user(NOMOR).addProperty("saldo", 500000);
        TransaksiPlnActivity activity = open(TransaksiPlnActivity.class, 9);
        // Tab index 1 selects the bill tab; the token test above reaches its tab without selecting
        // one.
        activity.tabLayout.getTabAt(1).select();
        PlnTagihanFragment tab = screen(activity, PlnTagihanFragment.class);
        type(tab.tagihanFragment.getView(), R.id.nomor_input_text, "512345678901");
        tab.tagihanFragment.submitButton.performClick();
        // The inquiry is looked up in the tab's child manager, because this flow swaps fragments
        // inside the tab.
        InquiryFragment inquiry = await(() -> find(tab.getChildFragmentManager(), InquiryFragment.class));
        assertTrue(text(inquiry.getView(), R.id.text_pesan).contains("Total Bayar: Rp 152.500"));
        // Back must remove the inquiry and bring the number fragment back with the typed number
        // still in it.
        inquiry.backButton.performClick();
        Host.idleUntil(() -> tab.tagihanFragment.getView() != null && find(tab.getChildFragmentManager(), InquiryFragment.class) == null, 20_000);
        assertEquals("512345678901", tab.tagihanFragment.inputLayout.getEditText().getText().toString());

        // The same number is checked a second time, and this time the bill is paid.
        tab.tagihanFragment.submitButton.performClick();
        await(() -> find(tab.getChildFragmentManager(), InquiryFragment.class)).payButton.performClick();
        payWithBalance(activity);
        BillFragment bill = await(() -> find(tab.getChildFragmentManager(), BillFragment.class));
        assertTrue(text(bill.getView(), R.id.text_pesan).contains("Pembayaran PLN Pascabayar berhasil"));
        // Paying clears the customer's "tagihan" in the server's "pelanggan" list.
        assertEquals(0, tagihan("512345678901"));
        assertEquals(500000 - 152500, saldo());
    }

    @Test
    public void ppobChecksTheBillAndPaysIt() {
        // Worked numbers: 150000 - 107500 for the BPJS bill leaves 42500.
        TransaksiPpobActivity activity = open(TransaksiPpobActivity.class, 11);
        NomorPpobFragment number = screen(activity, NomorPpobFragment.class);
        type(number.getView(), R.id.nomor_input_text, "8888801234567890");
        number.submitButton.performClick();
        InquiryFragment inquiry = screen(activity, InquiryFragment.class);
        assertTrue(text(inquiry.getView(), R.id.text_pesan).contains("KELUARGA RAHMAT"));
        inquiry.payButton.performClick();
        payWithBalance(activity);
        BillFragment bill = screen(activity, BillFragment.class);
        assertTrue(text(bill.getView(), R.id.text_pesan).contains("Pembayaran BPJS Kesehatan berhasil"));
        assertEquals(0, tagihan("8888801234567890"));
        assertEquals(150000 - 107500, saldo());
    }

    @Test
    public void ppobRefusedPaymentStaysOnTheInquiry() {
        // A balance of 20000 is below the 107500 bill, so the server refuses the payment.
        server.user(NOMOR).addProperty("saldo", 20000);
        TransaksiPpobActivity activity = open(TransaksiPpobActivity.class, 11);
        NomorPpobFragment number = screen(activity, NomorPpobFragment.class);
        type(number.getView(), R.id.nomor_input_text, "8888801234567890");
        number.submitButton.performClick();
        InquiryFragment inquiry = screen(activity, InquiryFragment.class);
        inquiry.payButton.performClick();
        payWithBalance(activity);
        assertTrue(dialog("Transaksi Gagal").startsWith("Saldo tidak cukup"));
        // Further queued work is given time to run, so a late bill screen would appear here; none
        // may appear, and the inquiry must stay visible.
        Host.settle(200);
        assertNull(find(activity.getSupportFragmentManager(), BillFragment.class));
        assertTrue(inquiry.isVisible());
    }

    @Test
    public void ppobByOperatorPicksTheOperatorThenTheProductAndPays() {
        TransaksiPpobPilihOperatorActivity activity = open(TransaksiPpobPilihOperatorActivity.class, 13);
        PilihOperatorFragment operators = screen(activity, PilihOperatorFragment.class);
        // Two operators are expected once loading ends; the first row opens that operator's
        // products.
        Host.idleUntil(() -> !operators.operatorAdapter.loading, 20_000);
        assertEquals(2, operators.operatorAdapter.getItemCount());
        row(operators.operatorRecycler, 0).performClick();
        NomorPilihProdukFragment products = screen(activity, NomorPilihProdukFragment.class);
        Host.idleUntil(() -> !products.productAdapter.loading, 20_000);
        // The row at position 1 must be PDAMJKT, since that row is tapped for customer 2200334455.
        assertEquals("PDAMJKT", products.productAdapter.products.get(1).getKodepproduk());
        // The customer number is set before the product is tapped, because the tap starts the
        // inquiry with it.
        products.inputLayout.getEditText().setText("2200334455");
        row(products.recyclerView, 1).performClick();
        screen(activity, InquiryFragment.class).payButton.performClick();
        payWithBalance(activity);
        screen(activity, BillFragment.class);
        assertEquals(0, tagihan("2200334455"));
        assertEquals(150000 - 66500, saldo());
    }

    @Test
    public void ppobSearchNarrowsTheProductsThenChecksAndPays() {
        TransaksiPpobCariProdukActivity activity = open(TransaksiPpobCariProdukActivity.class, 12);
        CariProdukFragment search = screen(activity, CariProdukFragment.class);
        Host.idleUntil(() -> !search.adapter.loading, 20_000);
        // All five products are listed before the search; "bandung" must leave exactly one.
        assertEquals(5, search.adapter.getItemCount());
        search.searchInput.getEditText().setText("bandung");
        Host.idleUntil(() -> search.adapter.getItemCount() == 1, 20_000);
        row(search.recyclerView, 0).performClick();
        NomorProdukFragment number = screen(activity, NomorProdukFragment.class);
        // The number screen shows the chosen product's name before the number is entered.
        assertEquals("PDAM Kota Bandung", number.productNameText.getText().toString());
        type(number.getView(), R.id.nomor_input_text, "1100223344");
        number.transactionButton.performClick();
        screen(activity, InquiryFragment.class).payButton.performClick();
        payWithBalance(activity);
        screen(activity, BillFragment.class);
        assertEquals("PDAMBDG 1100223344", lastBought("kodeproduk"));
        // Worked numbers: 150000 - 89500 for PDAMBDG leaves 60500.
        assertEquals(150000 - 89500, saldo());
    }

    /** The first Omni product for 081311112222, paid with the balance, which asks for its payment code. */
    private TransaksiOmniActivity buyOmniWithBalance() {
        // Stops after choosing the balance and enters no PIN, because this purchase first fetches
        // a payment code; each caller checks what follows.
        TransaksiOmniActivity activity = open(TransaksiOmniActivity.class, 23);
        confirmNumber(activity, "081311112222");
        OmniProductListFragment products = screen(activity, OmniProductListFragment.class);
        // Waits for both products of 081311112222 before buying the first.
        Host.idleUntil(() -> products.adapter.getItemCount() == 2, 20_000);
        buy(products.productRecycler, 0);
        chooseBalance(activity);
        return activity;
    }

    @Test
    public void omniProductGetsAPaymentCodeThatIsCheckedAndPaid() {
        TransaksiOmniActivity activity = buyOmniWithBalance();
        InquiryFragment inquiry = screen(activity, InquiryFragment.class);
        // The code the server generated is read from its "omnikode" list. The inquiry must show
        // it, and after payment the server marks it "dibayar".
        JsonObject code = server.array("omnikode").get(0).getAsJsonObject();
        assertTrue(text(inquiry.getView(), R.id.text_pesan).contains("Kode Bayar: " + code.get("kode").getAsString()));
        inquiry.payButton.performClick();
        payWithBalance(activity);
        screen(activity, BillFragment.class);
        assertTrue(code.get("dibayar").getAsBoolean());
        assertEquals("Omni 10GB 081311112222", lastBought("namaproduk"));
        // The deduction is compared with the transaction's own "harga" rather than a fixed amount.
        assertEquals(150000 - lastTransaction().get("harga").getAsInt(), saldo());
    }

    @Test
    public void omniPaymentCodeThatFailsIsReportedAndTheWaitEnds() {
        // Every "getOmniKode" call now throws, so the code fetch fails after the balance is
        // chosen.
        server.on("getOmniKode", call -> {
            throw new IllegalStateException("stand-in: the payment code service is down");
        });
        TransaksiOmniActivity activity = buyOmniWithBalance();
        assertEquals("Koneksi gagal, coba lagi", dialog("Gagal mengambil kode pembayaran"));
        // No "Mengirim Transaksi" dialog may still be showing, which shows the wait ended along
        // with the failure.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            TextView title = shown.findViewById(R.id.dialog_title);
            assertFalse(shown.isShowing() && title != null && title.getText().toString().equals("Mengirim Transaksi"));
        }
        // Without a code, no inquiry may be opened.
        assertNull(find(activity.getSupportFragmentManager(), InquiryFragment.class));
    }

    @Test
    public void digiposFilterNarrowsTheCategoriesAndAProductIsBought() {
        TransaksiDigiposActivity activity = open(TransaksiDigiposActivity.class, 21);
        confirmNumber(activity, "081311112222");
        PilihProdukDigiposFragment products = screen(activity, PilihProdukDigiposFragment.class);
        // Five products are expected before any filter is applied.
        Host.idleUntil(() -> products.produkAdapter.getItemCount() == 5, 20_000);
        // Ticks the checkbox in the second category row of the filter dialog and confirms, which
        // must leave two products.
        products.filterCard.performClick();
        RecyclerView checks = products.filterDialog.dialog.findViewById(R.id.filter_recycler_view);
        row(checks, 1).findViewById(R.id.checkbox_item).performClick();
        products.filterDialog.dialog.findViewById(R.id.btn_ok).performClick();
        Host.idleUntil(() -> products.produkAdapter.getItemCount() == 2, 20_000);
        buy(products.produkRecycler, 1);
        payWithBalance(activity);
        assertTrue(dialog("Transaksi Berhasil").contains("Combo 15GB"));
        assertEquals("Combo 15GB + Nelpon 100 Menit 081311112222", lastBought("namaproduk"));
        // Worked numbers: 150000 - 95000 for the combo leaves 55000.
        assertEquals(150000 - 95000, saldo());
    }

    @Test
    public void digiposCardsScrolledIntoViewShowOnlyTheirOwnPromo() {
        // A longer list than one screen, so scrolling binds cards again to other products.
        JsonArray internet = server.state.getAsJsonObject("digipos").getAsJsonArray("kategori").get(0).getAsJsonObject().getAsJsonArray("produk");
        // Adds DGX1 to DGX24 priced 5000 + i * 1000, for example 8000 for i = 3, none on promo;
        // with the five seed products the list holds 29.
        for (int i = 1; i <= 24; i++) {
            internet.add(JsonParser.parseString("{\"kodeproduk\": \"DGX" + i + "\", \"namaproduk\": \"Internet " + i + "GB 1 Hari\", \"harga\": " + (5000 + i * 1000)
                    + ", \"promo\": false, \"hargapromo\": 0, \"poin\": 1, \"quota\": [], \"durasi\": []}"));
        }
        // The seed is changed before the screen opens, so the list fetched after the number is
        // confirmed includes the added products.
        TransaksiDigiposActivity activity = open(TransaksiDigiposActivity.class, 21);
        confirmNumber(activity, "081311112222");
        PilihProdukDigiposFragment products = screen(activity, PilihProdukDigiposFragment.class);
        Host.idleUntil(() -> products.produkAdapter.getItemCount() == 29, 20_000);
        RecyclerView list = products.produkRecycler;
        List<String> promos = new ArrayList<>();
        // Each position is scrolled into view and laid out at 720 by 1280, shorter than the height
        // row uses, so only part of the list is bound at a time and cards are rebound to other
        // products.
        for (int position = 0; position < 29; position++) {
            list.scrollToPosition(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 1280);
            for (int i = 0; i < list.getChildCount(); i++) {
                View card = list.getChildAt(i);
                // Any card with a visible promo label records its title; overlapping windows
                // record repeats, which the set removes.
                if (card.findViewById(R.id.text_promo) != null && card.findViewById(R.id.text_promo).getVisibility() == View.VISIBLE) {
                    promos.add(text(card, R.id.produk_title));
                }
            }
        }
        // Only "Internet 3GB 7 Hari" may ever show a promo label; a card that kept the label after
        // being rebound to another product would add a second title.
        assertEquals(java.util.Set.of("Internet 3GB 7 Hari"), new java.util.HashSet<>(promos));
    }

    @Test
    public void sidompulFetchesTheBenefitsAndBuysACuankuProduct() {
        TransaksiSidompulActivity activity = open(TransaksiSidompulActivity.class, 24);
        confirmNumber(activity, "081711112222");
        PilihProdukSidompulFragment products = screen(activity, PilihProdukSidompulFragment.class);
        // Six products are expected; buying the one at position 1 must first fetch its detail,
        // which server.received confirms.
        Host.idleUntil(() -> products.adapter.getItemCount() == 6, 20_000);
        buy(products.recyclerView, 1);
        payWithBalance(activity);
        dialog("Transaksi Berhasil");
        assertTrue(server.received("getSidompulProdukDetail"));
        assertEquals("Cuanku 5GB 30 Hari 081711112222", lastBought("namaproduk"));
        // Worked numbers: 150000 - 30000 leaves 120000.
        assertEquals(150000 - 30000, saldo());
    }

    @Test
    public void simpleBuysAProductOfACategory() {
        TransaksiSimpleActivity activity = open(TransaksiSimpleActivity.class, 26);
        confirmNumber(activity, "081511112222");
        PilihProdukSimpleFragment products = screen(activity, PilihProdukSimpleFragment.class);
        Host.idleUntil(() -> products.adapter.getItemCount() == 5, 20_000);
        buy(products.recyclerView, 3);
        payWithBalance(activity);
        dialog("Transaksi Berhasil");
        assertEquals("Internet 3GB 30 Hari 081511112222", lastBought("namaproduk"));
        // Worked numbers: 150000 - 22000 for the product at position 3 leaves 128000.
        assertEquals(150000 - 22000, saldo());
    }

    /**
     * The row view itself must be a TextInputLayout, unlike the other lists whose rows hold
     * buttons.
     */
    private static void typeRow(RecyclerView rows, int position, String text) {
        ((TextInputLayout) row(rows, position)).getEditText().setText(text);
    }

    /** The voucher product of the single-operator menu, tapped. */
    private static void pickVoucher(TransaksiVoucherActivity activity) {
        // Tapping the product starts payment for every destination entered beforehand, so
        // destinations must be set before this is called.
        PilihProdukFragment products = screen(activity, PilihProdukFragment.class);
        Host.idleUntil(() -> !products.productAdapter.loading, 20_000);
        row(products.produkRecycler, 0).performClick();
    }

    @Test
    public void voucherListWithAScannedNumberBuysOneVoucherEach() {
        TransaksiVoucherActivity activity = open(TransaksiVoucherActivity.class, 28);
        VoucherUnitFragment unit = screen(activity, VoucherUnitFragment.class);
        // Each add creates the next empty row; the third row is filled by the scanner instead of
        // by typing.
        typeRow(unit.voucherRecycler, 0, "1234500001");
        unit.addButton.performClick();
        typeRow(unit.voucherRecycler, 1, "1234500002");
        unit.addButton.performClick();
        // The end icon of the third row must start CaptureActivity.
        row(unit.voucherRecycler, 2).findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The scan result comes back under Intents.Scan.RESULT and becomes the third destination.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "1234500009"));
        // Waits until the view model holds all three destinations before paying.
        Host.idleUntil(() -> activity.viewModel.destinations.size() == 3, 20_000);
        // The count taken here limits the check to transactions made by this purchase.
        int before = server.array("transaksi").size();
        pickVoucher(activity);
        payWithBalance(activity);
        dialog("Transaksi Berhasil");
        List<String> bought = new ArrayList<>();
        for (JsonObject t : transactionsSince(before)) bought.add(t.get("kodeproduk").getAsString() + " " + t.get("tujuan").getAsString());
        // One transaction per destination, in entry order, each for 30000: 150000 - 90000 leaves
        // 60000.
        assertEquals(List.of("VT5 1234500001", "VT5 1234500002", "VT5 1234500009"), bought);
        assertEquals(150000 - 3 * 30000, saldo());
    }

    @Test
    public void voucherRangeBuysEveryNumberFromStartToEnd() {
        TransaksiVoucherActivity activity = open(TransaksiVoucherActivity.class, 28);
        // Tab index 1 of the number screen opens the start-to-end range input.
        screen(activity, NomorVoucherFragment.class).tabLayout.getTabAt(1).select();
        VoucherRangeFragment range = screen(activity, VoucherRangeFragment.class);
        // 0098700 to 0098702 covers three numbers, and the leading zeros must stay in the
        // destinations, as the "0098702" check shows.
        range.startInput.getEditText().setText("0098700");
        range.endInput.getEditText().setText("0098702");
        int before = server.array("transaksi").size();
        pickVoucher(activity);
        payWithBalance(activity);
        dialog("Transaksi Berhasil");
        List<JsonObject> bought = transactionsSince(before);
        assertEquals(3, bought.size());
        assertEquals("0098702", bought.get(2).get("tujuan").getAsString());
        assertEquals(150000 - 3 * 30000, saldo());
    }

    @Test
    public void voucherCountOverMassalMaxIsRefusedBeforePaying() {
        TransaksiVoucherActivity activity = open(TransaksiVoucherActivity.class, 28);
        screen(activity, NomorVoucherFragment.class).tabLayout.getTabAt(1).select();
        VoucherRangeFragment range = screen(activity, VoucherRangeFragment.class);
        // 100 to 110 inclusive is 11 numbers, over the limit of 10, so it is refused before the
        // method sheet opens.
        range.startInput.getEditText().setText("100");
        range.endInput.getEditText().setText("110");
        pickVoucher(activity);
        assertEquals("Maksimal tujuan adalah 10", dialog("Maksimal Tujuan"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("payment_method_dialog_fragment"));

        // An end of 99 below the start of 100 cannot be turned into a range and is refused the
        // same way.
        range.endInput.getEditText().setText("99");
        pickVoucher(activity);
        assertEquals("Gagal memproses jangka tujuan", dialog("Tujuan salah"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("payment_method_dialog_fragment"));

        // 100 to 109 is exactly 10 numbers and is accepted; the PIN screen appearing shows that
        // payment went ahead.
        range.endInput.getEditText().setText("109");
        pickVoucher(activity);
        chooseBalance(activity);
        assertNotNull(await(() -> activity.getSupportFragmentManager().findFragmentByTag("pin")));
    }

    @Test
    public void inquiryRefusesAnUnknownCustomerNumber() {
        TransaksiPpobActivity activity = open(TransaksiPpobActivity.class, 11);
        NomorPpobFragment number = screen(activity, NomorPpobFragment.class);
        // This number is absent from "pelanggan", so the inquiry fails and the refusal dialog
        // quotes it.
        type(number.getView(), R.id.nomor_input_text, "8888800000000000");
        number.submitButton.performClick();
        assertEquals("Nomor pelanggan 8888800000000000 tidak ditemukan", dialog("Transaksi Gagal"));
        assertNull(find(activity.getSupportFragmentManager(), InquiryFragment.class));
    }

    @Test
    public void specialListShowsTheRefusalOfANumber() {
        TransaksiDigiposActivity activity = open(TransaksiDigiposActivity.class, 21);
        // The Digipos list refuses this destination number, and the refusal comes back as the
        // title and message of a dialog.
        confirmNumber(activity, "081711112222");
        assertEquals("Nomor tujuan bukan nomor Telkomsel", dialog("Gagal Mengambil Produk"));
    }
}
