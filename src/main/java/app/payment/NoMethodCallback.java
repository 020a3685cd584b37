/*
 * Confirmation callback that reports a confirmed payment with a null method to the purchase flow's
 * callback; cancelling does nothing.
 */
package app.payment;

import callback.ConfirmCallback;

public final class NoMethodCallback implements ConfirmCallback {
    public final PurchaseFlow purchase;

    public NoMethodCallback(PurchaseFlow purchase) {
        this.purchase = purchase;
    }

    @Override
    public void onConfirm() {
        this.purchase.callback.onPaymentConfirmed(null);
    }

    @Override
    public void onCancel() {
    }
}
