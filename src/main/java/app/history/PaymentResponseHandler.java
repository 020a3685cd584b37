/*
 * Applies one page of payment history to the PaymentHistoryFragment that asked for it, but only
 * while it is still that fragment's pending handler. The JSON is parsed on the callback's thread.
 * Adapter and date label changes are posted to the UI thread. When the page holds at least 18
 * entries, an EndlessScrollListener is added whose load calls loadHistory with the same range.
 */
package app.history;

import android.app.Activity;

import com.m23.kuotaku.R;
import com.m23.kuotaku.app.listeners.EndlessScrollListener;
import com.m23.kuotaku.app.listeners.ResponseCallback;
import com.android.volley.VolleyError;
import dialog.SimpleAlertDialog;
import com.m23.kuotaku.models.objects.HistoryPaymentModel;
import com.m23.kuotaku.models.responses.GetPaymentHistoryResponse;
import com.m23.kuotaku.utils.ErrorReporter;

import org.json.JSONObject;

public final class PaymentResponseHandler implements ResponseCallback {
    public final PaymentHistoryFragment fragment;
    public final String startDate;
    public final String endDate;
    public final int page;

    public PaymentResponseHandler(final PaymentHistoryFragment fragment, final String startDate,
                                  final String endDate, final int page) {
        this.fragment = fragment;
        this.startDate = startDate;
        this.endDate = endDate;
        this.page = page;
    }

    /**
     * An error leaves the list unchanged; since loadHistory removed the scroll listeners before
     * sending, scrolling requests nothing more until a card is tapped.
     */
    @Override public Boolean onError(final VolleyError error) {
        return false;
    }

    @Override public void onResponse(final JSONObject response) {
        // pending now holds a newer handler, so this reply is for a replaced range or page and
        // must not touch the list.
        if (fragment.pending != this) {
            return;
        }
        try {
            final GetPaymentHistoryResponse payment = new GetPaymentHistoryResponse(response, fragment.context);

            ((Activity) fragment.context).runOnUiThread(new Runnable() {
                @Override public void run() {
                    fragment.adapter.hideLoading();
                    // Taken before setSections adds anything: without a header and with 36 entries
                    // shown, the new entries start at 36; with a header the range starts at 0.
                    final int index = fragment.adapter.hasHeader ? 0 : fragment.adapter.getItemCount();
                    final int count = payment.history.size();
                    fragment.adapter.setSections(HistoryPaymentModel.getSection(payment.history,
                            fragment.adapter.items));
                    fragment.adapter.notifyRangeChanged(index, count);
                    // The range shown is the one this handler was built with, with slashes
                    // replaced by dashes.
                    fragment.dateText.setText(
                            startDate.replaceAll("/", "-") + " / " + endDate.replaceAll("/", "-"));
                }
            });

            // pasang listener scroll untuk memuat halaman berikutnya
            if (payment.history.size() >= 18) {
                // A page of 18 entries or more may be followed by another, so scrolling to the end
                // loads the next one. A page of 17 or fewer adds no listener and paging ends.
                fragment.scrollListener = new EndlessScrollListener(fragment.layoutManager) {
                    @Override public void onLoadMore(int page) {
                        fragment.adapter.showLoading();
                        fragment.loadHistory(startDate, endDate, page);
                    }
                };
                fragment.scrollListener.currentPage = page;
                fragment.transactionList.addOnScrollListener(fragment.scrollListener);
            }
        } catch (final Exception e) {
            // Parsing failures and a non-Activity context end here: the error is reported and an
            // alert is shown, and no scroll listener is attached.
            ErrorReporter.reportError(fragment.context, "PaymentHistoryFragment updateHistory()", e);
            new SimpleAlertDialog(fragment.context, R.string.terjadi_kesalahan,
                    R.string.request_exception);
        }
    }
}
