/*
 * Handles the reply to a transaction detail request. It dismisses the loading dialog first, then
 * parses the JSON into a transaction. When a transaction is found, it opens the detail screen and
 * finishes the current one. When none is found, it shows an alert whose OK button hands the
 * earlier status response to the transaction callback. Exceptions from parsing or navigation are
 * reported through ErrorReporter, not rethrown.
 */
package app.payment;

import android.app.Activity;
import android.content.Intent;

import com.m23.kuotaku.activity.TransaksiDetailActivity;
import com.m23.kuotaku.models.objects.HistoryTransaksiModel;
import com.m23.kuotaku.models.responses.DataResponse;
import com.m23.kuotaku.models.responses.TransactionStatusResponse;
import com.m23.kuotaku.utils.ErrorReporter;

import org.json.JSONObject;

import com.m23.kuotaku.app.listeners.ResponseCallback;
import com.m23.kuotaku.app.listeners.TransactionCallback;

import dialog.LoadingDialog;
import dialog.SimpleAlertDialog;

public final class TransactionDetailHandler implements ResponseCallback {

    public final TransactionController host;
    public final LoadingDialog loader;
    public final TransactionCallback listener;
    /**
     * Status values kept from an earlier response; they are used only when the detail lookup finds
     * nothing.
     */
    public final TransactionStatusResponse transactionArgs;

    public TransactionDetailHandler(TransactionController host,
                                    LoadingDialog loader,
                                    TransactionCallback listener,
                                    TransactionStatusResponse transactionArgs) {
        this.host = host;
        this.loader = loader;
        this.listener = listener;
        this.transactionArgs = transactionArgs;
    }

    @Override
    public Boolean onError(com.android.volley.VolleyError error) {
        // A request error only dismisses the loader; the listener hears nothing.
        loader.dismiss();
        return null;
    }

    @Override
    public void onResponse(JSONObject data) {
        try {
            this.loader.dismiss();
            HistoryTransaksiModel transaksi =
                    (HistoryTransaksiModel) new DataResponse(data, this.host.context, 4).data;
            if (transaksi != null) {
                Intent intent = new Intent(this.host.context,
                        TransaksiDetailActivity.class);
                intent.putExtra("transaksi", transaksi);
                ((Activity) this.host.context).startActivity(intent);
                ((Activity) this.host.context).finish();
            } else {
                // can't find transaction, fall back complete state
                new SimpleAlertDialog(this.host.context, new SimpleAlertDialog.AlertOkListener() {
                    @Override
                    public void onOk() {
                        TransactionDetailHandler handler = TransactionDetailHandler.this;
                        final TransactionCallback callback = handler.listener;
                        final TransactionStatusResponse args = handler.transactionArgs;
                        // Falls back to the saved status response, passing its status2, message,
                        // balance, id, product and operator unchanged.
                        callback.onResult(args.status2,
                                args.message, args.balance, args.transactionId, args.product, args.operator);
                    }
                });
            }
        } catch (Exception e) {
            // Any exception, including a failed cast of the context to Activity, is reported under
            // this label and swallowed.
            ErrorReporter.reportError(host.context,
                    "TransaksiController gotoDetailTransaksi()", e);
        }
    }
}
