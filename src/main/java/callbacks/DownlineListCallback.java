/*
 * Shows one getDownline answer in DownlineListActivity. On success, the adapter gets the users and
 * the total text shows their count. Otherwise, the server's message appears in a dialog.
 */
package callbacks;

import com.android.volley.VolleyError;
import com.m23.kuotaku.R;
import com.m23.kuotaku.activity.DownlineListActivity;
import com.m23.kuotaku.app.listeners.ResponseCallback;
import com.m23.kuotaku.models.responses.DownlineResponse;
import com.m23.kuotaku.utils.ErrorReporter;

import org.json.JSONObject;

import dialog.SimpleAlertDialog;

/**
 * Fills the downline list and the agent total from the getDownline answer.
 */
public final class DownlineListCallback implements ResponseCallback {
    public final DownlineListActivity activity;

    public DownlineListCallback(DownlineListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            DownlineResponse downlineResponse = new DownlineResponse(response, activity);
            if (downlineResponse.success) {
                // Views are changed only on the UI thread, after the answer has been parsed.
                activity.runOnUiThread(() -> {
                    activity.downlineAdapter.setUsers(downlineResponse.users);
                    // The total is the size of this answer's list; for example, 3 users give "3
                    // Agen".
                    activity.totalAgentText.setText(downlineResponse.users.size() + " Agen");
                });
            } else {
                new SimpleAlertDialog(activity, R.drawable.alert_image, activity.getString(R.string.gagal), downlineResponse.message);
            }
        } catch (Exception e) {
            // Parse failures are reported and end in the generic error dialog.
            ErrorReporter.reportError(activity, "DownlineListActivity GetDownlineRequest()", e);
            new SimpleAlertDialog(activity, R.drawable.alert_image, activity.getString(R.string.terjadi_kesalahan), activity.getString(R.string.request_exception));
        }
    }

    @Override
    public Boolean onError(VolleyError error) {
        return false;
    }
}
