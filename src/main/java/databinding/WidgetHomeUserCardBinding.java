/*
 * Writes a user's name and balance into the home card. setUser stores the user, marks the binding
 * dirty and schedules a pass; executeBindings then copies the two values, or clears both when the
 * user is null. The card observes nothing itself, so its owner, such as MainFragmentHomeBinding,
 * must call setUser again for each new user.
 */
package databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.UserModel;
import com.m23.kuotaku.utils.CurrencyFormatter;

/** Hand-written binding for res/layout/widget_home_user_card.xml: the user's name and balance. */
public class WidgetHomeUserCardBinding extends ViewDataBinding {
    public final MaterialTextView userNama;
    public final MaterialTextView userSaldo;
    /**
     * Exposed but never bound here.
     */
    public final MaterialButton btnTopup;
    private UserModel user;
    private boolean dirty = true;

    public WidgetHomeUserCardBinding(@Nullable DataBindingComponent component, View root) {
        // Zero observed fields: the user is a plain value, not LiveData.
        super(component, root, 0);
        userNama = root.findViewById(R.id.user_nama);
        userSaldo = root.findViewById(R.id.user_saldo);
        btnTopup = root.findViewById(R.id.btn_topup);
        // Lets ViewDataBinding find this binding from its root (rebinds after a re-attach).
        setRootTag(root);
    }

    public void setUser(@Nullable UserModel user) {
        this.user = user;
        synchronized (this) { dirty = true; }
        requestRebind();
    }

    @Nullable
    public UserModel getUser() {
        return user;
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
        synchronized (this) { dirty = true; }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) { return dirty; }
    }

    @Override
    protected void executeBindings() {
        // Cleared before reading user, so a setUser during this pass schedules another.
        synchronized (this) { dirty = false; }
        // Null blanks both texts so a previous user's balance is not left on screen.
        if (user == null) {
            userNama.setText(null);
            userSaldo.setText(null);
        } else {
            userNama.setText(user.getNama());
            userSaldo.setText(CurrencyFormatter.format(user.getSaldo()));
        }
    }
}
