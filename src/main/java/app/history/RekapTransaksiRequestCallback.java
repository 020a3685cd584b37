/*
 * Handles the response to a single recap request and remembers the date range it was sent for. If
 * the fragment has since made a newer request, the response is dropped. Otherwise it is parsed,
 * and on the UI thread the rows are appended and the total, transaction count and range labels are
 * set. Parse errors and cast errors are reported and shown in an alert dialog.
 */
package app.history;

import android.app.Activity;

import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.HistoryRekapTransaksiModel;
import com.m23.kuotaku.models.responses.GetRekapTransaksiHistoryResponse;

import com.m23.kuotaku.utils.CurrencyFormatter;
import com.m23.kuotaku.utils.ErrorReporter;
import dialog.SimpleAlertDialog;
import org.json.JSONObject;
import com.android.volley.VolleyError;
import com.m23.kuotaku.app.listeners.ResponseCallback;

public class RekapTransaksiRequestCallback implements ResponseCallback {
    public final RekapTransaksiHistoryFragment fragment;
    public final String startDate, endDate;

    public RekapTransaksiRequestCallback(
            RekapTransaksiHistoryFragment fragment, String startDate, String endDate) {
        this.fragment = fragment;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    public Boolean onError(VolleyError error) {
        // Returns false and leaves the list and labels unchanged.
        return false;
    }

    @Override
    public void onResponse(JSONObject response) {
        // loadHistory replaces pending on every call, so a response to an older filter finds a
        // different callback here and is ignored.
        if (fragment.pending != this) {
            return;
        }
        try {
            // Parsing happens before the hop to the UI thread, so a malformed response goes
            // straight to the catch block. The context must be an Activity for the cast that
            // follows; if it is not, the ClassCastException is caught as well.
            GetRekapTransaksiHistoryResponse result = new GetRekapTransaksiHistoryResponse(response, fragment.context);
            ((Activity) fragment.context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fragment.adapter.removeLoadingItem();
                    // Rows are inserted at 0 after a clear, otherwise after the existing rows.
                    // Example: with 10 rows present and not cleared, 5 records returned notify
                    // positions 10 to 14.
                    int insertionStart = fragment.adapter.isCleared ? 0 : fragment.adapter.getItemCount();
                    int count = result.recap.size();
                    fragment.adapter.addItems(HistoryRekapTransaksiModel.getSection(result.recap, fragment.adapter.lastSection));
                    fragment.adapter.notifyItemRangeInserted(insertionStart, count);
                    fragment.totalText.setText(CurrencyFormatter.format(result.totalHarga));
                    fragment.countText.setText(fragment.context.getString(R.string.total) + ": " + CurrencyFormatter.format(result.totalTransaksi));
                    // Start and end strings in dd/MM/yyyy form are shown as "dd-MM-yyyy /
                    // dd-MM-yyyy".
                    fragment.dateText.setText(startDate.replaceAll("/", "-") + " / " + endDate.replaceAll("/", "-"));
                }
            });
        } catch (Exception e) {
            ErrorReporter.reportError(fragment.context, "RekapTransaksiHistoryFragment updateHistory()", e);
            new SimpleAlertDialog(fragment.context, R.string.terjadi_kesalahan, R.string.request_exception);
        }
    }
}
