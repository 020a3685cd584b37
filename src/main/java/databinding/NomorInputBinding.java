/*
 * Keeps one destination-number text field and VoucherViewModel.nomor in step. Typing goes out
 * through a TextWatcher that writes the text into nomor; changes of nomor come back as observed
 * field 0, and executeBindings writes them into the field. Each direction first compares the two
 * values, so one side's write does not echo back: typing 0812 sets nomor to 0812, and the
 * resulting pass finds the field already holding 0812 and leaves it alone.
 */
package databinding;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.google.android.material.textfield.TextInputLayout;

import app.viewmodel.VoucherViewModel;

/**
 * Base of the hand-written bindings whose layout holds the destination-number field: the field and
 * VoucherViewModel.nomor are bound both ways, so every screen of one transaction shows the number
 * typed last.
 */
public abstract class NomorInputBinding extends ViewDataBinding {
    public final EditText nomorEditText;
    private VoucherViewModel viewModel;
    private boolean dirty = true;

    /**
     * nomorInputId must name a TextInputLayout in the layout; subclasses pass different ids.
     */
    protected NomorInputBinding(@Nullable DataBindingComponent component, View root, int nomorInputId) {
        super(component, root, 1);
        setRootTag(root);
        TextInputLayout nomorInput = root.findViewById(nomorInputId);
        nomorEditText = nomorInput.getEditText();
        nomorEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skips the write when nomor already holds this text, which is the case right
                // after executeBindings set the field.
                if (viewModel != null && !s.toString().equals(viewModel.nomor.getValue())) {
                    viewModel.nomor.setValue(s.toString());
                }
            }
        });
    }

    public void setViewModel(@Nullable VoucherViewModel viewModel) {
        this.viewModel = viewModel;
        invalidateAll();
    }

    public VoucherViewModel getViewModel() {
        return viewModel;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId == 0) {
            synchronized (this) {
                dirty = true;
            }
            return true;
        }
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
        // Registering null when there is no view model drops any earlier nomor observation.
        LiveData<String> nomor = viewModel != null ? viewModel.nomor : null;
        updateLiveDataRegistration(0, nomor);
        String value = nomor != null ? nomor.getValue() : null;
        // A null nomor leaves the field as typed; an equal value is not rewritten, so the cursor
        // stays where the user put it.
        if (value != null && !value.equals(nomorEditText.getText().toString())) {
            nomorEditText.setText(value);
            // Puts the cursor after the last character, e.g. at 4 for 0812.
            nomorEditText.setSelection(value.length());
        }
    }
}
