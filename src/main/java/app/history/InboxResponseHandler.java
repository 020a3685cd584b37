/*
 * Applies one page of inbox history, for the range and page it was built with, to the
 * InboxHistoryFragment that sent it. It does so only while it is still that fragment's pending
 * handler. The response is parsed on the callback's thread and the list update is posted to the UI
 * thread. A full page adds an EndlessScrollListener that calls loadHistory again with the same
 * range.
 */
package app.history;

import android.app.Activity;

import com.m23.kuotaku.R;
import com.m23.kuotaku.app.listeners.EndlessScrollListener;
import com.m23.kuotaku.app.listeners.ResponseCallback;
import com.android.volley.VolleyError;
import dialog.SimpleAlertDialog;
import com.m23.kuotaku.models.objects.InboxModel;
import com.m23.kuotaku.models.responses.GetInboxResponse;
import com.m23.kuotaku.utils.ErrorReporter;

import org.json.JSONObject;

public final class InboxResponseHandler implements ResponseCallback {
    public final InboxHistoryFragment fragment;
    public final String startDate;
    public final String endDate;
    public final int page;

    public InboxResponseHandler(final InboxHistoryFragment fragment, final String startDate,
                                final String endDate, final int page) {
        this.fragment = fragment;
        this.startDate = startDate;
        this.endDate = endDate;
        this.page = page;
    }

    /**
     * An error changes nothing; loadHistory already removed the scroll listeners, so scrolling
     * fetches no more pages until a card starts a new range.
     */
    @Override public Boolean onError(final VolleyError error) {
        return false;
    }

    @Override public void onResponse(final JSONObject response) {
        // A later loadHistory call replaced pending, so this answer is for an older range or page
        // and is dropped.
        if (fragment.pending != this) {
            return;
        }
        try {
            final GetInboxResponse inbox = new GetInboxResponse(response, fragment.context);

            ((Activity) fragment.context).runOnUiThread(new Runnable() {
                @Override public void run() {
                    fragment.adapter.hideLoading();
                    // Read before setSections, so without a header it is where the new entries
                    // start: with 20 items shown it is 20.
                    final int index = fragment.adapter.hasHeader ? 0 : fragment.adapter.getItemCount();
                    final int count = inbox.inbox.size();
                    fragment.adapter.setSections(InboxModel.getSection(inbox.inbox,
                            fragment.adapter.items));
                    fragment.adapter.notifyRangeChanged(index, count);
                }
            });

            // pasang listener scroll untuk memuat halaman berikutnya
            if (inbox.inbox.size() >= 18) {
                // Paging rule: 18 or more entries means another page may follow. A shorter page
                // leaves no listener, which ends paging for this range.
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
            ErrorReporter.reportError(fragment.context, "InboxHistoryFragment updateHistory()", e);
            new SimpleAlertDialog(fragment.context, R.string.terjadi_kesalahan,
                    R.string.request_exception);
        }
    }
}
