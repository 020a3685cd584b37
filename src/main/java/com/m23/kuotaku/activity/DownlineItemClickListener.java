/*
 * Acts on the option picked from a downline's action list, using the user fixed at construction
 * and the activity and session reached through the listener. Options 0 and 1 open another screen
 * carrying that user as the "user" extra. Option 2 sends an account request that flips the user's
 * active state, shows the result, and after a success issues a service request whose reply goes to
 * a DownlineListCallback. A loading dialog covers the network call and closes on either reply or
 * error; any other index does nothing.
 */
package com.m23.kuotaku.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.m23.kuotaku.app.listeners.ResponseCallback;

import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.UserModel;
import com.m23.kuotaku.models.responses.BaseResponse;
import com.m23.kuotaku.utils.ErrorReporter;

import dialog.LoadingDialog;
import dialog.SimpleAlertDialog;

import callbacks.DownlineListCallback;

import org.json.JSONObject;

import com.android.volley.VolleyError;

import app.network.request.AccountRequest;
import app.network.request.ServiceRequest;

public final class DownlineItemClickListener implements DialogInterface.OnClickListener {

    /**
     * Source of the activity, and through it the session, used for every intent, dialog and
     * request below.
     */
    public final DownlineItemListener listener;
    /**
     * The downline the chosen action applies to; passed whole as the "user" extra by the first two
     * options.
     */
    public final UserModel user;

    public DownlineItemClickListener(DownlineItemListener listener, UserModel user) {
        this.listener = listener;
        this.user = user;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int index) {
        switch(index) {
            case 0 : {
                Intent intent = new Intent(listener.activity, EditDownlineActivity.class);
                intent.putExtra("user", user);
                listener.activity.startActivity(intent);
                break;
            }
            case 1 : {
                Intent intent = new Intent(listener.activity, TransferSaldoActivity.class);
                intent.putExtra("user", user);
                listener.activity.startActivity(intent);
                break;
            }
            case 2 : {
                final LoadingDialog loading = new LoadingDialog(listener.activity, R.drawable.main_logo_light_small, "", "");
                // The second argument is the new state: an active user (getAktif true) sends 0 and
                // an inactive one sends 1, so each use toggles the current state.
                new AccountRequest(
                        user.getId(),
                        user.getAktif() ? 0 : 1,
                        listener.activity,
                        listener.activity.session,
                        new ResponseCallback() {
                            @Override
                            public void onResponse(JSONObject object) {
                                // Closed before parsing, so it goes away even when parsing throws.
                                loading.dismiss();
                                try {
                                    final BaseResponse response = new BaseResponse(object, listener.activity);
                                    if(response.success) {
                                        new SimpleAlertDialog(
                                                listener.activity,
                                                R.drawable.ic_check,
                                                listener.activity.getString(R.string.berhasil),
                                                response.message,
                                                new SimpleAlertDialog.AlertOkListener() {
                                                    @Override
                                                    public void onOk() {
                                                        // The follow-up request waits until OK is pressed on
                                                        // the success alert; its reply is handled by a
                                                        // DownlineListCallback built on the same activity.
                                                        new ServiceRequest(
                                                                listener.activity,
                                                                listener.activity.session,
                                                                new DownlineListCallback(listener.activity),
                                                                3
                                                        );
                                                    }
                                                }
                                        );
                                    } else {
                                        new SimpleAlertDialog(listener.activity, R.drawable.alert_image, listener.activity.getString(R.string.gagal), response.message);
                                    }
                                } catch(Exception ex) {
                                    // A parse failure is only reported; no dialog is shown on this
                                    // path.
                                    ErrorReporter.reportError(listener.activity, "DownlineListActivity UpdateDownlineStatusRequest()", ex);
                                }
                            }

                            @Override
                            public Boolean onError(VolleyError e) {
                                // On a network error only the loading dialog is closed; no message
                                // is shown here.
                                loading.dismiss();
                                return null;
                            }
                        }
                );
                break;
            }
        }
    }
}
