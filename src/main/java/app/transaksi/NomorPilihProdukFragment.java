/*
 * Shows the products of one operator and lets the user pick one for the typed number. If an
 * operator argument is present, products are requested at once. Otherwise the operator list is
 * requested first, its first entry becomes selectedOperator, and then the products are requested.
 * Both paths use NomorPilihProdukCallback, which fills productAdapter and shows or hides
 * skuInputText. A pick is forwarded to the host through OnProductSelectedListener only when the
 * number has at least 4 characters. The number is shared through the activity-scoped
 * VoucherViewModel, and the three factories decide which arguments are present.
 */
package app.transaksi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.OperatorProductAdapter;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.m23.kuotaku.app.listeners.OperatorSelectListener;
import com.m23.kuotaku.app.listeners.ResponseCallback;
import databinding.TransaksiFragmentNomorPilihProdukBinding;
import com.m23.kuotaku.app.core.AppContainer;
import app.network.request.AccountRequest;
import app.network.request.ServiceRequest;
import app.payment.InputHelper;
import app.viewmodel.VoucherViewModel;
import com.google.android.material.textfield.TextInputLayout;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.KategoriMenuModel;
import com.m23.kuotaku.models.objects.OperatorModel;
import com.m23.kuotaku.models.objects.ProductModel;
import com.m23.kuotaku.models.responses.GetOperatorsResponse;
import com.m23.kuotaku.utils.ContactPermissionHandler;
import com.m23.kuotaku.utils.ErrorReporter;
import com.m23.kuotaku.utils.ThemeColors;
import com.m23.kuotaku.widgets.edittext.TujuanTransaksiEditText;
import dialog.SimpleAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class NomorPilihProdukFragment extends BaseTransactionFragment{

    private static final int PHONE_BOOK_OPERATION_REQUEST_CODE = 22;

    public VoucherViewModel voucherViewModel;
    public RequestQueue apiService;
    /**
     * Product search field. NomorPilihProdukCallback shows it and attaches a NomorTextWatcher when
     * more than 10 products arrive.
     */
    public TextInputLayout skuInputText;
    public TransaksiFragmentNomorPilihProdukBinding binding;
    /**
     * Defaults to empty so onCreateView can call setText and nomor.length() when no "nomor" argument was
     * given.
     */
    public String nomor = "";
    /**
     * Set from the "operator" argument, or from the first fetched operator. The callback passes it
     * to the adapter with the products.
     */
    public OperatorModel selectedOperator;
    public RecyclerView recyclerView;
    /**
     * Created in onCreateView. NomorPilihProdukCallback fills it and NomorTextWatcher filters it.
     */
    public OperatorProductAdapter productAdapter;
    /**
     * Copied into productAdapter.filterEnabled in onCreateView. It stays true unless changed before onCreateView
     * runs.
     */
    public boolean enableFilter = true;
    public ContactPermissionHandler contactPicker;

    public interface OnProductSelectedListener {
        void onProductSelected(String nomor, ProductModel produk, OperatorModel operator);
    }

    /**
     * Assigned in onAttach only when the host implements the interface. While it is null, valid
     * picks are dropped.
     */
    public OnProductSelectedListener listener;

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Runs after onCreateView, so a non-null shared number replaces the one given by the
            // "nomor" argument.
            if (voucherViewModel.nomor.getValue() != null) {
                inputLayout.getEditText().setText(voucherViewModel.nomor.getValue().toString());
                inputLayout.getEditText().setSelection(inputLayout.getEditText().getText().length());
            }
        }catch (Exception ignored){

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each argument is read only if its key is present, so missing keys leave the defaults:
        // nomor "" and selectedOperator null. A null operator makes onCreateView look one up first.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("operator")) {
                selectedOperator = bundle.getParcelable("operator");
            }
            if (bundle.containsKey("nomor")) {
                nomor = bundle.getString("nomor");
            }
            // Ekstrak menu
            if (bundle.containsKey("menu")) {
                menu = bundle.getParcelable("menu");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = TransaksiFragmentNomorPilihProdukBinding.inflate(inflater, container, false);
        rootView = binding.getRoot();
        this.binding.setLifecycleOwner(getViewLifecycleOwner());

        voucherViewModel = new ViewModelProvider(requireActivity()).get(VoucherViewModel.class);
        binding.setViewModel(voucherViewModel);

        recyclerView = rootView.findViewById(R.id.produk_recycler_view);
        inputLayout = rootView.findViewById(R.id.input_nomor);
        skuInputText = rootView.findViewById(R.id.cari_input_text);

        // Pre-fills the argument number with the cursor at its end. For example, "0812" puts the
        // selection at 4.
        inputLayout.getEditText().setText(nomor);
        inputLayout.getEditText().setSelection(nomor.length());

        ThemeColors.applyInputColors(context,inputLayout);
        InputHelper.applyInputType(menu,inputLayout);
        InputHelper.attachEmptyListener((TujuanTransaksiEditText) Objects.requireNonNull(inputLayout.getEditText()));

        apiService = AppContainer.getInstance(context).apiService;
        // The adapter reports picks through this listener, which checks the number before the host
        // sees the pick.
        productAdapter = new OperatorProductAdapter(context, new OperatorSelectListener() {
            @Override
            public void onProductSelected(ProductModel produk, OperatorModel operator) {

                // Validasi nomor sebelum mengirim data
                List<String> errorFields = new ArrayList<>();
                // Rejects the pick when the number is shorter than 4 characters and shows the message on the
                // field. Otherwise any earlier error is cleared.
                if(Objects.requireNonNull(inputLayout.getEditText()).getText() != null && inputLayout.getEditText().getText().length() < 4 ){
                    inputLayout.setError("Nomor Minimal 4 Digit");
                    errorFields.add("Nomor Minimal 4 Digit");
                }else{
                    inputLayout.setError(null);
                }

                // errorFields holds at most the one length message, so the form is valid exactly
                // when the number has 4 or more characters. "123" is blocked and "1234" passes.
                Boolean formValid = errorFields.size() == 0;
                if(formValid && listener != null){
                    // Sends the number exactly as typed, together with the product and operator
                    // the adapter reported.
                    listener.onProductSelected(Objects.requireNonNull(inputLayout.getEditText()).getText().toString(), produk, operator);
                }
            }
        },menu);
        productAdapter.filterEnabled = enableFilter;
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        recyclerView.setAdapter(productAdapter);

        // With an operator already known, the product request goes straight out with that
        // operator's id.
        if (selectedOperator != null) {
            new ServiceRequest(selectedOperator.getOperatorid(), context, apiService,
                    new NomorPilihProdukCallback(this), 7);
        }else{
            new AccountRequest(menu.getOperators(), context, apiService,
                    new ResponseCallback() {
                        @Override
                        public void onResponse(JSONObject result) {
                            try {
                                GetOperatorsResponse response = new GetOperatorsResponse(result, context);
                                // An empty operator list makes get(0) throw. The catch then
                                // reports the error and builds a dialog, and no product request is
                                // sent.
                                selectedOperator = response.operators.get(0);
                                // Setelah operator berhasil didapat, baru request daftar produk
                                new ServiceRequest(selectedOperator.getOperatorid(), context, apiService,
                                        new NomorPilihProdukCallback(NomorPilihProdukFragment.this), 7);

                            } catch (Exception e) {
                                ErrorReporter.reportError(context, "TransaksioNomorPilihProdukFragment GetOperatorsRequest()", e);
                                new SimpleAlertDialog(context,
                                        R.string.terjadi_kesalahan, R.string.request_exception);
                            }
                        }

                        @Override
                        public Boolean onError(VolleyError apiError) {
                            return false;
                        }
                    });
        }

        contactPicker = new ContactPermissionHandler(this,context);
        // The end icon starts the contact permission request. The chosen contact returns through
        // onActivityResult.
        inputLayout.setEndIconOnClickListener(v -> {
            contactPicker.requestContactPermission();
        });
        setupView();
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Nothing to read without an intent. Non-OK results and other request codes are also
        // ignored.
        if (data == null) {
            return;
        }

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PHONE_BOOK_OPERATION_REQUEST_CODE) {
                contactPicker.fillNumberFromContact(data, inputLayout);
            }
        }
    }

    /**
     * context is stored before super.onAttach(context) runs. listener stays null unless the host
     * implements OnProductSelectedListener.
     */
    @Override
    public void onAttach(Context context) {
        this.context=context;
        super.onAttach(context);
        if (context instanceof OnProductSelectedListener) {
            listener = (OnProductSelectedListener) context;
        }
    }

    /**
     * Supplies number, operator and menu, so the field is pre-filled and products load without an
     * operator lookup.
     */
    public static NomorPilihProdukFragment newInstanceWithNomor(KategoriMenuModel menu, OperatorModel selectedOperator, String nomor) {
        NomorPilihProdukFragment fragment = new NomorPilihProdukFragment();
        Bundle args = new Bundle();
        args.putString("nomor", nomor);
        args.putParcelable("operator", selectedOperator);
        args.putParcelable("menu", menu);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Leaves out "nomor", so nomor keeps its "" default and the field starts empty.
     */
    public static NomorPilihProdukFragment newInstanceWithOperator(OperatorModel operator,KategoriMenuModel menu) {
        NomorPilihProdukFragment fragment = new NomorPilihProdukFragment();
        Bundle args = new Bundle();
        args.putParcelable("operator", operator);
        args.putParcelable("menu", menu);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With only the menu, selectedOperator stays null, so onCreateView fetches the operators and
     * uses the first one.
     */
    public static NomorPilihProdukFragment newInstanceMenu(KategoriMenuModel menu) {
        NomorPilihProdukFragment fragment = new NomorPilihProdukFragment();
        Bundle args = new Bundle();
        // 🔥 HANYA SIMPAN OBJECT MENU
        args.putParcelable("menu", menu);
        fragment.setArguments(args);
        return fragment;
    }
}
