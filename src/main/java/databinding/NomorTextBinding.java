/*
 * Shows a destination number held by the binding itself: setNomor stores it and schedules a pass,
 * and executeBindings writes it into textNomor, hiding the view when there is none.
 */
package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.m23.kuotaku.R;

/**
 * Base of the hand-written bindings of the product lists that show the destination number above
 * the products (view text_nomor).
 */
public abstract class NomorTextBinding extends ViewDataBinding {
    public final TextView textNomor;
    /**
     * A plain value, not LiveData, so callers must call setNomor again whenever the number
     * changes.
     */
    private String nomor;
    private boolean dirty = true;

    protected NomorTextBinding(@Nullable DataBindingComponent component, View root) {
        // No observed fields; the number changes only through setNomor.
        super(component, root, 0);
        textNomor = root.findViewById(R.id.text_nomor);
        setRootTag(root);
    }

    public void setNomor(@Nullable String nomor) {
        this.nomor = nomor;
        invalidateAll();
    }

    public String getNomor() {
        return nomor;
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
            dirty = false;
        }
        textNomor.setText(nomor);
        // Only null hides the view: an empty string still leaves an empty, visible text view.
        textNomor.setVisibility(nomor != null ? View.VISIBLE : View.GONE);
    }
}
