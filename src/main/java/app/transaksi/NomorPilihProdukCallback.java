/*
 * Handles the product-list response for a NomorPilihProdukFragment. It parses the JSON, gives the
 * products and the fragment's selected operator to the adapter, then refreshes the list on the UI
 * thread. The search field is shown when more than 10 products arrive and hidden otherwise. A
 * parse or runtime failure is reported and an error dialog is built.
 */
package app.transaksi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;

import com.android.volley.VolleyError;
import com.m23.kuotaku.app.listeners.ResponseCallback;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.responses.GetProdukByOperatorResponse;
import com.m23.kuotaku.utils.ErrorReporter;
import dialog.SimpleAlertDialog;

import org.json.JSONObject;

public final class NomorPilihProdukCallback implements ResponseCallback {
    public final NomorPilihProdukFragment fragment;

    public NomorPilihProdukCallback(NomorPilihProdukFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onResponse(JSONObject result) {
        try {
            // Parsing respons dari server
            GetProdukByOperatorResponse response = new GetProdukByOperatorResponse(result, fragment.context);

            // ✅ Set produk ke adapter terlebih dahulu
            fragment.productAdapter.setProducts(response.products, fragment.selectedOperator);

            // ✅ Refresh adapter di UI thread
            ((Activity) fragment.context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fragment.productAdapter.notifyDataSetChanged();

                    // For example, 11 products make the search field visible and attach a
                    // NomorTextWatcher to it, while 10 or fewer hide it.
                    if (response.products.size() > 10) {
                        fragment.skuInputText.setVisibility(View.VISIBLE);
                        fragment.skuInputText.getEditText().addTextChangedListener(new NomorTextWatcher(fragment));
                    } else {
                        fragment.skuInputText.setVisibility(View.GONE);
                    }
                }
            });

        } catch (Exception e) {
            ErrorReporter.reportError(fragment.context, "TransaksioNomorPilihProdukFragment GetProdukByOperatorRequest()", e);
            new SimpleAlertDialog(fragment.context, R.string.terjadi_kesalahan, R.string.request_exception);
        }
    }

    @Override
    public Boolean onError(VolleyError apiError) {
        // Volley errors return false and leave the adapter and search field as they were.
        return false;
    }
}
