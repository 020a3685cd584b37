/*
 * Handles the reply to a ticket request for a TicketClickListener, closing the progress dialog it
 * was given before anything else. A successful TokenResponse hides the soft keyboard and passes
 * the message and value to the activity's message fragment. A failed one shows an alert with the
 * server message, and a parsing exception is reported and shown as a generic error.
 */
package com.m23.kuotaku.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.m23.kuotaku.app.listeners.ResponseCallback;

import com.m23.kuotaku.R;
import com.m23.kuotaku.models.responses.TokenResponse;
import com.m23.kuotaku.utils.ErrorReporter;

import dialog.LoadingDialog;
import dialog.SimpleAlertDialog;

import org.json.JSONObject;

import com.android.volley.VolleyError;

public final class TopupTiketCallback implements ResponseCallback {

    public final TicketClickListener listener;
    /**
     * Dismissed on both the reply and the error path, so it does not outlive the request.
     */
    public final LoadingDialog progressDialog;

    public TopupTiketCallback(TicketClickListener listener, LoadingDialog progressDialog) {
        this.listener = listener;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onResponse(JSONObject response) {
        progressDialog.dismiss();

        try {
            final TokenResponse tokenResponse = new TokenResponse(response, listener.activity, 1);
            if(tokenResponse.success) {
                // Hiding the keyboard needs a window token, which comes from the focused view;
                // when nothing has focus the step is skipped.
                final View currentFocus = listener.activity.getCurrentFocus();
                if (currentFocus != null) {
                    InputMethodManager imm = (InputMethodManager) listener.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }

                listener.activity.showMessageFragment(
                        tokenResponse.message,
                        tokenResponse.value
                );

            }
            else {
                new SimpleAlertDialog(listener.activity, R.drawable.alert_image, listener.activity.getString(R.string.gagal_mengambil_tiket), tokenResponse.message);
            }
        }
        catch (Exception ex) {
            ErrorReporter.reportError(listener.activity, "TopupActivity GetTiketRequest()", ex);

            new SimpleAlertDialog(listener.activity, R.drawable.alert_image, listener.activity.getString(R.string.terjadi_kesalahan), listener.activity.getString(R.string.request_exception));
        }
    }

    @Override
    public Boolean onError(VolleyError error) {
        // Only the dialog is closed; no alert is shown for a network error here.
        progressDialog.dismiss();
        return false;
    }
}
