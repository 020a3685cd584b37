/*
 * Runs a three-step purchase inside one child container. NomorPpobFragment takes a number, and an
 * inquiry transaction returns a message and an operator that TokenInquiryFragment shows together
 * with its products. After a product, a payment method and a PIN are chosen, the payment result is
 * shown in BillFragment. The fragment is the callback for each step: onSubmit, onProductSelected
 * and onPinResult, in that order. These share nomor, operator, product and paymentRequest through
 * fields. The later two screens replace the container and are added to the back stack under
 * "pilih".
 */
package app.transaksi;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.auth.PinConfirmFragment;
import com.m23.kuotaku.app.listeners.PaymentListener;
import com.m23.kuotaku.app.core.AppContainer;
import app.payment.PurchaseFlow;
import app.payment.TransactionController;
import pin.PinResult;

import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.KategoriMenuModel;
import com.m23.kuotaku.models.objects.OperatorModel;
import com.m23.kuotaku.models.objects.ProductModel;

public class PlnTokenFragment extends androidx.fragment.app.Fragment
        implements NomorPpobFragment.OnNomorSubmitListener,
        PaymentListener, TokenInquiryFragment.ProductSelectListener {

    public FrameLayout fragmentContainer;
    public Context context;
    public KategoriMenuModel menu;
    public NomorPpobFragment nomorFragment;
    /**
     * Replaced twice: onSubmit builds an inquiry controller and onProductSelected a payment
     * controller; onPinResult uses whichever was set last.
     */
    public TransactionController paymentRequest;
    public ProductModel product;
    public String nomor;
    public OperatorModel operator;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle i = getArguments();
        if (i != null) {
            // menu is used without null checks in onCreateView and in later callbacks, so the
            // arguments must carry "menu".
            menu = i.getParcelable("menu");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                        Bundle savedInstanceState) {
        View v;
        v = inflater.inflate(R.layout.transaksi_fragment_pln_token, container, false);
        fragmentContainer = v.findViewById(R.id.fragment_container);
        // The submit callback is set directly on the number screen's field, not passed through its
        // arguments.
        nomorFragment = NomorPpobFragment.newInstance(menu, menu.getNama(), menu.getImgurl());
        nomorFragment.submitListener = this;
        androidx.fragment.app.FragmentManager fm = getChildFragmentManager();
        androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
        ft.replace(fragmentContainer.getId(), nomorFragment);
        ft.commit();
        AppContainer.getInstance(context);
        return v;
    }

    @Override
    public final void onPinResult(PinResult result) {
        // Runs the payment with the PIN result. On status 1, BillFragment is built with
        // this.product from onProductSelected, not the callback's product, and replaces the
        // inquiry screen. Any other status leaves the screen as it is.
        paymentRequest.processPayment(result, (messageStatus, message, saldo, idTransaksi, product, operator) -> {
            if (messageStatus == 1) {
                BillFragment billFragment = BillFragment.newInstance(nomor, message, saldo, idTransaksi, menu.getNama(), this.product.getKodepproduk());
                androidx.fragment.app.FragmentManager fm = getChildFragmentManager();
                androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
                ft.replace(fragmentContainer.getId(), billFragment);
                ft.addToBackStack("pilih");
                ft.commit();
            }
        });
    }

    @Override
    public final void onProductSelected(ProductModel product) {
        this.product = product;
        PurchaseFlow<ProductModel> purchaseFlow =
                new PurchaseFlow<>(
                        product,
                        operator,
                        context,
                        method -> {
                            paymentRequest = new TransactionController(nomor, this.product, menu, method, 1, 3, 0, context);
                            paymentRequest.enabled = Boolean.FALSE;
                            paymentRequest.pinListener = PlnTokenFragment.this;
                            PinConfirmFragment pinconfirmFragmnet = new PinConfirmFragment();
                            // The PIN screen calls back into onPinResult on this fragment.
                            pinconfirmFragmnet.pinListener = PlnTokenFragment.this;
                            // Casts the controller's context to AppCompatActivity. A context of any other type
                            // throws ClassCastException here.
                            androidx.fragment.app.FragmentManager fm = ((androidx.appcompat.app.AppCompatActivity) paymentRequest.context).getSupportFragmentManager();
                            androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
                            ft.setTransition(androidx.fragment.app.FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            // Shown through the activity's fragment manager under the tag "pin",
                            // not the child manager used for the other screens.
                            pinconfirmFragmnet.show(ft, "pin");
                        });
        purchaseFlow.showPaymentMethodDialog();
    }

    @Override
    public final void onSubmit(String nomor) {
        this.nomor = nomor;
        // When this returns false nothing else happens, though nomor already holds the new value.
        if (!PurchaseFlow.checkAvailability(context, null)) return;
        // Needs at least one operator in menu; get(0) is read again when the token screen is
        // built.
        paymentRequest = new TransactionController(nomor, String.valueOf(menu.getOperators().get(0)), menu, null, 5, 3, 0, context);
        paymentRequest.processPayment(new PinResult(1), (messageStatus, message, saldo, idTransaction, nullProduct, operator) -> {
            if (messageStatus == 1) {
                PlnTokenFragment.this.operator = operator;
                TokenInquiryFragment tokenFragment = TokenInquiryFragment.newInstance(nomor, message, menu.getOperators().get(0), menu);
                // Set directly so product taps reach onProductSelected;
                // TokenInquiryFragment.onAttach picks up only an activity listener.
                tokenFragment.listener = PlnTokenFragment.this;
                androidx.fragment.app.FragmentManager fm = PlnTokenFragment.this.getChildFragmentManager();
                androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
                ft.replace(fragmentContainer.getId(), tokenFragment);
                ft.addToBackStack("pilih");
                ft.commit();
            }
        });
    }

    @Override
    public final void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }
}
