/*
 * Handles the answer of a top-up request by parsing the body as a TokenResponse. On success it
 * hides the soft keyboard and asks TopupActivity to show the server's message with the returned
 * value; a refusal or a parsing failure ends in an alert instead. The caller passes in the loading
 * dialog it opened before sending, so this callback can close it once the answer or the error
 * arrives.
 */
package callbacks;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.volley.VolleyError;
import com.m23.kuotaku.R;
import com.m23.kuotaku.activity.TopupActivity;
import com.m23.kuotaku.app.listeners.ResponseCallback;
import com.m23.kuotaku.models.responses.TokenResponse;
import com.m23.kuotaku.utils.ErrorReporter;

import org.json.JSONObject;

import dialog.LoadingDialog;
import dialog.SimpleAlertDialog;

/**
 * Answer of the top-up request: shows the server's message with the exact amount to transfer
 * (TopupMessageFragment), or the refusal. The loading dialog is closed on every path.
 */
public final class TopupRequestCallback implements ResponseCallback {
    public final TopupActivity activity;
    public final LoadingDialog loadingDialog;
    /** The payment method the top-up was requested with; -1 is the direct transfer. */
    public final int methodeId;

    public TopupRequestCallback(TopupActivity activity, LoadingDialog loadingDialog, int methodeId) {
        this.activity = activity;
        this.loadingDialog = loadingDialog;
        this.methodeId = methodeId;
    }

    @Override
    public void onResponse(JSONObject response) {
        // Dismissed before parsing, so the dialog is gone even when the TokenResponse constructor
        // throws and the catch block shows its alert.
        loadingDialog.dismiss();
        try {
            TokenResponse topupResponse = new TokenResponse(response, activity, 2);
            if (topupResponse.success) {
                View currentFocus = activity.getCurrentFocus();
                // getCurrentFocus is null when no view has focus, and then there is no window
                // token to hide the keyboard from, so the step is skipped.
                if (currentFocus != null) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }
                // The keyboard is hidden first, so the message with the amount is shown without
                // the keyboard over it.
                activity.showMessageFragment(topupResponse.message, topupResponse.value);
            } else {
                new SimpleAlertDialog(activity, R.drawable.alert_image, activity.getString(R.string.gagal), topupResponse.message);
            }
        } catch (Exception e) {
            ErrorReporter.reportError(activity, "TopupActivity TopupRequest()", e);
            new SimpleAlertDialog(activity, R.drawable.alert_image, activity.getString(R.string.terjadi_kesalahan), activity.getString(R.string.request_exception));
        }
    }

    @Override
    public Boolean onError(VolleyError error) {
        loadingDialog.dismiss();
        return false;
    }
}
