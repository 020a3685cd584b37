/*
 * Supplies the history tab pager with eight pages. getCount and getPageTitle read TITLES, and
 * getItem maps the same position to a new fragment of the matching kind. FragmentPagerAdapter
 * keeps the pages it has created in the FragmentManager and asks getItem only for a page that is
 * not already there.
 */
package app.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.history.InboxHistoryFragment;
import app.history.KomisiHistoryFragment;
import app.history.PaymentHistoryFragment;
import app.history.RedeemHistoryFragment;
import app.history.RekapTransaksiHistoryFragment;
import app.history.SaldoHistoryFragment;
import app.history.TransaksiHistoryFragment;
import app.history.TransferHistoryFragment;

/**
 * The eight history tabs of HistoryFragment, in tab order. Each page is created when the pager
 * first asks for it.
 */
public final class HistoryPagerAdapter extends FragmentPagerAdapter {

    /**
     * Tab titles, parallel to the positions in getItem.
     */
    public static final String[] TITLES = {
            "Transaksi", "Saldo", "Transfer", "Komisi", "Redeem", "Pembayaran", "Rekap", "Inbox"
    };

    public HistoryPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions must stay parallel to TITLES, e.g. position 3 is both the title "Komisi" and
        // KomisiHistoryFragment.
        switch (position) {
            case 0:
                return new TransaksiHistoryFragment();
            case 1:
                return new SaldoHistoryFragment();
            case 2:
                return new TransferHistoryFragment();
            case 3:
                return new KomisiHistoryFragment();
            case 4:
                return new RedeemHistoryFragment();
            case 5:
                return new PaymentHistoryFragment();
            case 6:
                return new RekapTransaksiHistoryFragment();
            // Position 7 falls to the default case and gives Inbox; adding a tab needs both a
            // title in TITLES and a case here before the default.
            default:
                return new InboxHistoryFragment();
        }
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
