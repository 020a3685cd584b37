/*
 * Fills the owner fragment's city spinner from a city-list response and links the next step, where
 * picking a city starts a district request whose DistrictLoadCallback fills the district spinner.
 * It reads context, citySpinner and apiService from the shared RegisterDownlineFragment. Because
 * view changes are posted through runOnUiThread, the owner's context has to be an Activity.
 */
package app.auth;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.google.android.material.card.MaterialCardView;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.KotaModel;
import com.m23.kuotaku.models.responses.GetKotaResponse;
import com.m23.kuotaku.utils.ErrorReporter;
import dialog.SimpleAlertDialog;
import app.network.request.ApiRequest;

import org.json.JSONObject;

import com.android.volley.VolleyError;
import com.m23.kuotaku.app.listeners.ResponseCallback;

public final class CityLoadCallback implements ResponseCallback {
    public final RegisterDownlineFragment owner;

    @Override
    public void onResponse(JSONObject response) {
        try {
            ArrayAdapter adapter;
            // Parsing may throw, and the catch below then reports the error and shows a failure
            // dialog. When cities is null nothing is shown and no dialog appears.
            GetKotaResponse responseObject = new GetKotaResponse(response, this.owner.context);

            if(responseObject.cities != null) {
                adapter = new ArrayAdapter<>(this.owner.context, R.layout.spinner_item, responseObject.cities);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                ((Activity) this.owner.context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((MaterialCardView) CityLoadCallback.this.owner.citySpinner.getParent()).setVisibility(View.VISIBLE);

                        // The spinner's direct parent must be a MaterialCardView for the cast
                        // above. That card is revealed before the adapter is set.
                        CityLoadCallback.this.owner.citySpinner.setAdapter(adapter);
                        CityLoadCallback.this.owner.citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // Items come from responseObject.cities, so each must be a
                                // KotaModel. Every selection sends a new district request,
                                // including the first one a Spinner reports once its adapter is
                                // set.
                                KotaModel model = (KotaModel) CityLoadCallback.this.owner.citySpinner.getItemAtPosition(position);

                                // loads the districts of the selected city
                                new ApiRequest(
                                        model.getId(),
                                        CityLoadCallback.this.owner.context,
                                        CityLoadCallback.this.owner.apiService,
                                        new DistrictLoadCallback(CityLoadCallback.this.owner),
                                        2);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                    }
                });
            }
        } catch (Exception e) {
            // Reached when parsing, adapter creation or the Activity cast throws. Exceptions
            // inside the posted Runnable run later on the UI thread and are not caught here.
            ErrorReporter.reportError(this.owner.context, "RegisterDownlineFragment GetKotaRequest()", e);
            new SimpleAlertDialog(this.owner.context, R.string.terjadi_kesalahan, R.string.gagal_mengambil_kota);
        }
    }

    public CityLoadCallback(RegisterDownlineFragment owner) {
        this.owner = owner;
    }

    @Override
    public Boolean onError(VolleyError error) {
        // Returns false for every network error, and this class raises no dialog of its own for
        // it.
        return false;
    }
}
