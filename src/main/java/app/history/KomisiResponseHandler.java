/*
 * Applies one page of commission history to the KomisiHistoryFragment that requested it, as long
 * as it is still that fragment's pending handler. Parsing runs on the callback's thread. The list,
 * total and date label are updated on the UI thread. A page of at least 18 entries attaches an
 * EndlessScrollListener that reloads the same range at the next page.
 */
package app.history;

import android.app.Activity;

import com.m23.kuotaku.R;
import com.m23.kuotaku.app.listeners.EndlessScrollListener;
import com.m23.kuotaku.app.listeners.ResponseCallback;
import com.android.volley.VolleyError;
import dialog.SimpleAlertDialog;
import com.m23.kuotaku.models.objects.HistoryKomisiModel;
import com.m23.kuotaku.models.responses.GetKomisiHistoryResponse;
import com.m23.kuotaku.utils.CurrencyFormatter;
import com.m23.kuotaku.utils.ErrorReporter;

import org.json.JSONObject;

public final class KomisiResponseHandler implements ResponseCallback {
    public final KomisiHistoryFragment fragment;
    public final String startDate;
    public final String endDate;
    public final int page;

    public KomisiResponseHandler(final KomisiHistoryFragment fragment, final String startDate,
                                 final String endDate, final int page) {
        this.fragment = fragment;
        this.startDate = startDate;
        this.endDate = endDate;
        this.page = page;
    }

    /**
     * Errors leave the list as it is; because loadHistory removed the scroll listeners before
     * sending, paging stops until a card is tapped.
     */
    @Override public Boolean onError(final VolleyError error) {
        return false;
    }

    @Override public void onResponse(final JSONObject response) {
        // Another request has been sent since this one, so this answer belongs to an old range or
        // page.
        if (fragment.pending != this) {
            return;
        }
        try {
            final GetKomisiHistoryResponse komisi = new GetKomisiHistoryResponse(response, fragment.context);

            ((Activity) fragment.context).runOnUiThread(new Runnable() {
                @Override public void run() {
                    fragment.adapter.hideLoading();
                    // Computed before setSections. With no header and 18 items shown it is 18, the
                    // position of the first new entry; with a header the range starts at 0.
                    final int index = fragment.adapter.hasHeader ? 0 : fragment.adapter.getItemCount();
                    final int count = komisi.history.size();
                    fragment.adapter.setSections(HistoryKomisiModel.getSection(komisi.history,
                            fragment.adapter.items));
                    fragment.adapter.notifyRangeChanged(index, count);
                    // The total is read from each response, not summed from the list, so every
                    // page rewrites the label.
                    fragment.totalText.setText(CurrencyFormatter.format(komisi.total));
                    // Shows the requested range with slashes turned into dashes, so d/M/yyyy
                    // appears as d-M-yyyy.
                    fragment.dateText.setText(
                            startDate.replaceAll("/", "-") + " / " + endDate.replaceAll("/", "-"));
                }
            });

            // pasang listener scroll untuk memuat halaman berikutnya
            if (komisi.history.size() >= 18) {
                fragment.scrollListener = new EndlessScrollListener(fragment.layoutManager) {
                    // This page argument shadows the handler's page field; its value comes from
                    // the listener, which is told below which page was just loaded.
                    @Override public void onLoadMore(int page) {
                        fragment.adapter.showLoading();
                        fragment.loadHistory(startDate, endDate, page);
                    }
                };
                fragment.scrollListener.currentPage = page;
                fragment.transactionList.addOnScrollListener(fragment.scrollListener);
            }
        } catch (final Exception e) {
            // Reached when parsing or the cast to Activity fails: the failure is reported, an
            // alert is shown and no scroll listener is added.
            ErrorReporter.reportError(fragment.context, "KomisiHistoryFragment updateHistory()", e);
            new SimpleAlertDialog(fragment.context, R.string.terjadi_kesalahan,
                    R.string.request_exception);
        }
    }
}
