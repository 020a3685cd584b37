/*
 * Turns the server's reply to a purchase request into dialogs and a final callback result.
 * onResponse dismisses the loading dialog, then parses the JSON as a BaseResponse. A failed reply
 * ends in code 2, and status 19 offers to resend through the controller's PIN dialog. Otherwise
 * the payment method decides between a status dialog and the payment detail screen. In the
 * status-dialog branch, confirming sends a follow-up request through
 * TransactionController.submitTransaction and cancelling passes the parsed status to the callback;
 * any exception ends in code 2.
 */
package app.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.m23.kuotaku.R;
import com.m23.kuotaku.activity.PaymentDetailActivity;
import com.m23.kuotaku.models.objects.PaymentModel;
import com.m23.kuotaku.models.responses.BaseResponse;
import com.m23.kuotaku.models.responses.TransactionResponse;
import com.m23.kuotaku.models.responses.TransactionStatusResponse;
import com.m23.kuotaku.utils.ErrorReporter;

import org.json.JSONObject;

import com.android.volley.VolleyError;

import com.m23.kuotaku.app.listeners.ResponseCallback;
import com.m23.kuotaku.app.listeners.TransactionCallback;

import dialog.ConfirmDialog;
import dialog.LoadingDialog;
import dialog.SimpleAlertDialog;
import dialog.TransaksiSelesaiDialog;

/**
 * One instance is made per processPayment call, so its dialogs act on that request's controller
 * and callback.
 */
public final class TransactionResponseHandler implements ResponseCallback {
    public final TransactionController controller;
    public final LoadingDialog progressDialog;
    public final TransactionCallback callback;

    public TransactionResponseHandler(TransactionController controller, LoadingDialog progressDialog, TransactionCallback callback) {
        this.controller = controller;
        this.progressDialog = progressDialog;
        this.callback = callback;
    }

    @Override
    public final void onResponse(JSONObject data) {
        try {
            // Done before any parsing, so the loading dialog doesn't stay on screen behind the
            // dialogs shown below.
            progressDialog.dismiss();
            // Only success, status and message are read from this first parse. Each branch parses
            // the same JSON again into a fuller response class.
            final BaseResponse baseResponse = new BaseResponse(data, controller.context);
            if (baseResponse.success) {
                if(baseResponse.status == 19) { // transaksi double
                    try {
                        // Parsed as a status response so the cancel path can hand its message,
                        // balance, transaction id, product and operator to the callback.
                        TransactionStatusResponse response = new TransactionStatusResponse(data, controller.context);
                        // dialog konfirmasi, kirim ulang transaksi dengan kode transaksi previous
                        final ConfirmDialog.ConfirmDialogListener confirmDialogListener = new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onConfirm() {
                                // Setting channel before reopening the PIN dialog makes the next
                                // processPayment send 1 instead of 0. The controller keeps this
                                // value for every later request it sends.
                                controller.channel = 1;
                                controller.showPinDialog();
                            }

                            @Override
                            public void onCancel() {
                                // Cancelling reports code 1 with this reply's fields rather than
                                // the reply's own status.
                                callback.onResult(1,
                                        response.message, response.balance,
                                        response.transactionId, response.product, response.operator);
                            }
                        };

                        Context context = controller.context;

                        new ConfirmDialog(context,
                                ContextCompat.getDrawable(context, R.drawable.info_image),
                                response.message,
                                context.getString(R.string.transaksi_double),
                                confirmDialogListener);
                    }
                    catch (Exception ex) {
                        // A failure while building the duplicate dialog is reported, then the outer
                        // catch shows the failure and hands code 2 to the callback.
                        ErrorReporter.reportError(controller.context, "TransaksiController resendTransaksiDialog()", ex);
                        throw ex;
                    }
                }

                else {
                    // Map data response ke model transaksi
                    if (controller.paymentMethod == null || controller.paymentMethod.getId().equals("-1")) {
                        // Reached when no payment method was chosen or its id is "-1", the value
                        // processPayment sends for a missing method.
                        final TransactionStatusResponse response = new TransactionStatusResponse(data, controller.context);
                        // Statuses 0, 8 and 23, status 5 with another amount and status 1 with the
                        // dialog share one pattern. Confirming sends the follow-up detail request;
                        // cancelling passes status2 and the reply fields to the callback.
                        switch (response.status2) {
                            case 5:
                                // For amount 9 or 99, a plain alert replaces the confirm/cancel
                                // dialog, so neither the follow-up request nor the callback runs
                                // from here.
                                if (controller.amount == 9 || controller.amount == 99) {
                                    new SimpleAlertDialog(controller.context,
                                            R.drawable.ic_sand_clock,
                                            "Sedang Diproses",
                                            "Transaksi Berhasil Terkirim Dan Sedang Dalam Proses"
                                    );
                                } else {
                                    new TransaksiSelesaiDialog(controller.context,
                                            R.drawable.ic_sand_clock,
                                            "Sedang Diproses",
                                            "Transaksi Berhasil Terkirim Dan Sedang Dalam Proses",
                                            new TransaksiSelesaiDialog.TransaksiSelesaiListener() {
                                                @Override
                                                public void onConfirm() {
                                                    // The follow-up result reaches the same callback
                                                    // through TransactionDetailHandler.
                                                    TransactionController.submitTransaction(controller, response, callback);
                                                }
                                                @Override
                                                public void onCancel() {
                                                    callback.onResult(response.status2,
                                                            response.message, response.balance,
                                                            response.transactionId, response.product, response.operator);
                                                }
                                            }
                                    );
                                }
                                break;
                            // Same confirm/cancel pattern as status 5, with the reply's own
                            // message as the text.
                            case 0:
                                new TransaksiSelesaiDialog(controller.context,
                                        R.drawable.ic_sand_clock,
                                        "Belum Proses",
                                        response.message,
                                        new TransaksiSelesaiDialog.TransaksiSelesaiListener() {

                                            @Override
                                            public void onConfirm() {
                                                TransactionController.submitTransaction(controller, response, callback);
                                            }

                                            @Override
                                            public void onCancel() {
                                                callback.onResult(response.status2,
                                                        response.message, response.balance,
                                                        response.transactionId, response.product, response.operator);
                                            }
                                        }
                                );
                                break;
                            case 8:
                                new TransaksiSelesaiDialog(controller.context,
                                        R.drawable.ic_sand_clock,
                                        "Pending",
                                        "Transaksi Pending",
                                        new TransaksiSelesaiDialog.TransaksiSelesaiListener() {

                                            @Override
                                            public void onConfirm() {
                                                TransactionController.submitTransaction(controller, response, callback);
                                            }

                                            @Override
                                            public void onCancel() {
                                                callback.onResult(response.status2,
                                                        response.message, response.balance,
                                                        response.transactionId, response.product, response.operator);
                                            }
                                        }
                                );
                                break;
                            // Both statuses only show the reply's message; the callback is not
                            // called on this path.
                            case 2:
                            case 3:
                                new SimpleAlertDialog(controller.context, R.drawable.alert_image, "Transaksi Gagal", response.message);
                                break;
                            case 23:
                                new TransaksiSelesaiDialog(controller.context,
                                        R.drawable.ic_sand_clock,
                                        "Transaksi Diproses",
                                        response.message,
                                        new TransaksiSelesaiDialog.TransaksiSelesaiListener() {
                                            @Override
                                            public void onConfirm() {
                                                TransactionController.submitTransaction(controller, response, callback);
                                            }

                                            @Override
                                            public void onCancel() {
                                                callback.onResult(response.status2,
                                                        response.message, response.balance,
                                                        response.transactionId, response.product, response.operator);
                                            }
                                        }
                                );
                                break;
                            case 1:
                                // paymentType 5 or a disabled controller skips the success dialog
                                // and its follow-up request, reporting status 1 straight to the
                                // callback.
                                if (controller.paymentType == 5 || !controller.enabled) {
                                    callback.onResult(response.status2,
                                            response.message, response.balance,
                                            response.transactionId, response.product, response.operator);
                                } else {
                                    // tampilkan pesan sukses
                                    new TransaksiSelesaiDialog(controller.context,
                                            R.drawable.ic_check,
                                            "Transaksi Berhasil",
                                            response.message,
                                            new TransaksiSelesaiDialog.TransaksiSelesaiListener() {

                                                @Override
                                                public void onConfirm() {
                                                    TransactionController.submitTransaction(controller, response, callback);
                                                }

                                                @Override
                                                public void onCancel() {
                                                    callback.onResult(response.status2,
                                                            response.message, response.balance,
                                                            response.transactionId, response.product, response.operator);
                                                }
                                            }
                                    );
                                }
                                break;
                            default:
                                // An unlisted status shows its number in the title. OK reports
                                // code 0 with "0" for balance and transaction id and null for
                                // product and operator.
                                new SimpleAlertDialog(controller.context,
                                        R.drawable.alert_image,
                                        "Status Unknown: " + String.valueOf(response.status2),
                                        response.message,
                                        new SimpleAlertDialog.AlertOkListener() {

                                            @Override
                                            public void onOk() {
                                                callback.onResult(0,
                                                        response.message, "0", "0", null, null);
                                            }
                                        });
                                break;
                        }
                    } else {
                        TransactionResponse response = new TransactionResponse(data, controller.context, 1);
                        Intent intent = new Intent(controller.context, PaymentDetailActivity.class);
                        // response.transaction must be a PaymentModel for this cast; its id is
                        // passed as a String extra named paymentid.
                        intent.putExtra("paymentid", String.valueOf(((PaymentModel) response.transaction).getId()));
                        // The current screen is closed after the detail screen starts, which needs
                        // controller.context to be an Activity. No callback is called on this
                        // path.
                        controller.context.startActivity(intent);
                        ((Activity) controller.context).finish();
                    }
                }
            } else {
                // A reply without success shows the server's message, and OK reports code 2.
                new SimpleAlertDialog(controller.context,
                        R.drawable.alert_image,
                        "Transaksi Gagal",
                        baseResponse.message,
                        new SimpleAlertDialog.AlertOkListener() {

                            @Override
                            public void onOk() {
                                callback.onResult(2,
                                        baseResponse.getMessage(), "0", "0", null, null);
                            }
                        });
            }
        } catch (Exception ex) {
            // Reached when parsing, building a dialog or the status-19 rethrow fails. Every
            // exception leads to the same alert, and OK reports code 2 with the alert's text.
            progressDialog.dismiss();
            ErrorReporter.reportError(controller.context, "TransaksiController TransaksiRequest()", ex);
            ex.printStackTrace();
            new SimpleAlertDialog(controller.context,
                    R.drawable.alert_image,
                    "Gagal Memproses",
                    "Gagal Mengirim Transaksi, Coba Beberapa Saat Lagi",
                    new SimpleAlertDialog.AlertOkListener() {

                        @Override
                        public void onOk() {
                            callback.onResult(2,
                                    "Gagal Mengirim Transaksi, Coba Beberapa Saat Lagi", "0", "0", null, null);
                        }
                    });
        }
    }

    /**
     * Only dismisses the loading dialog and returns false. No dialog is shown and the callback is
     * not called for a network error.
     */
    @Override
    public final Boolean onError(VolleyError error) {
        progressDialog.dismiss();
        return false;
    }
}
