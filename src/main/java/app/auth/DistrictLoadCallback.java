/*
 * Fills the owner fragment's district spinner from a district-list response, the last step of the
 * chain that CityLoadCallback starts when a city is picked. It reads context and districtSpinner
 * from the shared RegisterDownlineFragment and posts view changes to the Activity's UI thread.
 * Unlike the province and city steps, a selection here starts no further request.
 */
package app.auth;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;

import com.google.android.material.card.MaterialCardView;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.responses.GetDistrikResponse;
import com.m23.kuotaku.utils.ErrorReporter;
import dialog.SimpleAlertDialog;

import org.json.JSONObject;

import com.android.volley.VolleyError;
import com.m23.kuotaku.app.listeners.ResponseCallback;

public final class DistrictLoadCallback implements ResponseCallback {
    public final RegisterDownlineFragment owner;

    @Override
    public void onResponse(JSONObject response) {
        try {
            ArrayAdapter adapter;
            GetDistrikResponse responseObject = new GetDistrikResponse(response, this.owner.context);

            // A null district list leaves the spinner and its card unchanged and shows no dialog.
            if(responseObject.districts != null) {
                adapter = new ArrayAdapter<>(this.owner.context, R.layout.spinner_item, responseObject.districts);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                ((Activity) this.owner.context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((MaterialCardView) DistrictLoadCallback.this.owner.districtSpinner.getParent()).setVisibility(View.VISIBLE);

                        DistrictLoadCallback.this.owner.districtSpinner.setAdapter(adapter);
                        // The no-op listener replaces any listener set by an earlier fill, so
                        // selecting a district only updates the spinner.
                        DistrictLoadCallback.this.owner.districtSpinner.setOnItemSelectedListener(new NoOpItemSelectedListener());
                    }
                });
            }
        } catch (Exception e) {
            ErrorReporter.reportError(this.owner.context, "RegisterDownlineFragment GetDistrikRequest()", e);
            new SimpleAlertDialog(this.owner.context, R.string.terjadi_kesalahan, R.string.gagal_mengambil_distrik);
        }
    }

    public DistrictLoadCallback(RegisterDownlineFragment owner) {
        this.owner = owner;
    }

    @Override
    public Boolean onError(VolleyError error) {
        return false;
    }
}
