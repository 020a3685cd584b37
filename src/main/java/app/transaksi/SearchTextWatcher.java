/*
 * After every edit, passes the search field's text to the parent adapter's filter, but not while
 * the adapter's loading flag is set.
 */
package app.transaksi;

import android.text.Editable;
import android.text.TextWatcher;

public final class SearchTextWatcher implements TextWatcher
{
	public final CariProdukFragment parent;

	public SearchTextWatcher(CariProdukFragment parent)
	{
		this.parent = parent;
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
	@Override
	public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

	@Override
	public void afterTextChanged(Editable editable) {
		// Do filtering
		if (!parent.adapter.loading)
		{
			String text = editable.toString();
			parent.adapter.filter.filter(text);
		}
	}
}
