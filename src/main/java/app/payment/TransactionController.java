/*
 * Collects the details of one purchase and sends them as a request whose reply goes to
 * TransactionResponseHandler. processPayment needs a PinResult, which the PIN dialog opened by
 * showPinDialog supplies through pinListener, so the PIN step comes first. The fields are shared,
 * mutable state: the handler changes channel and calls showPinDialog again, and later requests
 * read the new values. submitTransaction sends a follow-up request for an accepted transaction,
 * reusing the same controller's productCode, amount and context.
 */
package app.payment;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.KategoriMenuModel;
import com.m23.kuotaku.models.objects.PaymentMethodModel;
import com.m23.kuotaku.models.objects.ProductModel;
import com.m23.kuotaku.models.responses.TransactionStatusResponse;
import com.m23.kuotaku.utils.ErrorReporter;
import com.m23.kuotaku.utils.SecurePrefs;

import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

import pin.PinResult;

import app.auth.PinConfirmFragment;

import com.m23.kuotaku.app.listeners.PaymentListener;
import com.m23.kuotaku.app.listeners.TransactionCallback;

import app.network.request.ServiceRequest;

import com.android.volley.RequestQueue;

import com.m23.kuotaku.app.core.AppContainer;

import dialog.LoadingDialog;

public final class TransactionController {

    public String destinationNumber;
    public ProductModel product;
    public PaymentMethodModel paymentMethod;
    /**
     * channel starts at 0 in both constructors and is switched to 1 by the response handler before
     * it reopens the PIN dialog. processPayment sends whatever value channel holds at the time.
     * The handler also reads amount: a value of 9 or 99 changes the dialog shown for status 5.
     */
    public int paymentType, amount, channel, discount;

    public String customerId, productCode;

    public KategoriMenuModel menuCategory;
    public Context context;
    /**
     * When false, a status-1 reply goes straight to the callback without the success dialog. The
     * handler unboxes this value, so it must not be null.
     */
    public Boolean enabled = true;
    /**
     * Receives the PIN of showPinDialog when the context is not the PaymentListener (the PLN tabs).
     */
    public PaymentListener pinListener;

    /**
     * Leaves product null, so productCode must be non-null: processPayment can only fall back to
     * product.
     */
    public TransactionController(String destinationNumber, String productCode, KategoriMenuModel kategoriMenuModel, PaymentMethodModel key_payment_method, int type, int amount, int discount, Context context) {
        this.destinationNumber = destinationNumber;
        this.productCode = productCode;
        this.menuCategory = kategoriMenuModel;
        this.paymentType = type;
        this.amount = amount;
        this.channel = 0;
        this.discount = discount;
        this.paymentMethod = key_payment_method;
        this.context = context;
    }

    /**
     * Reads productCode from product at once, so product must be non-null.
     */
    public TransactionController(String destinationNumber, ProductModel product, KategoriMenuModel kategoriMenuModel, PaymentMethodModel key_payment_method, int type, int amount, int discount, Context context) {
        this.destinationNumber = destinationNumber;
        this.product = product;
        this.menuCategory = kategoriMenuModel;
        this.paymentType = type;
        this.amount = amount;
        this.channel = 0;
        this.discount = discount;
        this.context = context;
        this.productCode = product.getKodepproduk();
        this.paymentMethod = key_payment_method;
    }

    /**
     * A biometric PinResult sends a key loaded through its cipher with flag 1; otherwise the typed
     * PIN is sent with flag 0. A missing payment method is sent as "-1", which the handler also
     * treats as the no-method path. The loading dialog goes to the handler, which dismisses it on
     * a reply or an error.
     */
    public final void processPayment(PinResult pinResult, TransactionCallback resultCallback) {
        LoadingDialog loadingDialog = new LoadingDialog(TransactionController.this.context,
                R.drawable.ic_sand_clock, "Mengirim Transaksi", "Mohon Tunggu, Sedang Memproses Transaksi...");
        RequestQueue service = AppContainer.getInstance(TransactionController.this.context).apiService;

        if (TransactionController.this.productCode == null) {
            TransactionController.this.productCode = TransactionController.this.product.getKodepproduk();
        }

        new ServiceRequest(TransactionController.this.productCode,
                TransactionController.this.customerId,
                String.valueOf(TransactionController.this.menuCategory.getId()),
                TransactionController.this.destinationNumber,
                !pinResult.biometric ? (String) pinResult.pin : getGetBiometric(pinResult),
                pinResult.biometric ? 1 : 0,
                TransactionController.this.paymentMethod != null ? TransactionController.this.paymentMethod.getId() : "-1",
                TransactionController.this.paymentType,
                TransactionController.this.amount,
                TransactionController.this.channel, TransactionController.this.discount, TransactionController.this.context, service,
                new TransactionResponseHandler(TransactionController.this, loadingDialog, resultCallback));
    }

    public final void showPinDialog() {
        PinConfirmFragment pinFrag = new PinConfirmFragment();
        // pinListener is read at this moment, so it must be set before calling.
        pinFrag.pinListener = pinListener;
        // context must be an AppCompatActivity for this cast to succeed.
        FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // fragment open transition
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        pinFrag.show(fragmentTransaction, "pin");
    }

    /**
     * Unlocks the stored biometric key with the cipher from the PIN dialog. Any exception is
     * reported and an empty key is returned, so the request is still sent instead of failing here.
     */
    private String getGetBiometric(PinResult pinResult) {
        String key;
        try {
            key = SecurePrefs.loadBiometricKey(this.context, (Cipher) pinResult.cipher);
        } catch (Exception ex) {
            ErrorReporter.reportError(this.context, "TransaksiController getBiometric()", ex);
            key = "";
        }
        return key;
    }

    /**
     * Keys the follow-up request by the transaction id from the first reply, plus the controller's
     * productCode and amount. Its reply goes to TransactionDetailHandler with the same callback
     * and the first response. The handler's dialogs call this from their confirm buttons.
     */
    public static void submitTransaction(final TransactionController controller, final TransactionStatusResponse response, final TransactionCallback callback) {
        LoadingDialog loadingDialog;

        loadingDialog = new LoadingDialog(
                controller.context,
                R.drawable.main_logo_light_small,
                "",
                ""
        );

        RequestQueue service = AppContainer.getInstance(controller.context).apiService;

        new ServiceRequest(
                response.transactionId,
                controller.productCode,
                controller.amount,
                controller.context,
                service,
                new TransactionDetailHandler(controller, loadingDialog, callback, response)
        );
    }

}
