/*
 * Handles the response to one page of balance history and keeps the date range and page it was
 * sent for. A response is dropped if its callback is no longer the fragment's pending one. On the
 * UI thread the parsed rows are appended and the total and range labels are set. If the page held
 * 18 or more rows, a new scroll listener is attached so that reaching the end loads the next page
 * with the same range. Parse errors and setup errors are reported and shown in an alert.
 */
package app.history;

import android.app.Activity;

import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.HistorySaldoModel;
import com.m23.kuotaku.models.responses.GetSaldoHistoryResponse;

import com.m23.kuotaku.utils.CurrencyFormatter;
import com.m23.kuotaku.utils.ErrorReporter;
import dialog.SimpleAlertDialog;
import org.json.JSONObject;
import com.android.volley.VolleyError;
import com.m23.kuotaku.app.listeners.EndlessScrollListener;
import com.m23.kuotaku.app.listeners.ResponseCallback;

public class SaldoHistoryRequestCallback implements ResponseCallback {
    public final SaldoHistoryFragment fragment;
    public final String startDate, endDate;
    /**
     * The page this callback was created for. It seeds the scroll listener's current page.
     */
    public final int page;

    public SaldoHistoryRequestCallback(
            SaldoHistoryFragment fragment, String startDate, String endDate, int page) {
        this.fragment = fragment;
        this.startDate = startDate;
        this.endDate = endDate;
        this.page = page;
    }

    @Override
    public Boolean onError(VolleyError error) {
        // Returns false without touching the list, the labels or the scroll listener.
        return false;
    }

    @Override
    public void onResponse(JSONObject response) {
        // Each loadHistory call replaces pending, so responses to an earlier filter or page
        // request end here without updating anything.
        if (fragment.pending != this) {
            return;
        }
        try {
            GetSaldoHistoryResponse result = new GetSaldoHistoryResponse(response, fragment.context);
            ((Activity) fragment.context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fragment.adapter.removeLoadingItem();
                    // Rows are inserted at 0 after a clear, otherwise after the current rows.
                    // Example: 18 rows shown and 18 more returned notify positions 18 to 35.
                    int insertionStart = fragment.adapter.isCleared ? 0 : fragment.adapter.getItemCount();
                    int count = result.history.size();
                    fragment.adapter.addItems(HistorySaldoModel.getSection(result.history, fragment.adapter.lastSection));
                    fragment.adapter.notifyItemRangeInserted(insertionStart, count);
                    fragment.totalText.setText(CurrencyFormatter.format(result.total));
                    fragment.dateText.setText(startDate.replaceAll("/", "-") + " / " + endDate.replaceAll("/", "-"));
                }
            });
            // A full page came back, so more entries may follow on scroll.
            if (result.history.size() >= 18) {
                // The listener is attached here, after the row update has been posted, outside the
                // runOnUiThread block. With fewer than 18 rows, no listener is added, so scrolling
                // stops requesting pages for this range.
                SaldoHistoryFragment currentFragment = fragment;
                fragment.scrollListener = new EndlessScrollListener(currentFragment.layoutManager) {
                    @Override
                    public void onLoadMore(int page) {
                        // The loading row added here is removed by the next callback before it
                        // inserts rows. The page parameter comes from the listener and shadows
                        // this callback's page field.
                        currentFragment.adapter.addLoadingItem();
                        currentFragment.loadHistory(startDate, endDate, page);
                    }
                };
                // Seeds the listener with the page just loaded, for example 2 after the second
                // page, instead of its own starting value.
                fragment.scrollListener.currentPage = page;
                // loadHistory removes this listener before each request, so at most one is
                // attached at a time.
                fragment.recyclerView.addOnScrollListener(currentFragment.scrollListener);
            }
        } catch (Exception e) {
            ErrorReporter.reportError(fragment.context, "SaldoHistoryFragment updateHistory()", e);
            new SimpleAlertDialog(fragment.context, R.string.terjadi_kesalahan, R.string.request_exception);
        }
    }
}
