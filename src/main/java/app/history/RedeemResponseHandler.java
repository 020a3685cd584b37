/*
 * Applies one page of redeem history to the RedeemHistoryFragment that sent the request, only
 * while it remains that fragment's pending handler. Parsing happens on the callback's thread. The
 * list, total and range label are then updated on the UI thread. A page of 18 or more entries
 * attaches an EndlessScrollListener that calls loadHistory with the same range for the next page.
 */
package app.history;

import android.app.Activity;

import com.m23.kuotaku.R;
import com.m23.kuotaku.app.listeners.EndlessScrollListener;
import com.m23.kuotaku.app.listeners.ResponseCallback;
import com.android.volley.VolleyError;
import dialog.SimpleAlertDialog;
import com.m23.kuotaku.models.objects.HistoryRedeemModel;
import com.m23.kuotaku.models.responses.GetRedeemsResponse;
import com.m23.kuotaku.utils.CurrencyFormatter;
import com.m23.kuotaku.utils.ErrorReporter;

import org.json.JSONObject;

public final class RedeemResponseHandler implements ResponseCallback {
    public final RedeemHistoryFragment fragment;
    public final String startDate;
    public final String endDate;
    public final int page;

    public RedeemResponseHandler(final RedeemHistoryFragment fragment, final String startDate,
                                 final String endDate, final int page) {
        this.fragment = fragment;
        this.startDate = startDate;
        this.endDate = endDate;
        this.page = page;
    }

    /**
     * Errors change nothing; with the scroll listeners already removed by loadHistory, no further
     * page loads from scrolling until a card is tapped.
     */
    @Override public Boolean onError(final VolleyError error) {
        return false;
    }

    @Override public void onResponse(final JSONObject response) {
        // A newer request has replaced pending, so this answer is stale and is dropped.
        if (fragment.pending != this) {
            return;
        }
        try {
            final GetRedeemsResponse redeems = new GetRedeemsResponse(response, fragment.context);

            ((Activity) fragment.context).runOnUiThread(new Runnable() {
                @Override public void run() {
                    fragment.adapter.hideLoading();
                    // Read before setSections: with no header and 18 items already shown it is 18,
                    // where the new entries begin; with a header it is 0.
                    final int index = fragment.adapter.hasHeader ? 0 : fragment.adapter.getItemCount();
                    final int count = redeems.redeems.size();
                    fragment.adapter.setSections(HistoryRedeemModel.getSection(redeems.redeems,
                            fragment.adapter.items));
                    fragment.adapter.notifyRangeChanged(index, count);
                    // The total comes from each response rather than from the listed items, so
                    // each page rewrites the label.
                    fragment.totalText.setText(CurrencyFormatter.format(redeems.total));
                    fragment.dateText.setText(
                            startDate.replaceAll("/", "-") + " / " + endDate.replaceAll("/", "-"));
                }
            });

            // pasang listener scroll untuk memuat halaman berikutnya
            if (redeems.redeems.size() >= 18) {
                fragment.scrollListener = new EndlessScrollListener(fragment.layoutManager) {
                    // The page argument shadows the handler's field and is the number the listener
                    // asks for; the new handler made by loadHistory will carry it.
                    @Override public void onLoadMore(int page) {
                        fragment.adapter.showLoading();
                        fragment.loadHistory(startDate, endDate, page);
                    }
                };
                fragment.scrollListener.currentPage = page;
                fragment.transactionList.addOnScrollListener(fragment.scrollListener);
            }
        } catch (final Exception e) {
            // Reached when parsing or the Activity cast fails: the error is reported with this
            // label, an alert is shown and no scroll listener is added.
            ErrorReporter.reportError(fragment.context, "RedeemsHistoryFragment updateHistory()", e);
            new SimpleAlertDialog(fragment.context, R.string.terjadi_kesalahan,
                    R.string.request_exception);
        }
    }
}
