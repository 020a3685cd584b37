/*
 * Handles the answer to the request for the products of the activity's operators. A successful
 * answer is handed to the product picker on the UI thread, and the filter is run again with the
 * number already typed. A failed answer shows the server's message. A parse exception is reported
 * and shown as a general error.
 */
package common;

import com.android.volley.VolleyError;
import com.m23.kuotaku.R;
import com.m23.kuotaku.activity.transaksi.TransaksiElektrikFilterProdukActivity;
import com.m23.kuotaku.app.listeners.ResponseCallback;
import com.m23.kuotaku.models.responses.ProductListResponse;
import com.m23.kuotaku.utils.ErrorReporter;

import org.json.JSONObject;

import dialog.SimpleAlertDialog;

/**
 * Puts the answer of getProdukByOperators into the activity's product picker: each operator of
 * activity.operators gets its products, one section per operator.
 */
public final class ProductsByOperatorCallback implements ResponseCallback {
    public final TransaksiElektrikFilterProdukActivity activity;

    public ProductsByOperatorCallback(TransaksiElektrikFilterProdukActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // The parser is given activity.operators; that same list is then set on the fragment
            // and on its adapter.
            ProductListResponse products = new ProductListResponse(response, activity, activity.operators);
            if (products.success) {
                activity.runOnUiThread(() -> {
                    activity.productPickerFragment.operators = activity.operators;
                    activity.productPickerFragment.productAdapter.setOperators(activity.operators);
                    // A number typed while the products loaded filters them now.
                    activity.productPickerFragment.productAdapter.filter.filter(String.valueOf(activity.productPickerFragment.nomorInput.getEditText().getText()));
                });
            } else {
                // The dialog shows the message the server sent with the failed answer.
                new SimpleAlertDialog(activity, R.drawable.alert_image, "Gagal Mengambil Produk", products.message);
            }
        } catch (Exception e) {
            ErrorReporter.reportError(activity, "TransaksiElektrikFilterProdukActivity GetProdukByOperatorsRequest()", e);
            new SimpleAlertDialog(activity, R.string.terjadi_kesalahan, R.string.request_exception);
        }
    }

    @Override
    public Boolean onError(VolleyError error) {
        // A network error only returns false; nothing is shown or reported here.
        return false;
    }
}
