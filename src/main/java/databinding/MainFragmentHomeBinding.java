/*
 * Passes the view model's current user into the included user card. executeBindings registers
 * viewModel.user as observed field 0, reads its value and hands it to userCard, whose own pass
 * sets the texts; a later change of user returns through onFieldChange and repeats that path.
 * Pending state and the lifecycle owner are shared with the card so both bindings run together.
 */
package databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.UserModel;

import app.viewmodel.AccountViewModel;

/**
 * Hand-written binding for res/layout/main_fragment_home.xml. It follows the view model's user
 * (LiveData, with the lifecycle owner the fragment sets) into the included user card.
 */
public class MainFragmentHomeBinding extends ViewDataBinding {
    public final WidgetHomeUserCardBinding userCard;
    private AccountViewModel viewModel;
    private boolean dirty = true;

    public MainFragmentHomeBinding(@Nullable DataBindingComponent component, View root) {
        // A single observed slot, index 0, holds viewModel.user.
        super(component, root, 1);
        // The card binds the included layout's root view, which it tags with itself.
        userCard = new WidgetHomeUserCardBinding(component, root.findViewById(R.id.card_home_user));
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
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwards the owner so the card runs under the same lifecycle as this binding.
        userCard.setLifecycleOwner(lifecycleOwner);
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
        // Reports pending when this binding or the card still has a pass waiting.
        synchronized (this) { return dirty || userCard.hasPendingBindings(); }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) { dirty = false; }
        UserModel user = null;
        if (viewModel != null) {
            updateLiveDataRegistration(0, viewModel.user);
            user = viewModel.user.getValue();
        } else {
            updateLiveDataRegistration(0, null);
        }
        userCard.setUser(user);
        // Runs the card's pass now instead of waiting for the rebind its setUser scheduled, so
        // name and balance change within this same pass.
        userCard.executePendingBindings();
    }
}
