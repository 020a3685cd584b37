/*
 * Checks the History tab's eight pages and the Inbox tab of MainActivity against the server that
 * Host.start returns. setUp saves only a session token; each test then records rows into the
 * server's lists for NOMOR before tab() builds MainActivity and selects a bottom item. History
 * pages are found by the ViewPager tag "android:switcher:<pager id>:<position>". await lays the
 * screen out on each poll so rows that arrive late get bound before their text is searched. sent()
 * reads the server log to check what a request carried, such as the page number or the start date.
 */
package com.m23.kuotaku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.datepicker.DateSelector;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.gson.JsonParser;
import com.m23.kuotaku.activity.MainActivity;
import com.m23.kuotaku.activity.PaymentDetailActivity;
import com.m23.kuotaku.activity.TransaksiDetailActivity;
import com.m23.kuotaku.models.objects.HistoryTransaksiModel;
import com.m23.kuotaku.utils.SecurePrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.time.ZoneOffset;

import app.auth.HistoryFragment;
import app.auth.InboxFragment;
import app.history.DateFilterFragment;
import app.history.TransaksiHistoryFragment;
import standin.Host;
import standin.StandInServer;

/** The History tab's eight histories (date filters, paging, details) and the Inbox tab. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private static final String NOMOR = "081234567890";
    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by tab(); layout() and the started-activity checks use it.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = Host.start();
        SecurePrefs.saveAuthToken(app, server.newSession(NOMOR));
    }

    @After
    public void tearDown() {
        server.stop();
        Host.release();
    }

    /**
     * Adds one entry to the named server list for NOMOR. It must run before tab() so the first
     * load includes it.
     */
    private void record(String list, String json) {
        server.record(list, NOMOR, JsonParser.parseString(json).getAsJsonObject());
    }

    /** MainActivity signed in, on a bottom tab. */
    private Fragment tab(int item) {
        // Builds a new MainActivity on each call and selects the bottom item, then returns the
        // fragment in main_frame after 100 ms.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.main_bottom_nav)).setSelectedItemId(item);
        Host.settle(100);
        return main.getSupportFragmentManager().findFragmentById(R.id.main_frame);
    }

    /** Lays the screen out as a 720x1280 display would, so lists make their rows. */
    private void layout() {
        // Measures and lays out the whole window at 720x1280, which makes the lists create their
        // rows.
        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /** Waits until the view shows the text. */
    private void await(View view, String text) {
        // Lays out before each check so rows that arrive between polls are bound; waits up to 20
        // 000 ms.
        Host.idleUntil(() -> {
            layout();
            return Host.texts(view).contains(text);
        }, 20_000);
    }

    /** The history page at a tab position, selected and showing the text. */
    private DateFilterFragment page(HistoryFragment history, int position, String text) {
        history.tabLayout.getTabAt(position).select();
        Host.settle(50);
        // The pager's child fragment for this position, found by its switcher tag.
        DateFilterFragment page = (DateFilterFragment) history.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.history_viewpager + ":" + position);
        await(page.getView(), text);
        return page;
    }

    private String sent(String command) {
        String data = null;
        // Scans the whole log, so the last request with this command wins; the result is null if
        // it was never sent.
        for (String[] entry : server.log) if (entry[0].equals(command)) data = entry[1];
        return data;
    }

    private static void click(RecyclerView list, int position) {
        // Only bound rows have a view holder, so the list must be laid out first.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void eachHistoryShowsWhatWasRecordedToday() {
        record("payment", "{\"namaproduk\": \"Telkomsel 20.000\", \"total\": 20500, \"jenis\": \"Transaksi\", \"status\": \"Belum Dibayar\"}");
        HistoryFragment history = (HistoryFragment) tab(R.id.menu_history);
        // One expected text per tab, in tab order, eight in all.
        String[] shown = {"XL 5.000", "Pembelian X5 081788889999", "Kios Sejahtera", "Komisi transaksi Kios Sejahtera",
                "Pulsa 10.000", "Telkomsel 20.000", "1 Transaksi", "Transaksi XL 5.000 ke 081788889999 sukses. SN: SN002"};
        assertEquals(shown.length, history.tabLayout.getTabCount());
        for (int i = 0; i < shown.length; i++) {
            DateFilterFragment page = page(history, i, shown[i]);
            // No page's default range includes the Telkomsel 10.000 row.
            assertFalse(Host.texts(page.getView()).contains("Telkomsel 10.000"));
            // The first page's total for today reads 6.000.
            if (i == 0) assertEquals("6.000", page.totalText.getText().toString());
            // On the payment page (position 5), row 1 is tapped, the row after position 0.
            if (i == 5) click(page.getView().findViewById(R.id.transaksi_recyclerview), 1);
        }
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(PaymentDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The payment recorded above opens PaymentDetailActivity with paymentid "1".
        assertEquals("1", detail.getStringExtra("paymentid"));
    }

    @Test
    public void dateFiltersChooseTheRange() {
        TransaksiHistoryFragment page = (TransaksiHistoryFragment) page((HistoryFragment) tab(R.id.menu_history), 0, "XL 5.000");
        // The week range adds the Telkomsel 10.000 row, and the total becomes 16.500.
        page.weekCard.performClick();
        await(page.getView(), "Telkomsel 10.000");
        assertTrue(Host.texts(page.getView()).contains("XL 5.000"));
        assertEquals("16.500", page.totalText.getText().toString());

        // A range from 20 to 10 days ago holds neither.
        page.pickDateCard.performClick();
        Host.settle(50);
        // The picker is found by its DATE_PICKER tag; its selector is read by reflection to set a
        // range without tapping days.
        MaterialDatePicker<?> picker = (MaterialDatePicker<?>) main.getSupportFragmentManager().findFragmentByTag("DATE_PICKER");
        DateSelector<Pair<Long, Long>> selector = ReflectionHelpers.getField(picker, "dateSelector");
        // Noon today in UTC in ms; subtracting 20 and 10 days of 86 400 000 ms gives the range's
        // ends.
        long noon = LocalDate.now().atTime(12, 0).toInstant(ZoneOffset.UTC).toEpochMilli();
        selector.setSelection(new Pair<>(noon - 20 * 86_400_000L, noon - 10 * 86_400_000L));
        picker.getView().findViewById(com.google.android.material.R.id.confirm_button).performClick();
        // The start date as the request carries it (d/M/yyyy); dateText shows it with dashes.
        String from = LocalDate.now().minusDays(20).format(java.time.format.DateTimeFormatter.ofPattern("d/M/yyyy"));
        Host.idleUntil(() -> sent("getHistoryTransaksi").contains(from), 20_000);
        Host.idleUntil(() -> page.dateText.getText().toString().startsWith(from.replace("/", "-")), 20_000);
        layout();
        assertFalse(Host.texts(page.getView()).contains("XL 5.000"));
        assertFalse(Host.texts(page.getView()).contains("Telkomsel 10.000"));
        // Neither row falls in that range, so the total is "0".
        assertEquals("0", page.totalText.getText().toString());
    }

    @Test
    public void aRangeTappedBeforeTheLastOneAnswersLeavesOnlyTheLastRange() {
        record("payment", "{\"namaproduk\": \"Telkomsel 20.000\", \"total\": 20500, \"jenis\": \"Transaksi\", \"status\": \"Belum Dibayar\"}");
        HistoryFragment history = (HistoryFragment) tab(R.id.menu_history);
        // The month range's start as dateText shows it, 30 days back with dashes.
        String from = DateFilterFragment.dateDaysAgo(30).replace("/", "-");
        // The redeem page, then the payment page: week, then month, tapped before either answers.
        for (int position : new int[]{4, 5}) {
            String row = position == 4 ? "Pulsa 10.000" : "Telkomsel 20.000";
            DateFilterFragment page = page(history, position, row);
            // Log size before the taps, so the wait below sees both requests.
            int asked = server.log.size();
            page.weekCard.performClick();
            page.monthCard.performClick();
            Host.idleUntil(() -> server.log.size() >= asked + 2, 20_000);
            // Gives both replies time to arrive after their requests are logged.
            Host.settle(500);
            layout();
            // The row must appear once and dateText must show the month, so the later tap's range
            // is the one left.
            assertEquals(1, java.util.Collections.frequency(Host.texts(page.getView()), row));
            assertTrue(page.dateText.getText().toString().startsWith(from));
        }
    }

    @Test
    public void aFullPageLoadsTheNextOnScrollAndARowOpensItsDetail() {
        // Nineteen transactions today with numbers ending 1001 to 1019, added to the seed's rows.
        for (int i = 1; i <= 19; i++) {
            record("transaksi", "{\"kodeproduk\": \"S5\", \"namaproduk\": \"Telkomsel 5.000\", \"tujuan\": \"08131111" + (1000 + i)
                    + "\", \"harga\": 6000, \"status\": \"1\", \"sn\": \"SN\", \"keterangan\": \"Sukses\"}");
        }
        TransaksiHistoryFragment page = (TransaksiHistoryFragment) page((HistoryFragment) tab(R.id.menu_history), 0, "081311111019");
        // Position 1 is the newest transaction, 081311111019; position 0 is the date header.
        click(page.recyclerView, 1);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(TransaksiDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("081311111019", ((HistoryTransaksiModel) detail.getParcelableExtra("transaksi")).getTujuan());

        page.recyclerView.scrollToPosition(18);
        // A date header, then both pages: 18 rows and the 2 after them.
        Host.idleUntil(() -> page.adapter.getItemCount() == 21 && !page.adapter.items.get(20).placeholder, 20_000);
        // The last row is the seed's XL purchase, which arrives with page 2.
        assertEquals("081788889999", page.adapter.items.get(20).data.getTujuan());
        assertTrue(sent("getHistoryTransaksi").contains("\"page\":\"2\""));
    }

    @Test
    public void inboxShowsTodaysMessagesPagesAndOpensTheirTransaction() {
        // Seventeen messages with an empty idtransaksi.
        for (int i = 1; i <= 17; i++) record("inbox", "{\"isi\": \"Pesan " + i + "\", \"idtransaksi\": \"\"}");
        InboxFragment inbox = (InboxFragment) tab(R.id.menu_inbox);
        await(inbox.getView(), "Pesan 17");
        inbox.recyclerView.scrollToPosition(17);
        // Scrolling to the end loads page 2; 19 items with item 18 loaded.
        Host.idleUntil(() -> inbox.inboxAdapter.getItemCount() == 19 && !inbox.inboxAdapter.items.get(18).placeholder, 20_000);
        assertTrue(sent("getHistoryInbox").contains("\"page\":\"2\""));
        inbox.recyclerView.scrollToPosition(18);
        layout();

        click(inbox.recyclerView, 18); // the welcome message has no transaction
        assertNull(shadowOf(main).getNextStartedActivity());
        // Position 17 opens the transaction with idtrx "2".
        click(inbox.recyclerView, 17);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(TransaksiDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("idtrx"));

        // The detail has only the id until the server answers (held here): the copy icons copy nothing yet.
        synchronized (server) {
            TransaksiDetailActivity screen = Robolectric.buildActivity(TransaksiDetailActivity.class, detail).setup().get();
            screen.snCopyIcon.performClick();
            screen.tujuanCopyIcon.performClick();
            // Nothing was copied, because the detail holds only the id.
            assertFalse(app.getSystemService(ClipboardManager.class).hasPrimaryClip());
        }
    }
}
