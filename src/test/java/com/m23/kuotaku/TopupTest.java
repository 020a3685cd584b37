/*
 * Drives deposit top-ups on TopupActivity against the StandInServer, with a session token saved
 * before each test. A test opens the screen and waits for its ticket list, then enters or picks an
 * amount and presses top-up to get the payment-method sheet. It taps a category, then a method,
 * and confirms on the cost dialog, which leads to a TopupMessageFragment with the amount and the
 * bank accounts. The helpers wait on each adapter's loading flag wherever something is loaded. The
 * server's request log shows what was sent.
 */
package com.m23.kuotaku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.m23.kuotaku.activity.TopupActivity;
import com.m23.kuotaku.utils.SecurePrefs;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.auth.TopupMessageFragment;
import app.fragments.PaymentMethodFragment;
import dialog.PaymentHostFragment;
import standin.CommandsAccount;
import standin.Host;
import standin.StandInServer;

/** Deposit top-up (TopupActivity): amount, payment method, cost sheet, message with the accounts; deposit tickets. */
@RunWith(RobolectricTestRunner.class)
public class TopupTest {
    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = Host.start();
        // Every test here needs a signed-in user, so the session is saved before any screen is
        // built.
        SecurePrefs.saveAuthToken(app, server.newSession("081234567890"));
    }

    @After
    public void tearDown() {
        server.stop();
        Host.release();
    }

    /** The top-up screen as Home and Account open it, with its ticket list loaded. */
    private TopupActivity open() {
        TopupActivity topup = Robolectric.buildActivity(TopupActivity.class, new Intent(app, TopupActivity.class)).setup().get();
        Host.idleUntil(() -> !topup.ticketAdapter.loading, 20_000);
        return topup;
    }

    /** Types the amount (null: keeps the one shown), presses top-up and waits for the payment-method categories. */
    private static PaymentHostFragment methods(TopupActivity topup, String amount) {
        if (amount != null) topup.nominalLayout.getEditText().setText(amount);
        topup.topupButton.performClick();
        // The sheet is added by a fragment transaction, so it can be found by its tag only after
        // this pause.
        Host.settle(100);
        PaymentHostFragment sheet = (PaymentHostFragment) topup.getSupportFragmentManager().findFragmentByTag("payment_method_dialog_fragment");
        Host.idleUntil(() -> !sheet.categoryFragment.categoryAdapter.loading, 20_000);
        return sheet;
    }

    /** Picks a method: its category on the sheet, then the method in the category's list. */
    private static void pick(PaymentHostFragment sheet, int category, int method) {
        tap(sheet.categoryFragment.methodCategoryRecycler, category);
        // Tapping a category puts that category's PaymentMethodFragment into the sheet's
        // container, and that fragment is read back here as the container's current child.
        Fragment list = sheet.getChildFragmentManager().findFragmentById(sheet.fragmentContainer.getId());
        tap(((PaymentMethodFragment) list).methodRecycler, method);
    }

    private static void tap(RecyclerView list, int position) {
        // The pause before the click lets the list lay out its rows, because
        // findViewHolderForAdapterPosition finds only laid-out rows. The pause after it lets the
        // click's work run.
        Host.settle(100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Host.settle(100);
    }

    /** The message shown after a request, with its bank accounts loaded. */
    private static TopupMessageFragment message(TopupActivity topup) {
        Host.idleUntil(() -> find(topup) != null && !find(topup).adapter.loading, 20_000);
        return find(topup);
    }

    private static TopupMessageFragment find(TopupActivity topup) {
        for (Fragment f : topup.getSupportFragmentManager().getFragments()) {
            // Only a message fragment whose view exists counts, so one whose view is not created,
            // or no longer exists, is passed over.
            if (f instanceof TopupMessageFragment && f.getView() != null) return (TopupMessageFragment) f;
        }
        return null;
    }

    private static List<String> texts(Dialog dialog) {
        return Host.texts(dialog.getWindow().getDecorView());
    }

    @Test
    public void topupByBankTransferShowsTheAmountToPayAndTheAccounts() {
        TopupActivity topup = open();
        topup.card100k.performClick();
        // The card fills the field with comma grouping, while the cost dialog and the message
        // below show the same amount as 100.000 with dots.
        assertEquals("100,000", topup.nominalLayout.getEditText().getText().toString());
        pick(methods(topup, null), 0, 0); // Transfer Bank, Bank BCA
        Dialog cost = ShadowDialog.getLatestDialog();
        assertTrue(texts(cost).toString(), texts(cost).contains("Bank BCA") && texts(cost).contains("100.000"));
        cost.findViewById(R.id.btn_bayar).performClick();

        TopupMessageFragment shown = message(topup);
        assertEquals("100.000", shown.amountText.getText().toString());
        assertTrue(shown.messageText.getText().toString().contains("Rp 100.000"));
        List<String> accounts = Host.texts(shown.rewardList);
        assertTrue(accounts.toString(), accounts.containsAll(List.of("BCA", "1234567890", "BRI", "BNI", "PT Pulsa Bersama")));
        // Each log entry holds the command name first and the request body second. The first
        // transfer method goes out as metode "1".
        assertTrue(server.log.stream().anyMatch(e -> e[0].equals("topup") && e[1].contains("\"metode\":\"1\"")));
    }

    @Test
    public void amountIsCheckedAndTheMethodFeeIsAddedBeforePaying() {
        TopupActivity topup = open();
        topup.topupButton.performClick();
        // An empty amount stops at the field error, before any sheet is shown.
        assertEquals(app.getString(R.string.nominal_tidak_boleh_kosong), topup.nominalLayout.getError().toString());
        assertNull(topup.getSupportFragmentManager().findFragmentByTag("payment_method_dialog_fragment"));

        // QRIS takes 0.7 %: the cost sheet shows the fee and the sum; cancelling sends nothing.
        pick(methods(topup, "200000"), 2, 0);
        Dialog cost = ShadowDialog.getLatestDialog();
        // For 200000 the fee is 200,000 × 0.7 % = 1,400, so the dialog must show 1.400 and the sum
        // 201.400.
        assertTrue(texts(cost).toString(), texts(cost).containsAll(List.of("1.400", "201.400")));
        cost.findViewById(R.id.btn_batal).performClick();
        Host.settle(200);
        assertFalse(server.received("topup"));

        // Below the minimum the server refuses, whatever the method.
        PaymentHostFragment sheet = methods(topup, "5000");
        sheet.categoryFragment.tiketCard.performClick();
        Host.idleUntil(() -> server.received("topup") && texts(ShadowDialog.getLatestDialog()).contains("Minimal topup Rp 10.000"), 20_000);
        // The server's refusal comes back as a dialog, and no message fragment appears.
        assertNull(find(topup));
    }

    @Test
    public void directTopupTicketIsListedOpenedAndPaid() {
        TopupActivity topup = open();
        methods(topup, "100000").categoryFragment.tiketCard.performClick();
        TopupMessageFragment shown = message(topup);
        int jumlah = Integer.parseInt(shown.amount);
        // The ticket's amount is higher than the 100000 entered, but by less than 1,000.
        assertTrue(jumlah > 100000 && jumlah < 101000);
        assertTrue(shown.messageText.getText().toString().contains("transfer tepat"));

        topup = open();
        List<String> tickets = Host.texts(topup.ticketsRecyclerView);
        // Each ticket row gives three texts, with its amount first and its status third. So
        // indexes 0 and 2 belong to the new ticket, and 3 and 5 to the next one, a cancelled
        // 50.000 ticket. The new row shows 100.000 even though its amount is a little higher.
        assertEquals(List.of("100.000", "Menunggu", "50.000", "Dibatalkan"), List.of(tickets.get(0), tickets.get(2), tickets.get(3), tickets.get(5)));
        tap(topup.ticketsRecyclerView, 1);
        assertTrue(message(topup).messageText.getText().toString().contains("dibatalkan"));

        int id = Integer.parseInt(topup.ticketAdapter.tickets.get(0).getId());
        // The ticket is marked paid on the server. The screen is then opened again, so its list
        // loads anew and shows the new status.
        CommandsAccount.payTicket(server, id);
        topup = open();
        assertTrue(Host.texts(topup.ticketsRecyclerView).contains("Sukses"));
        tap(topup.ticketsRecyclerView, 0);
        assertTrue(message(topup).messageText.getText().toString().contains("sudah dibayar"));
    }
}
