/*
 * Shows one loaded payment on the detail screen: setViewModel stores the view model and marks the
 * binding dirty, and executeBindings later reads paymentData's current value and copies its fields
 * into six text views. The binding registers no observed field, so a change to paymentData appears
 * only after invalidateAll or setViewModel schedules a new pass. textCountdown is exposed for
 * outside writes and is never touched here.
 */
package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.PaymentDetailModel;
import com.m23.kuotaku.utils.CurrencyFormatter;

import viewmodels.PaymentDetailViewModel;

/**
 * Binding of res/layout/activity_payment_detail.xml: the loaded payment of the view model
 * (product, total, method, status, date, expiry). PaymentStatusObserver rebinds it when the
 * payment changes, and writes the countdown into textCountdown.
 */
public class ActivityPaymentDetailBinding extends ViewDataBinding {
    public final TextView textNamaproduk;
    public final TextView textTotal;
    public final TextView textMetode;
    public final TextView textStatus;
    public final TextView textTanggal;
    public final TextView textExpire;
    public final TextView textCountdown;

    /**
     * Read only inside executeBindings; null means there is nothing to show.
     */
    private PaymentDetailViewModel viewModel;
    /**
     * Starts true so the first pass after construction runs; every read and write is guarded by
     * this.
     */
    private boolean dirty = true;

    public ActivityPaymentDetailBinding(@Nullable DataBindingComponent component, View root) {
        // Zero observed fields: nothing here is followed through updateLiveDataRegistration.
        super(component, root, 0);
        // Tags the root with this binding, as generated bindings do; the rebind that runs when the
        // root is attached looks the binding up by that tag.
        setRootTag(root);
        textNamaproduk = root.findViewById(R.id.text_namaproduk);
        textTotal = root.findViewById(R.id.text_total);
        textMetode = root.findViewById(R.id.text_metode);
        textStatus = root.findViewById(R.id.text_status);
        textTanggal = root.findViewById(R.id.text_tanggal);
        textExpire = root.findViewById(R.id.text_expire);
        textCountdown = root.findViewById(R.id.text_countdown);
    }

    public void setViewModel(PaymentDetailViewModel viewModel) {
        this.viewModel = viewModel;
        invalidateAll();
    }

    public PaymentDetailViewModel getViewModel() {
        return viewModel;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirty = true;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirty;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Cleared before the views are read, so an invalidateAll arriving during this pass
            // marks the binding dirty again instead of being lost.
            dirty = false;
        }
        PaymentDetailModel payment = viewModel != null ? viewModel.paymentData.getValue() : null;
        if (payment == null) {
            // With no view model or no payment yet, the views keep whatever text they had; nothing
            // is cleared.
            return;
        }
        textNamaproduk.setText(payment.getNamaproduk());
        textTotal.setText(CurrencyFormatter.format(payment.getTotal()));
        // A payment without a method shows empty text rather than failing.
        textMetode.setText(payment.getMethod() != null ? payment.getMethod().getNama() : null);
        textStatus.setText(payment.getStatus());
        // Date and time are joined with one space; a null part appears as the word null.
        textTanggal.setText(payment.getTanggal() + " " + payment.getJam());
        textExpire.setText(payment.getExpire());
    }
}
