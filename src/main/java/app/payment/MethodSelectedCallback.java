/*
 * Confirmation callback that, once the user confirms, hands the chosen payment method to the
 * purchase flow's payment callback; cancelling does nothing.
 */
package app.payment;

import com.m23.kuotaku.models.objects.PaymentMethodModel;

import callback.ConfirmCallback;

public final class MethodSelectedCallback implements ConfirmCallback {
    public final PurchaseFlow purchase;
    public final PaymentMethodModel method;

    public MethodSelectedCallback(PurchaseFlow purchase, PaymentMethodModel method) {
        this.purchase = purchase;
        this.method = method;
    }

    @Override
    public void onConfirm() {
        this.purchase.callback.onPaymentConfirmed(this.method);
    }

    @Override
    public void onCancel() {
    }
}
