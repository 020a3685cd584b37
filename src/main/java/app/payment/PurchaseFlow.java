/*
 * Drives the purchase of one item. showPaymentMethodDialog checks that a user is logged in and,
 * for a ProductModel, that it is in stock and not disrupted, then opens the payment method dialog.
 * Its listener calls back into buildPaymentItem, which turns the item into a payment line by its
 * exact class. Confirmation then ends in the shared PaymentMethodCallback. The public fields are
 * read directly by the listener and callbacks in this package.
 */
package app.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.m23.kuotaku.app.listeners.PaymentMethodCallback;

import com.m23.kuotaku.R;
import com.m23.kuotaku.activity.LoginActivity;
import com.m23.kuotaku.activity.transaksi.TransaksiVoucherActivity;
import com.m23.kuotaku.models.common.App;
import com.m23.kuotaku.models.objects.OperatorModel;
import com.m23.kuotaku.models.objects.PaymentItemModel;
import com.m23.kuotaku.models.objects.ProductModel;
import com.m23.kuotaku.models.objects.digipos.DigiposProdukModel;
import com.m23.kuotaku.models.objects.omni.OmniProdukModel;
import com.m23.kuotaku.models.objects.sidompul.SidompulProdukModel;
import com.m23.kuotaku.models.objects.simple.SimpleProdukModel;

import dialog.ConfirmDialog;
import dialog.PaymentHostFragment;
import dialog.SimpleAlertDialog;

import java.util.ArrayList;

/**
 * Checks that an item can be bought, lets the user pick a payment method and builds
 * the payment items shown for confirmation.
 */
public final class PurchaseFlow<T> {
    public Context context;
    public OperatorModel operator;
    /**
     * Dispatched on its exact runtime class, so a subclass of a handled model type matches no
     * branch.
     */
    public T item;
    public PaymentMethodCallback callback;
    /**
     * Read only when building a ProductModel item; stays 1 unless the five-argument constructor
     * sets it.
     */
    public int itemType = 1;

    public PurchaseFlow(T item, OperatorModel operator, Context context, PaymentMethodCallback callback) {
        this.item = item;
        this.operator = operator;
        this.context = context;
        this.callback = callback;
    }

    /**
     * The item is cast to T unchecked; because of erasure, a mismatched type does not fail here.
     */
    public PurchaseFlow(Object item, OperatorModel operator, int itemType, Context context,
                        PaymentMethodCallback callback) {
        this.item = (T) item;
        this.operator = operator;
        this.context = context;
        this.callback = callback;
        this.itemType = itemType;
    }

    public void showPaymentMethodDialog() {
        // is there item available ?
        ProductModel product = null;
        // Only an item whose class is exactly ProductModel gets stock checks; for any other type,
        // product stays null and only login is checked.
        if (this.item.getClass() == ProductModel.class)
            product = (ProductModel) this.item;
        // checkAvailability has already shown a dialog explaining the failure, so returning is all
        // that is left.
        if (!PurchaseFlow.checkAvailability(context, product)) return;

        // Dialog holding payment method
        PaymentMethodSelectListener listener = new PaymentMethodSelectListener(this);
        PaymentHostFragment dialog = new PaymentHostFragment(context,
                ((App) context.getApplicationContext()).user, listener);
        // The fragment manager comes from the dialog's activity, which must be an
        // AppCompatActivity or this cast throws.
        FragmentManager supportFrgManager = ((AppCompatActivity) dialog.activity).getSupportFragmentManager();
        dialog.show(supportFrgManager, "payment_method_dialog_fragment");
    }

    public PaymentItemModel buildPaymentItem() {
        // Class.equals matches exact classes only; an unrecognised type leaves the result null,
        // which the method listener turns into an empty item list.
        final Class<?> clss = this.item.getClass();
        PaymentItemModel product = null;
        if (ProductModel.class.equals(clss)) {
            // Only the ProductModel branch uses operator and itemType.
            product = PaymentItemModel.newProductItem(context, (ProductModel) this.item, operator, this.itemType);
        } else if (DigiposProdukModel.class.equals(clss)) {
            product = PaymentItemModel.newDigiposProductItem(context, (DigiposProdukModel) this.item);
        } else if (OmniProdukModel.class.equals(clss)) {
            product = PaymentItemModel.newOmniProductItem(context, (OmniProdukModel) this.item);
        } else if (SidompulProdukModel.class.equals(clss)) {
            product = PaymentItemModel.newSidompulProductItem(context, (SidompulProdukModel) this.item);
        } else if (SimpleProdukModel.class.equals(clss)) {
            product = PaymentItemModel.newSimpleProductItem(context, (SimpleProdukModel) this.item);
        }
        return product;
    }

    /**
     * Each failing case shows its own dialog before returning false. The order is login first,
     * then empty stock, then disruption, so a product that is both empty and disrupted shows only
     * the empty message.
     */
    public static boolean checkAvailability(final Context context, ProductModel product) {
        // With no logged-in user, the dialog offers to go to the login screen; cancelling just
        // closes it.
        if (((App) context.getApplicationContext()).user == null) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.alert_image);
            ConfirmDialog.ConfirmDialogListener listener = new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm() {
                    // Confirming opens the login screen and finishes the current one, so the
                    // context must be an Activity here.
                    context.startActivity(new Intent(context, LoginActivity.class));
                    ((Activity) context).finish();
                }

                @Override
                public void onCancel() {
                }
            };
            new ConfirmDialog(
                    context,
                    drawable,
                    "Silahkan Masuk Untuk Bisa Bertransaksi, Ingin Masuk Sekarang?",
                    "Belum Masuk",
                    listener);
            return false;
        }

        // A null product, as for non-ProductModel items, passes once the login check succeeds.
        if (product != null) {
            if (product.getKosong()) {
                new SimpleAlertDialog(
                        context,
                        R.drawable.alert_image,
                        "Produk Kosong",
                        "Saat Ini Produk Masih Kosong, Coba Lagi Di Lain Waktu");
                return false;
            } else if (product.getGangguan()) {
                new SimpleAlertDialog(
                        context,
                        R.drawable.warning_image,
                        "Produk Gangguan",
                        "Maaf, Produk Sedang Gangguan");
                return false;
            }
        }
        return true;
    }
}
