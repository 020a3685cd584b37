/*
 * Collects a destination number and an amount and loads one operator's products into a list. When
 * a product is tapped, it checks both fields and sends a formatted string to the host's
 * NominalSelectListener. onCreate reads the operator, number and menu from the arguments.
 * onCreateView binds the views, wires the adapter's tap callback and starts the product request.
 * Without an operator argument it first fetches the menu's operators, takes the first one and then
 * requests that operator's products; OperatorProductListener puts the response into the adapter.
 * The VoucherViewModel is shared at activity scope and can refill the number field on resume.
 */
package app.transaksi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.OperatorProductAdapter;
import com.m23.kuotaku.app.listeners.NominalSelectListener;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.m23.kuotaku.app.core.AppContainer;
import com.m23.kuotaku.app.listeners.ResponseCallback;
import databinding.TransaksiFragmentNominalPilihProdukBinding;
import dialog.SimpleAlertDialog;
import app.payment.InputHelper;
import app.network.request.AccountRequest;
import app.network.request.ServiceRequest;
import app.viewmodel.VoucherViewModel;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.OperatorModel;
import com.m23.kuotaku.models.responses.GetOperatorsResponse;
import com.m23.kuotaku.utils.CurrencyFormatter;
import com.m23.kuotaku.utils.ErrorReporter;
import com.m23.kuotaku.utils.ThemeColors;
import com.m23.kuotaku.utils.ThousandSeparatorWatcher;
import com.m23.kuotaku.widgets.edittext.TujuanTransaksiEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class NominalProductFragment extends BaseTransactionFragment {

    /**
     * Compared with the error count: a product tap is passed on only when no check added an error.
     */
    public static final int ZERO = 0;
    public TextInputLayout nomorInput;
    public TextInputLayout searchInput;
    public NominalSelectListener listener;
    public TransaksiFragmentNominalPilihProdukBinding binding;
    /**
     * Starts empty so onCreateView can set the text and call nomor.length() even when the
     * arguments hold no number.
     */
    public String nomor = "";
    /**
     * Copied into the adapter once, in onCreateView.
     */
    public boolean showAll = true;
    public OperatorModel operator;
    public com.m23.kuotaku.utils.ContactPermissionHandler contactPicker;
    public TextInputLayout nominalInput;
    public OperatorProductAdapter productAdapter;
    public RecyclerView productRecycler;
    public VoucherViewModel viewModel;
    public RequestQueue apiService;

    @Override
    public final void onResume() {
        super.onResume();
        try {
            // When the view model holds a number, it replaces the field text and the cursor moves
            // to the end. Any exception here is swallowed, so a failed refill leaves the field as
            // it was.
            if (viewModel.nomor.getValue() != null) {
                nomorInput.getEditText().setText(viewModel.nomor.getValue().toString());
                nomorInput.getEditText().setSelection(nomorInput.getEditText().getText().length());
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle i = getArguments();

        // Each value is read only when its key is present; a missing key leaves operator null and
        // nomor empty.
        if (i != null) {
            if (i.containsKey("operator")) {
                operator = i.getParcelable("operator");
            }
            if (i.containsKey("nomor")) {
                nomor = i.getString("nomor");
            }
            if (i.containsKey("menu")) {
                menu = i.getParcelable("menu");
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                        Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.transaksi_fragment_nominal_pilih_produk, container, false);
        rootView = binding.getRoot();

        // The activity is the lifecycle owner, so the LiveData bindings follow the activity rather
        // than this fragment's view.
        binding.setLifecycleOwner(requireActivity());

        // Scoped to the activity, so fragments of the same activity share this instance and its
        // nomor value.
        viewModel = new ViewModelProvider(requireActivity()).get(VoucherViewModel.class);
        binding.setViewModel(viewModel);

        productRecycler = rootView.findViewById(R.id.produk_recycler_view);
        nomorInput = rootView.findViewById(R.id.input_nomor);
        nominalInput = rootView.findViewById(R.id.input_nominal);
        nomorInput.getEditText().setText(nomor);
        nomorInput.getEditText().setSelection(nomor.length());

        searchInput = rootView.findViewById(R.id.cari_input_text);

        ThemeColors.applyInputColorsToAll(context, new TextInputLayout[]{nomorInput, nominalInput});

        // From here on menu is used without a null check, so the arguments must carry "menu".
        InputHelper.applyInputType(menu, nomorInput);
        EditText editText = nomorInput.getEditText();
        Objects.requireNonNull(editText);
        InputHelper.attachEmptyListener((TujuanTransaksiEditText) editText);

        // A custom hint is set only when menu supplies one; otherwise the layout's hint stays.
        if (menu.getSecond_input() != null) {
            nominalInput.setHint(menu.getSecond_input());
        }

        // The amount is shown with separators; getNominalText removes the commas before the value
        // is parsed.
        nominalInput.getEditText().addTextChangedListener(new ThousandSeparatorWatcher((TextInputEditText) nominalInput.getEditText()));

        AppContainer container1 = AppContainer.getInstance(context);
        apiService = container1.apiService;

        // Runs on each product tap. The checks run in order: number at least 4 characters, amount
        // not empty, then amount between the menu's minimum and maximum. Each failure sets the
        // field error and adds a message, and each pass clears the error. The range checks run
        // only while the amount field has no error.
        productAdapter = new OperatorProductAdapter(context, (model, operator) -> {
            List<String> errors = new ArrayList<>();
            String nominal;
            String nomor;

            EditText nomorEditText = nomorInput.getEditText();
            Objects.requireNonNull(nomorEditText);
            // For example "123" sets the error, while "1234" clears it.
            if (nomorEditText.getText() != null && nomorInput.getEditText().getText().length() < 4) {
                nomorInput.setError("Tujuan Minimal 4 Digit");
                errors.add("Tujuan Minimal 4 Digit");
            } else nomorInput.setError(null);

            // getNominalText never returns null, so this check fails only on an empty amount.
            if (getNominalText() != null && getNominalText().length() < 1) {
                nominalInput.setError("Nominal Minimal 1 Digit");
                errors.add("Nominal Minimal 1 Digit");
            } else nominalInput.setError(null);

            // The field takes digits only, so parseInt throws only for a value above 2147483647.
            // The catch then sets the maximum's error.
            try {
                // Example with a minimum of 10000 and a maximum of 500000: "5000" gets the minimum
                // error, "750000" gets the maximum error and "20000" passes both. After a minimum
                // error, the maximum check below is skipped.
                if (nominalInput.getError() == null && Integer.parseInt(getNominalText()) < menu.getNominal_min()) {
                    String errMsg = "Minimal " + CurrencyFormatter.format(menu.getNominal_min());
                    nominalInput.setError(errMsg);
                    errors.add(errMsg);
                }
                if (nominalInput.getError() == null && Integer.parseInt(getNominalText()) > menu.getNominal_max()) {
                    String errMsg = "Maximal " + CurrencyFormatter.format(menu.getNominal_max());
                    nominalInput.setError(errMsg);
                    errors.add(errMsg);
                }
            } catch (Exception ignored) {
                String errMsg = "Maximal " + CurrencyFormatter.format(menu.getNominal_max());
                nominalInput.setError(errMsg);
                errors.add(errMsg);
            }
            if (Boolean.valueOf(errors.size() == ZERO)) {
                if (listener != null) {

                    // This local nomor hides the field and reads the current input text, not the
                    // argument.
                    nomor = String.valueOf(nomorInput.getEditText().getText());
                    nominal = getNominalText();

                    // Example with the default format: number "1234" and amount "50000" give
                    // "50000@1234".
                    String inputFormat = menu.getInput_format() != null ? menu.getInput_format() : "<input2>@<input1>";

                    // Replace placeholders in the input format
                    String nomorNominal = inputFormat.replace("<input1>", nomor)
                            .replace("<input2>", nominal);


                    listener.onNominalSelected(nomorNominal, model, operator);
                }
            }
        }, menu);
        productAdapter.showAll = showAll;

        productRecycler.setLayoutManager(new LinearLayoutManager(context));
        productRecycler.setAdapter(productAdapter);

        // When the arguments gave an operator, its products are requested right away.
        if (operator != null) {
            new ServiceRequest(operator.getOperatorid(), context, apiService, new OperatorProductListener(
                    NominalProductFragment.this
            ), 7);

        } else {
            // Otherwise the menu's operators are requested and the first one returned is kept in
            // the operator field before its products are requested. An empty list throws inside
            // the try, which reports the error and shows an alert.
            new AccountRequest(menu.getOperators(), context, apiService, new ResponseCallback() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        GetOperatorsResponse res = new GetOperatorsResponse(response, context);
                        operator = res.operators.get(0);
                        new ServiceRequest(operator.getOperatorid(), context, apiService, new OperatorProductListener(
                                NominalProductFragment.this
                        ), 7);
                    } catch (Exception ex) {
                        ErrorReporter.reportError(context, "TransaksiNominalPilihProdukFragment GetOperatorsRequest()", ex);
                        new SimpleAlertDialog(context, R.string.terjadi_kesalahan, R.string.request_exception);
                    }

                }

                @Override
                public Boolean onError(VolleyError error) {
                    return Boolean.FALSE;
                }
            });
        }

        // Created after the fragment is attached, so it gets both the fragment and the context.
        // The number field's end icon starts its permission request.
        contactPicker = new com.m23.kuotaku.utils.ContactPermissionHandler(this, context);

        nomorInput.setEndIconOnClickListener(
                view -> contactPicker.requestContactPermission());

        setupView(nomorInput);
        return rootView;
    }

    /**
     * Removes every comma, so "1,500,000" becomes "1500000", ready for Integer.parseInt.
     */
    public final String getNominalText() {
        return String.valueOf(nominalInput.getEditText().getText()).replace(",", "");
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with request code 22 and non-null data is handed to the contact picker
        // to fill the number field.
        if (resultCode == Activity.RESULT_OK && requestCode == 22) {
            if (data != null)
                contactPicker.fillNumberFromContact(data, nomorInput);
        }
    }

    @Override
    public final void onAttach(Context context) {
        // The host activity becomes the listener only if it implements NominalSelectListener;
        // otherwise listener stays null and valid taps do nothing.
        this.context = context;
        super.onAttach(this.context);
        if (this.context instanceof NominalSelectListener)
            listener = (NominalSelectListener) this.context;
    }
}
