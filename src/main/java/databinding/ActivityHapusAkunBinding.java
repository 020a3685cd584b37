/*
 * Binds the header card of the account-deletion screen to one UserModel. setUser and invalidateAll
 * mark the binding dirty and ask for a rebind. executeBindings then clears the flag and writes the
 * name and the id.
 */
package databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textview.MaterialTextView;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.UserModel;

/**
 * Hand-written binding for res/layout/activity_hapus_akun.xml: the header card shows the account
 * about to be deleted.
 */
public class ActivityHapusAkunBinding extends ViewDataBinding {
    public final MaterialTextView hapusNama;
    public final MaterialTextView hapusId;
    private UserModel user;
    private boolean dirty = true;

    public ActivityHapusAkunBinding(@Nullable DataBindingComponent component, View root) {
        super(component, root, 0);
        hapusNama = root.findViewById(R.id.hapus_nama);
        hapusId = root.findViewById(R.id.hapus_id);
        setRootTag(root);
    }

    public void setUser(@Nullable UserModel user) {
        this.user = user;
        // Marking the binding dirty before requestRebind makes hasPendingBindings report true
        // until executeBindings runs.
        synchronized (this) { dirty = true; }
        requestRebind();
    }

    @Nullable
    public UserModel getUser() {
        return user;
    }

    @Override
    public boolean setVariable(int id, @Nullable Object value) {
        // No variable id is handled; the user is set only through setUser.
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
        synchronized (this) { dirty = false; }
        // A null user clears both texts. Otherwise the id is shown through String.valueOf, so an
        // id of 1024 reads "1024".
        hapusNama.setText(user == null ? null : user.getNama());
        hapusId.setText(user == null ? null : String.valueOf(user.getId()));
    }
}
