/*
 * Fills the account header with the current user's name, id, balance and commission. setViewModel
 * stores the view model and schedules a pass; executeBindings registers viewModel.user as observed
 * field 0 and reads its value. Each later change of that LiveData comes back through
 * onFieldChange, which marks the binding dirty so the library schedules another pass.
 */
package databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textview.MaterialTextView;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.UserModel;
import com.m23.kuotaku.utils.CurrencyFormatter;

import app.viewmodel.AccountViewModel;

/**
 * Hand-written binding for res/layout/main_fragment_akun.xml: the header card shows the view
 * model's user (LiveData, followed with the lifecycle owner the fragment sets).
 */
public class MainFragmentAkunBinding extends ViewDataBinding {
    public final MaterialTextView akunNama;
    public final MaterialTextView akunId;
    public final MaterialTextView akunSaldo;
    public final MaterialTextView akunKomisi;
    private AccountViewModel viewModel;
    private boolean dirty = true;

    public MainFragmentAkunBinding(@Nullable DataBindingComponent component, View root) {
        // One observed field slot, index 0, used for viewModel.user.
        super(component, root, 1);
        akunNama = root.findViewById(R.id.akun_nama);
        akunId = root.findViewById(R.id.akun_id);
        akunSaldo = root.findViewById(R.id.akun_saldo);
        akunKomisi = root.findViewById(R.id.akun_komisi);
        // Lets ViewDataBinding find this binding from its root (rebinds after a re-attach).
        setRootTag(root);
    }

    public void setViewModel(@Nullable AccountViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) { dirty = true; }
        requestRebind();
    }

    @Nullable
    public AccountViewModel getViewModel() {
        return viewModel;
    }

    @Override
    public boolean setVariable(int id, @Nullable Object value) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Field 0 is viewModel.user: any change rebinds.
        if (localFieldId == 0) {
            synchronized (this) { dirty = true; }
            // Returning true tells ViewDataBinding to request a rebind.
            return true;
        }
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
        UserModel user = null;
        if (viewModel != null) {
            // Registering before reading means a new view model swaps the observed LiveData, and
            // the old one stops triggering passes.
            updateLiveDataRegistration(0, viewModel.user);
            user = viewModel.user.getValue();
        } else {
            // Without a view model the slot is cleared so no earlier user LiveData keeps causing
            // rebinds.
            updateLiveDataRegistration(0, null);
        }
        if (user == null) {
            // A missing user blanks all four views instead of leaving the previous account's
            // values.
            akunNama.setText(null);
            akunId.setText(null);
            akunSaldo.setText(null);
            akunKomisi.setText(null);
        } else {
            akunNama.setText(user.getNama());
            // String.valueOf turns the id into text whatever its type.
            akunId.setText(String.valueOf(user.getId()));
            akunSaldo.setText(CurrencyFormatter.format(user.getSaldo()));
            akunKomisi.setText(CurrencyFormatter.format(user.getKomisi()));
        }
    }
}
