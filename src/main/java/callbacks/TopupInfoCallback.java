/*
 * Parses the deposit ticket answer into a TicketDepositResponse and, on success, hands its tickets
 * to the activity's ticketAdapter on the UI thread. A refusal shows the server's message in an
 * alert, and a parsing failure is reported and shown as a generic request error.
 */
package callbacks;

import com.android.volley.VolleyError;
import com.m23.kuotaku.R;
import com.m23.kuotaku.activity.TopupActivity;
import com.m23.kuotaku.app.listeners.ResponseCallback;
import com.m23.kuotaku.models.responses.TicketDepositResponse;
import com.m23.kuotaku.utils.ErrorReporter;

import org.json.JSONObject;

import dialog.SimpleAlertDialog;

/**
 * Fills the top-up screen's deposit ticket list from the getTikets answer.
 */
public final class TopupInfoCallback implements ResponseCallback {
    public final TopupActivity activity;

    public TopupInfoCallback(TopupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            TicketDepositResponse ticketResponse = new TicketDepositResponse(response, activity);
            if (ticketResponse.success) {
                // The adapter belongs to the activity's views, so its fields are changed and the
                // list refreshed inside runOnUiThread rather than on whatever thread delivered the
                // answer.
                activity.runOnUiThread(() -> {
                    // tickets is set before loading turns false, as the adapter needs.
                    activity.ticketAdapter.tickets = ticketResponse.tickets;
                    activity.ticketAdapter.loading = false;
                    activity.ticketAdapter.notifyDataSetChanged();
                });
            } else {
                new SimpleAlertDialog(activity, R.drawable.alert_image, activity.getString(R.string.gagal_mengambil_tiket), ticketResponse.message);
            }
        } catch (Exception e) {
            ErrorReporter.reportError(activity, "TopupActivity GetTiketsRequest()", e);
            new SimpleAlertDialog(activity, R.drawable.alert_image, activity.getString(R.string.terjadi_kesalahan), activity.getString(R.string.request_exception));
        }
    }

    @Override
    public Boolean onError(VolleyError error) {
        // There is no alert or retry here; the failure is only answered with false to the caller
        // of onError.
        return false;
    }
}
