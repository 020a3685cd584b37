package dialog;

import com.m23.kuotaku.models.objects.PaymentMethodModel;

import app.adapters.PaymentMethodAdapter;

/**
 * A method tapped in a category's list: the sheet closes and the method goes to its listener.
 * PaymentMethodFragment's back button reaches the sheet through categoryListener.host.
 */
public final class PaymentMethodClickHandler implements PaymentMethodAdapter.MethodListener {
    public final PaymentCategoryClickHandler categoryListener;

    public PaymentMethodClickHandler(PaymentCategoryClickHandler categoryListener) {
        this.categoryListener = categoryListener;
    }

    @Override
    public void onMethodClick(PaymentMethodModel method) {
        categoryListener.host.dismiss();
        categoryListener.host.listener.onMethodSelected(method);
    }
}
