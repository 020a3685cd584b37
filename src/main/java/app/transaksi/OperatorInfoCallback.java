/*
 * Turns one getProdukByOperator answer into PilihProdukFragment's product list and search field.
 * The products go into the adapter on the calling thread. The refresh and the search field's
 * visibility are then posted to the UI thread through the fragment's context, cast to Activity.
 */
package app.transaksi;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.android.volley.VolleyError;
import com.m23.kuotaku.R;
import com.m23.kuotaku.app.listeners.ResponseCallback;
import com.m23.kuotaku.models.responses.GetProdukByOperatorResponse;
import com.m23.kuotaku.utils.ErrorReporter;

import org.json.JSONObject;

import dialog.SimpleAlertDialog;

/**
 * Puts the answer of getProdukByOperator into PilihProdukFragment's list, tagged with the
 * fragment's operator; the search field is shown for more than 10 products.
 */
public final class OperatorInfoCallback implements ResponseCallback {
    public final PilihProdukFragment fragment;

    public OperatorInfoCallback(PilihProdukFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            GetProdukByOperatorResponse res = new GetProdukByOperatorResponse(response, fragment.context);
            // The data is set before the refresh is posted, so notifyDataSetChanged sees the new
            // list.
            fragment.productAdapter.setProducts(res.products, fragment.operator);
            ((Activity) fragment.context).runOnUiThread(() -> {
                fragment.productAdapter.notifyDataSetChanged();
                // The test is strict: 11 products show the search field, while 10 or fewer hide
                // it.
                if (res.products.size() > 10) {
                    fragment.searchInput.setVisibility(View.VISIBLE);
                    fragment.searchInput.getEditText().addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Each edit filters the adapter by the field's whole current text.
                            fragment.productAdapter.filter.filter(s.toString());
                        }
                    });
                } else {
                    fragment.searchInput.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            // Parse failures and a context that is not an Activity both land here: they are
            // reported, then a generic error dialog is shown.
            ErrorReporter.reportError(fragment.context, "TransaksiPilihProdukFragment GetProdukByOperatorRequest()", e);
            new SimpleAlertDialog(fragment.context, R.string.terjadi_kesalahan, R.string.request_exception);
        }
    }

    @Override
    public Boolean onError(VolleyError error) {
        return false;
    }
}
