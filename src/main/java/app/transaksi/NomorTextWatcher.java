/*
 * Filters a NomorPilihProdukFragment's products by the text of its search field after each edit,
 * through the adapter's filter. Only afterTextChanged acts.
 */
package app.transaksi;

import android.text.TextWatcher;

public final class NomorTextWatcher implements TextWatcher {
    public final NomorPilihProdukFragment fragment;
    public NomorTextWatcher(NomorPilihProdukFragment fragment) {
        this.fragment=fragment;
    }
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void afterTextChanged(android.text.Editable editable) {
        // Edits made while the adapter is still loading are skipped and are not re-applied later.
        if(!fragment.productAdapter.loading) {
            String s = editable.toString();
            fragment.productAdapter.filter.filter(s);
        }
    }
}
