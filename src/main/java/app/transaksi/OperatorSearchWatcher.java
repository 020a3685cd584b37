/*
 * Passes each edit of the operator search field, as the whole text after the change, to the name
 * filter of the owning PilihOperatorFragment's operator adapter.
 */
package app.transaksi;

import android.text.Editable;
import android.text.TextWatcher;

public final class OperatorSearchWatcher implements TextWatcher {
    public final PilihOperatorFragment fragment;

    public OperatorSearchWatcher(PilihOperatorFragment pilihOperatorFragment) {
        this.fragment = pilihOperatorFragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Edits made while the adapter's loading flag is set are dropped. PilihOperatorFragment
        // clears that flag once a parsed operator response arrives, whether or not it succeeded.
        if (!this.fragment.operatorAdapter.loading) {
            String q = s.toString();
            this.fragment.operatorAdapter.nameFilter.filter(q);
        }
    }
}
