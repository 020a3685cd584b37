package app.transaksi;

import com.m23.kuotaku.utils.OperatorPrefixWatcher;

/**
 * Types of the number-entry step of a transaction.
 */
public final class TransactionRequest {

    private TransactionRequest() {
    }

    /**
     * What OperatorPrefixWatcher reports to on every edit of the number: the fragment that owns the
     * field gets the operators whose prefixes fit the number typed so far.
     */
    public static final class OperatorSearchHost implements OperatorPrefixWatcher.OperatorFilterCallback {
        public final NumberInputFragment owner;

        public OperatorSearchHost(NumberInputFragment owner) {
            this.owner = owner;
        }
    }
}
