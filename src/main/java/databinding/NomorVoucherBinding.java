/*
 * Gives the number-voucher layout a binding object with nothing to bind: it tags the root and
 * otherwise does no work.
 */
package databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Hand-written binding for res/layout/transaksi_fragment_nomor_voucher.xml, which binds no variable: the fragment looks its views up itself.
 */
public class NomorVoucherBinding extends ViewDataBinding {

    public NomorVoucherBinding(@Nullable DataBindingComponent component, View root) {
        super(component, root, 0);
        setRootTag(root);
    }

    @Override
    public boolean setVariable(int id, @Nullable Object value) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        // Schedules a pass that only runs the empty executeBindings.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Never pending, so executePendingBindings finds nothing to run.
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
