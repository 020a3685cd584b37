package base;

import com.m23.kuotaku.activity.transaksi.NewTransaksiNominalActivity;
import com.m23.kuotaku.app.listeners.PaymentMethodCallback;
import com.m23.kuotaku.models.objects.PaymentMethodModel;
import com.m23.kuotaku.models.objects.ProductModel;

import app.payment.TransactionController;

/**
 * The payment method chosen for a nominal product bought directly (not a bill): builds the
 * purchase (jenistrx 1) for the number and opens the PIN dialog; onPinResult sends it.
 */
public final class NominalProductCallback implements PaymentMethodCallback {
    public final NewTransaksiNominalActivity activity;
    public final ProductModel product;

    public NominalProductCallback(NewTransaksiNominalActivity activity, ProductModel product) {
        this.activity = activity;
        this.product = product;
    }

    @Override
    public void onPaymentConfirmed(PaymentMethodModel method) {
        activity.selectedProduct = product;
        activity.request = new TransactionController(activity.selectedNumber, product, activity.menu, method, 1, 0, 0, activity);
        activity.request.showPinDialog();
    }
}
