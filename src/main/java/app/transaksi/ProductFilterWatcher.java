/*
 * Sends each edit of the search text to the adapter filter of NominalProductFragment, and skips
 * edits made while the adapter's loading flag is set.
 */
package app.transaksi;

import android.text.Editable;
import android.text.TextWatcher;

public final class ProductFilterWatcher implements TextWatcher {
    public final NominalProductFragment fragment;

    public ProductFilterWatcher(NominalProductFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public void afterTextChanged(Editable s) {
        if (!fragment.productAdapter.loading) {
            String text = s.toString();
            // The whole current text is filtered on each edit, not just the changed part.
            fragment.productAdapter.filter.filter(text);
        }
    }
}
