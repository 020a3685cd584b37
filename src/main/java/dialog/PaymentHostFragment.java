package dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.PaymentMethodModel;
import com.m23.kuotaku.models.objects.UserModel;

import app.fragments.PaymentMethodCategoryFragment;

/**
 * The payment-method sheet. It first shows the method categories (PaymentMethodCategoryFragment)
 * with the balance card for a purchase, or the deposit-ticket card for a top-up; a category swaps
 * in the list of its methods (PaymentMethodFragment). The chosen method closes the sheet and goes
 * to the listener.
 */
public final class PaymentHostFragment extends BottomSheetDialogFragment {
    /**
     * The screen that opened the sheet; its fragment manager shows it.
     */
    public Context activity;
    public UserModel user;
    public PaymentMethodListener listener;
    /**
     * 1 (a purchase, with a user) shows the balance card, 0 (a top-up) the ticket card.
     */
    public int paymentType;
    public PaymentMethodCategoryFragment categoryFragment;
    public View fragmentContainer;

    public interface PaymentMethodListener {
        void onMethodSelected(PaymentMethodModel method);
    }

    public PaymentHostFragment(Context activity, UserModel user, PaymentMethodListener listener) {
        this.activity = activity;
        this.user = user;
        this.listener = listener;
        this.paymentType = 1;
    }

    public PaymentHostFragment(Context activity, PaymentMethodListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.paymentType = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_payment_host, container, false);
        fragmentContainer = view.findViewById(R.id.payment_fragment_container);

        categoryFragment = new PaymentMethodCategoryFragment();
        categoryFragment.paymentType = paymentType;
        categoryFragment.user = user;
        categoryFragment.categoryListener = new PaymentCategoryClickHandler(this);
        getChildFragmentManager().beginTransaction()
                .replace(fragmentContainer.getId(), categoryFragment)
                .commit();
        return view;
    }
}
