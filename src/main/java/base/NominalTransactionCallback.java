package base;

import com.m23.kuotaku.activity.transaksi.NewTransaksiNominalActivity;
import com.m23.kuotaku.app.listeners.TransactionCallback;
import com.m23.kuotaku.models.objects.OperatorModel;
import com.m23.kuotaku.models.objects.ProductModel;

import app.transaksi.InquiryFragment;

/**
 * The answer of a nominal bill's inquiry: on status 1 the product and operator of the bill are
 * kept for onPay and the inquiry screen is shown; any other status leaves the number screen.
 */
public final class NominalTransactionCallback implements TransactionCallback {
    public final NewTransaksiNominalActivity activity;

    public NominalTransactionCallback(NewTransaksiNominalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int status, String message, String balance, String trxId, ProductModel product, OperatorModel operator) {
        if (status != 1) {
            return;
        }
        activity.selectedProduct = product;
        activity.selectedOperator = operator;
        activity.productFragment = InquiryFragment.newInstance(activity.selectedNumber, message, balance, trxId, activity.menu.getNama());
        activity.pushFragment(activity.productFragment, activity.menu.getNama());
    }
}
