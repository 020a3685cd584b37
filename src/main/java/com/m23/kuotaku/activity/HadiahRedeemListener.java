/*
 * Confirms a redemption: on click it closes the confirmation dialog, shows a loading dialog and
 * sends an API request for the item fixed at construction, with the activity and session taken
 * from the listener. The reply is parsed as a generic response. Success shows an alert whose OK
 * closes the activity, a refusal shows an alert and leaves the activity open, and a parse error is
 * reported and shown with an alert that also closes the activity on OK. A network error only
 * closes the loading dialog.
 */
package com.m23.kuotaku.activity;

import android.content.DialogInterface;

import com.m23.kuotaku.app.listeners.ResponseCallback;

import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.HadiahModel;
import com.m23.kuotaku.models.responses.BaseResponse;
import com.m23.kuotaku.models.responses.GenericResponse;
import com.m23.kuotaku.utils.ErrorReporter;

import dialog.LoadingDialog;
import dialog.SimpleAlertDialog;

import org.json.JSONObject;

import com.android.volley.VolleyError;

import app.network.request.ApiRequest;

public final class HadiahRedeemListener implements DialogInterface.OnClickListener {

    public final RewardRedeemListener listener;
    /**
     * Only its id is sent; the rest of the model is not read here.
     */
    public final HadiahModel hadiah;

    public HadiahRedeemListener(RewardRedeemListener listener, HadiahModel hadiah) {
        this.listener = listener;
        this.hadiah = hadiah;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The confirmation dialog is closed first, so only the loading dialog is on screen while
        // the request runs.
        dialogInterface.dismiss();

        final LoadingDialog loading = new LoadingDialog(
                listener.activity,
                R.drawable.main_logo_light_small,
                "",
                ""
        );
        new ApiRequest(
                hadiah.getId(),
                listener.activity,
                listener.activity.session,
                new ResponseCallback() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Closed before parsing, so it is gone whichever branch follows, including
                        // the exception path.
                        loading.dismiss();

                        try {
                            // Parsed as GenericResponse but held as BaseResponse, since only the
                            // success flag and message are read.
                            final BaseResponse cashoutResponse = new GenericResponse(response, listener.activity);
                            if(cashoutResponse.success) {
                                new SimpleAlertDialog(
                                        listener.activity,
                                        R.drawable.ic_sand_clock,
                                        listener.activity.getString(R.string.penukaran_berhasil),
                                        cashoutResponse.message,
                                        new SimpleAlertDialog.AlertOkListener() {
                                            @Override
                                            public void onOk() {
                                                // The activity closes after a successful redemption,
                                                // but only once the alert is acknowledged.
                                                listener.activity.finish();
                                            }
                                        }
                                );
                            }
                            else {
                                // A refused redemption keeps the activity open, unlike the success
                                // and exception paths.
                                new SimpleAlertDialog(listener.activity, R.drawable.alert_image, listener.activity.getString(R.string.penukaran_gagal), cashoutResponse.message);
                            }
                        }
                        catch (Exception ex) {
                            ErrorReporter.reportError(listener.activity, "HadiahActivity TukarHadiahRequest()", ex);

                            new SimpleAlertDialog(
                                    listener.activity,
                                    R.drawable.alert_image,
                                    listener.activity.getString(R.string.terjadi_kesalahan),
                                    listener.activity.getString(R.string.request_exception),
                                    new SimpleAlertDialog.AlertOkListener() {
                                @Override
                                public void onOk() {
                                    listener.activity.finish();
                                }
                            });
                        }
                    }

                    @Override
                    public Boolean onError(VolleyError error) {
                        loading.dismiss();
                        return false;
                    }
                },
                17
        );
    }
}
