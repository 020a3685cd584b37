/*
 * Loads one level of the region chain into RegisterActivity and links it to the next. The level
 * chooses the response type that parses the answer and the spinner it fills, and the spinner's
 * card is made visible. For provinces and cities, a selection sends the next level's request with
 * a new instance. For districts, the chain ends with a listener that does nothing.
 */
package callbacks;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.android.volley.VolleyError;
import com.google.android.material.card.MaterialCardView;
import com.m23.kuotaku.R;
import com.m23.kuotaku.activity.RegisterActivity;
import com.m23.kuotaku.app.listeners.ResponseCallback;
import com.m23.kuotaku.models.objects.KotaModel;
import com.m23.kuotaku.models.objects.ProvinsiModel;
import com.m23.kuotaku.models.responses.GetDistrikResponse;
import com.m23.kuotaku.models.responses.GetKotaResponse;
import com.m23.kuotaku.models.responses.GetProvinsiResponse;
import com.m23.kuotaku.utils.ErrorReporter;

import org.json.JSONObject;

import java.util.ArrayList;

import app.auth.NoOpItemSelectedListener;
import app.network.request.AccountRequest;
import app.network.request.ApiRequest;
import dialog.SimpleAlertDialog;

/**
 * Fills RegisterActivity's region spinners in a chain: the province list, then the cities of the
 * chosen province, then the districts of the chosen city. Each answer gets its own instance,
 * marked by the level it fills.
 */
public final class RegisterDataCallback implements ResponseCallback {
    /**
     * Levels in chain order; the value picks the parser, the spinner and the error text.
     */
    public static final int PROVINCES = 0;
    public static final int CITIES = 1;
    public static final int DISTRICTS = 2;

    public final RegisterActivity owner;
    public final int level;

    /**
     * Starts the chain at the province level.
     */
    public RegisterDataCallback(RegisterActivity owner) {
        this(owner, PROVINCES);
    }

    public RegisterDataCallback(RegisterActivity owner, int level) {
        this.owner = owner;
        this.level = level;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // Wildcard types let one adapter path serve provinces, cities and districts alike.
            ArrayList<?> list;
            Spinner spinner;
            if (level == PROVINCES) {
                list = new GetProvinsiResponse(response, owner).provinces;
                spinner = owner.provinceSpinner;
            } else if (level == CITIES) {
                list = new GetKotaResponse(response, owner).cities;
                spinner = owner.citySpinner;
            } else {
                list = new GetDistrikResponse(response, owner).districts;
                spinner = owner.districtSpinner;
            }
            // A null list leaves the spinner and its card as they were.
            if (list != null) {
                ArrayAdapter<?> adapter = new ArrayAdapter<>(owner, R.layout.spinner_item, list);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                ((MaterialCardView) spinner.getParent()).setVisibility(View.VISIBLE);
                spinner.setAdapter(adapter);
                if (level == DISTRICTS) {
                    // Districts have no next level, so this listener replaces any earlier one and
                    // ignores selections.
                    spinner.setOnItemSelectedListener(new NoOpItemSelectedListener());
                } else {
                    // A Spinner reports its first selection too, so the next level loads without
                    // a tap.
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            if (level == PROVINCES) {
                                ProvinsiModel model = (ProvinsiModel) parent.getItemAtPosition(position);
                                // The chosen province's id requests its cities with a CITIES
                                // instance, so each new province reloads the city spinner and,
                                // through its first selection, the districts.
                                new AccountRequest(model.getId(), owner, owner.apiService, new RegisterDataCallback(owner, CITIES), 4);
                            } else {
                                KotaModel model = (KotaModel) parent.getItemAtPosition(position);
                                // The chosen city's id requests its districts with a DISTRICTS
                                // instance.
                                new ApiRequest(model.getId(), owner, owner.apiService, new RegisterDataCallback(owner, DISTRICTS), 2);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                }
            }
        } catch (Exception e) {
            // The level is included in the report, so failures at each step can be told apart.
            ErrorReporter.reportError(owner, "RegisterActivity RegisterDataCallback(" + level + ")", e);
            // The message matches the level: 0 shows the province error, 1 the city error, and
            // anything else the district error.
            new SimpleAlertDialog(owner, R.string.terjadi_kesalahan, level == PROVINCES ? R.string.gagal_mengambil_provinsi
                    : level == CITIES ? R.string.gagal_mengambil_kota : R.string.gagal_mengambil_distrik);
        }
    }

    @Override
    public Boolean onError(VolleyError error) {
        return false;
    }
}
