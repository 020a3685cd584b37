/*
 * Reacts to a picked payment method by building the purchase's payment items and showing them in a
 * sheet. Confirming that sheet reports the method through MethodSelectedCallback.
 */
package app.payment;

import com.m23.kuotaku.models.objects.PaymentItemModel;
import com.m23.kuotaku.models.objects.PaymentMethodModel;

import java.util.ArrayList;

import dialog.PaymentHostFragment;
import dialog.PaymentItemSheet;

public final class PaymentMethodSelectListener implements PaymentHostFragment.PaymentMethodListener {

    public final PurchaseFlow purchase;

    public PaymentMethodSelectListener(PurchaseFlow purchase) {
        this.purchase = purchase;
    }

    @Override
    public void onMethodSelected(PaymentMethodModel method) {
        PurchaseFlow purchase = this.purchase;
        ArrayList<PaymentItemModel> items = new ArrayList<>();
        PaymentItemModel payment = purchase.buildPaymentItem();
        // If the item's class matches no branch in buildPaymentItem, the sheet still opens, with
        // an empty list.
        if (payment != null) {
            items.add(payment);

            // decide if fee is needed
            if (!method.getId().equals("-1")) {
                PaymentItemModel admin = PaymentItemModel.newAdminItem(purchase.context,
                        method, String.valueOf(payment.getPrice()));
                items.add(admin);
            }
        }

        PaymentItemSheet dialog = new PaymentItemSheet(purchase.context, items,
                new MethodSelectedCallback(purchase, method));
        dialog.show();
    }
}
