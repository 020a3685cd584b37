/*
 * Receives the product list for NominalProductFragment's operator and hands it to the fragment's
 * adapter. Then, on the UI thread, it refreshes the list and shows the search field only when
 * there are more than ten products. A parse failure is reported and shown as an alert.
 */
package app.transaksi;

import android.app.Activity;
import android.view.View;

import com.android.volley.VolleyError;
import com.m23.kuotaku.app.listeners.ResponseCallback;
import dialog.SimpleAlertDialog;

import com.m23.kuotaku.R;
import com.m23.kuotaku.models.responses.GetProdukByOperatorResponse;
import com.m23.kuotaku.utils.ErrorReporter;

import org.json.JSONObject;

/**
 * Handles the product response for NominalProductFragment. onError always returns false, so
 * failures are never retried.
 */
public final class OperatorProductListener implements ResponseCallback {
    /**
     * Kept so the callback can reach the fragment's adapter, operator, context and search field.
     */
    public final NominalProductFragment fragment;

    public OperatorProductListener(NominalProductFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            GetProdukByOperatorResponse res = new GetProdukByOperatorResponse(response, this.fragment.context);
            // The adapter gets the products before the runnable is posted; notifyDataSetChanged
            // inside the runnable then redraws the list.
            this.fragment.productAdapter.setProducts(res.products, this.fragment.operator);
            ((Activity) this.fragment.context).runOnUiThread(
                    new Runnable() {
                        @Override
                        public final void run() {
                            OperatorProductListener.this.fragment.productAdapter.notifyDataSetChanged();
                            // Search field only shown for long product lists
                            if (res.products.size() > 10) {
                                // With 11 products the field is shown; with exactly 10 it is set
                                // to GONE below.
                                OperatorProductListener.this.fragment.searchInput.setVisibility(View.VISIBLE);
                                NominalProductFragment target = OperatorProductListener.this.fragment;
                                // Typing in the search field then filters the adapter through
                                // ProductFilterWatcher.
                                target.searchInput.getEditText().addTextChangedListener(new ProductFilterWatcher(target));
                            } else {
                                OperatorProductListener.this.fragment.searchInput.setVisibility(View.GONE);
                            }
                        }
                    }
            );
        } catch (Exception ex) {
            // Any exception from parsing or from setting the products ends up here, and no UI
            // refresh is posted.
            ErrorReporter.reportError(this.fragment.context, "TransaksiNominalPilihProdukFragment GetProdukByOperatorRequest()", ex);
            new SimpleAlertDialog(this.fragment.context, R.string.terjadi_kesalahan, R.string.request_exception);
        }

    }

    @Override
    public Boolean onError(VolleyError error) {
        return Boolean.FALSE;
    }
}
