/*
 * Provides a downline registration form whose location choices come from three spinners; the
 * province request is started on each view creation. On register, name and address must have at
 * least 4 characters and the phone at least 10, and each failing field shows its own error. When
 * all pass, every value goes to the host's RegisterDownlineListener as a string, with "0" for any
 * empty spinner. Cancel finishes the host activity, and attaching to a host without the listener
 * throws.
 */
package app.auth;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.DistrikModel;
import com.m23.kuotaku.models.objects.KotaModel;
import com.m23.kuotaku.models.objects.ProvinsiModel;
import com.m23.kuotaku.utils.SecurePrefs;
import com.m23.kuotaku.utils.ThemeColors;

import com.android.volley.RequestQueue;
import app.network.request.ApiRequest;
import com.m23.kuotaku.app.core.AppContainer;

import java.util.ArrayList;

public class RegisterDownlineFragment extends Fragment {

    public Context context;
    public RegisterDownlineFragment.RegisterDownlineListener listener;
    public TextInputLayout nameInput, addressInput, markupInput, phoneInput;
    public Spinner provinceSpinner, citySpinner, districtSpinner;
    public MaterialButton registerButton, cancelButton;
    public RequestQueue apiService;
    public static final int DEFAULT_INDEX = 0;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_downline, container, false);
        nameInput = view.findViewById(R.id.input_nama);
        addressInput = view.findViewById(R.id.input_alamat);
        markupInput = view.findViewById(R.id.input_markup);
        phoneInput = view.findViewById(R.id.input_nohp);
        provinceSpinner = view.findViewById(R.id.input_provinsi);
        citySpinner = view.findViewById(R.id.input_kota);
        districtSpinner = view.findViewById(R.id.input_distrik);
        registerButton = view.findViewById(R.id.btn_daftar);
        cancelButton = view.findViewById(R.id.btn_batal);
        // context was set in onAttach, which runs before this, so the shared container and its
        // request queue can be read here.
        AppContainer appContainer = AppContainer.getInstance(context);
        apiService = appContainer.apiService;
        ThemeColors.applyButtonColor(context, registerButton);
        ThemeColors.applyInputColorsToAll(context, new TextInputLayout[]{nameInput, addressInput, markupInput, phoneInput});
        // Color.parseColor throws IllegalArgumentException if the stored primary color string
        // cannot be parsed.
        cancelButton.setTextColor(Color.parseColor(SecurePrefs.getPrimaryColor(context)));
        // The ApiRequest is not kept; this fragment is passed to ProvinceLoadCallback, and the
        // request is issued again whenever the view is recreated.
        new ApiRequest(context, apiService, new ProvinceLoadCallback(this), 7);

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three checks run before deciding, so every failing field is marked; markup
                // is not checked. The phone check counts characters, so "081234567" (9) fails and
                // "0812345678" (10) passes.
                ArrayList<String> errors = new ArrayList<>();
                // A null Editable skips the check, so only existing text that is too short is
                // rejected.
                if (nameInput.getEditText().getText() != null && nameInput.getEditText().getText().toString().length() < 4) {
                    nameInput.setError("Nama minimal 4 karakter");
                    errors.add("Nama minimal 4 karakter");
                }
                if (addressInput.getEditText().getText() != null && addressInput.getEditText().getText().toString().length() < 4) {
                    addressInput.setError("Alamat minimal 4 karakter");
                    errors.add("Alamat minimal 4 karakter");
                }
                if (phoneInput.getEditText().getText() != null && phoneInput.getEditText().getText().toString().length() < 10) {
                    phoneInput.setError("Nomor minimal 10 digit");
                    errors.add("Nomor minimal 10 digit");
                }
                if (errors.size() == 0) {
                    // The casts assume each spinner's adapter holds these model types; an empty
                    // spinner yields null, which is sent as "0".
                    ProvinsiModel selectedProvinsi = (ProvinsiModel) provinceSpinner.getSelectedItem();
                    KotaModel selectedKota = (KotaModel) citySpinner.getSelectedItem();
                    DistrikModel selectedDistrik = (DistrikModel) districtSpinner.getSelectedItem();
                    // The argument order is name, address, phone, markup, and then the three
                    // location ids, matching the order of onRegister's parameters.
                    listener.onRegister(String.valueOf(nameInput.getEditText().getText()),
                            String.valueOf(addressInput.getEditText().getText()),
                            String.valueOf(phoneInput.getEditText().getText()),
                            String.valueOf(markupInput.getEditText().getText()),
                            selectedProvinsi == null ? "0" : selectedProvinsi.getId(),
                            selectedKota == null ? "0" : selectedKota.getId(),
                            selectedDistrik == null ? "0" : selectedDistrik.getId());
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = (Activity) context;
                // Cancel ends the whole host activity rather than popping this fragment.
                activity.finish();
            }
        });

        return view;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The host must implement the listener, or attaching throws; listener is then non-null
        // until onDetach.
        if (this.context instanceof RegisterDownlineFragment.RegisterDownlineListener) {
            listener = (RegisterDownlineFragment.RegisterDownlineListener) this.context;
        } else {
            throw new RuntimeException(this.context.toString()
                    + "Doesn't implement NomorFragmentListener");
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface RegisterDownlineListener {
        void onRegister(String namalengkap, String alamat, String handphone, String markup,
                        String provinsi, String kota, String distrik);
    }
}
