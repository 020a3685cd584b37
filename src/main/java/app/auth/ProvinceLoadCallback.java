/*
 * Fills the owner fragment's province spinner from a province-list response and begins the chain
 * below it. Choosing a province sends an AccountRequest for its cities, and the CityLoadCallback
 * on that request fills the city spinner and wires district loading. All three callbacks share one
 * RegisterDownlineFragment and read its context, spinners and apiService. They post view changes
 * through runOnUiThread, so the owner's context has to be an Activity.
 */
package app.auth;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.google.android.material.card.MaterialCardView;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.ProvinsiModel;
import com.m23.kuotaku.models.responses.GetProvinsiResponse;
import com.m23.kuotaku.utils.ErrorReporter;
import dialog.SimpleAlertDialog;
import app.network.request.AccountRequest;

import org.json.JSONObject;

import com.android.volley.VolleyError;
import com.m23.kuotaku.app.listeners.ResponseCallback;

public final class ProvinceLoadCallback implements ResponseCallback {
    public final RegisterDownlineFragment owner;

    @Override
    public void onResponse(JSONObject response) {
        try {
            ArrayAdapter adapter;
            GetProvinsiResponse responseObject = new GetProvinsiResponse(response, this.owner.context);

            // With a null province list the card stays as it was, the spinner keeps its old
            // adapter and no error dialog appears.
            if(responseObject.provinces != null) {
                adapter = new ArrayAdapter<>(this.owner.context, R.layout.spinner_item, responseObject.provinces);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                ((Activity) this.owner.context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((MaterialCardView) ProvinceLoadCallback.this.owner.provinceSpinner.getParent()).setVisibility(View.VISIBLE);

                        // The new adapter and listener replace any set by a previous response.
                        ProvinceLoadCallback.this.owner.provinceSpinner.setAdapter(adapter);
                        ProvinceLoadCallback.this.owner.provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // Each item is taken from responseObject.provinces and cast to
                                // ProvinsiModel. Every selection sends a fresh city request with a
                                // new CityLoadCallback, including the selection a Spinner reports
                                // once its adapter is set.
                                ProvinsiModel model = (ProvinsiModel) ProvinceLoadCallback.this.owner.provinceSpinner.getItemAtPosition(position);

                                // loads the cities of the selected province
                                new AccountRequest(
                                        model.getId(),
                                        ProvinceLoadCallback.this.owner.context,
                                        ProvinceLoadCallback.this.owner.apiService,
                                        new CityLoadCallback(ProvinceLoadCallback.this.owner),
                                        4);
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
            ErrorReporter.reportError(this.owner.context, "RegisterDownlineFragment GetProvinsiRequest()", e);
            new SimpleAlertDialog(this.owner.context, R.string.terjadi_kesalahan, R.string.gagal_mengambil_provinsi);
        }
    }

    public ProvinceLoadCallback(RegisterDownlineFragment owner) {
        this.owner = owner;
    }

    @Override
    public Boolean onError(VolleyError error) {
        return false;
    }
}
