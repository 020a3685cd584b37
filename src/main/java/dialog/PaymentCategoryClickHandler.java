package dialog;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.m23.kuotaku.models.objects.PaymentMethodKategoriModel;
import com.m23.kuotaku.models.objects.PaymentMethodModel;

import app.adapters.PaymentCategoryAdapter;
import app.fragments.PaymentMethodFragment;

/**
 * Taps on the category list of the payment sheet: a card (balance or ticket) is the chosen method;
 * a category opens the list of its methods in the sheet.
 */
public final class PaymentCategoryClickHandler implements PaymentCategoryAdapter.CategoryListener {
    public final PaymentHostFragment host;

    public PaymentCategoryClickHandler(PaymentHostFragment host) {
        this.host = host;
    }

    @Override
    public void OnClick(PaymentMethodModel method) {
        host.dismiss();
        host.listener.onMethodSelected(method);
    }

    @Override
    public void onCategoryClick(PaymentMethodKategoriModel category) {
        PaymentMethodFragment methodFragment = new PaymentMethodFragment();
        Bundle args = new Bundle();
        args.putParcelable("method", category);
        methodFragment.setArguments(args);
        methodFragment.methodListener = new PaymentMethodClickHandler(this);

        FragmentTransaction transaction = host.getChildFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.replace(host.fragmentContainer.getId(), methodFragment);
        transaction.commit();
    }
}
