package app.transaksi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.c1;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.OperatorAdapter;
import app.api.ApiError;
import app.api.ApiService;
import app.callbacks.ResponseCallback;
import app.databinding.NomorPilihOperatorBinding;
import app.di.AppContainer;
import app.network.request.AccountRequest;
import app.payment.InputHelper;
import app.viewmodel.VoucherViewModel;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.OperatorModel;
import com.m23.kuotaku.models.responses.GetOperatorsResponse;
import com.m23.kuotaku.utils.ContactPermissionHandler;
import com.m23.kuotaku.utils.ErrorReporter;
import com.m23.kuotaku.utils.ThemeColors;
import com.m23.kuotaku.widgets.edittext.TujuanTransaksiEditText;
import dialog.SimpleAlertDialog;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Screen where the user types a destination number and picks an operator from a filterable list.
 * The pair is handed to the host activity through OnOperatorSelectedListener.
 */
public class NomorPilihOperatorFragment extends BaseTransactionFragment {
    /**
     * Contact-picker result code checked in u(). The product and PPOB fragments in this package
     * use the same value, 22.
     */
    private static final int PHONE_BOOK_OPERATION_REQUEST_CODE = 22;

    public RecyclerView recyclerView;
    public OperatorAdapter adapter;
    public OnOperatorSelectedListener listener;
    public VoucherViewModel voucherViewModel;
    public NomorPilihOperatorBinding binding;
    public ContactPermissionHandler contactPicker;

    public interface OnOperatorSelectedListener {
        void onOperatorSelected(String nomor, OperatorModel operator);
    }

    /**
     * Refills the number field from the activity-scoped VoucherViewModel and puts the cursor at
     * the end. If voucherViewModel or inputLayout is still null, the exception is caught and the
     * field is left as it is.
     */
    @Override
    public void K() {
        super.K();
        try {
            if (voucherViewModel.nomor.d() != null) {
                inputLayout.getEditText().setText(voucherViewModel.nomor.d().toString());
                inputLayout.getEditText().setSelection(inputLayout.getEditText().getText().length());
            }
        }catch (Exception ignored){

        }
    }

    @Override
    public void y(Bundle savedInstanceState) {
        super.y(savedInstanceState);

        // Without a "menu" argument, menu keeps whatever the base class holds, and z() calls
        // menu.getOperators() on it. Callers must therefore pass "menu".
        if(getArguments() != null) {
            menu = getArguments().getParcelable("menu");
        }
    }

    @Override
    public View z(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         binding = NomorPilihOperatorBinding.inflate(inflater, container, false);
         rootView = binding.getRoot();
            // The lifecycle owner is the activity, the same scope as the VoucherViewModel obtained
            // below.
            this.binding.setLifecycleOwner(requireActivity());

        voucherViewModel = new ViewModelProvider(requireActivity()).get(VoucherViewModel.class);
        binding.setVoucherViewModel(voucherViewModel);

        recyclerView = rootView.findViewById(R.id.recyclerview_operator);
        userSession = (ApiService) AppContainer.get(context).accountService;

        inputLayout = rootView.findViewById(R.id.nomor_input_text);
        ThemeColors.applyInputColors(context,inputLayout);

        InputHelper.applyInputType(menu,inputLayout);

        InputHelper.attachEmptyListener((TujuanTransaksiEditText) Objects.requireNonNull(inputLayout.getEditText()));

        // The number is read from the field at click time and passed exactly as typed. listener is
        // set in x() only when the host implements the interface.
        adapter = new OperatorAdapter(new OperatorAdapter.OnOperatorClickListener() {
            @Override
            public void onOperatorClick(OperatorModel operator) {
                listener.onOperatorSelected(inputLayout.getEditText().getText().toString(), operator);
            }
        });
        c1.g(1, recyclerView);
        recyclerView.setAdapter(adapter);

        // Requests the operators listed in the menu. Until this response sets adapter.loading to
        // false, the TextWatcher below skips filtering.
        AccountRequest request = new AccountRequest(menu.getOperators(), context, userSession,
                new ResponseCallback() {
                    @Override
                    public void onResponse(JSONObject result) {
                        try {
                            GetOperatorsResponse response = new GetOperatorsResponse(result, context);
                            // When success is false, nothing changes and the list keeps its
                            // previous state.
                            if (response.success) {
                                ((Activity) context).runOnUiThread(() -> {
                                    adapter.allOperators = response.operators;
                                    // filteredOperators gets its own copy, so filtering can shrink
                                    // it without touching allOperators.
                                    adapter.filteredOperators = new ArrayList<>(adapter.allOperators);
                                    adapter.loading = false;
                                    adapter.d();
                                });
                            }
                        } catch (Exception e) {
                            ErrorReporter.reportError(context, "TransaksiNominalPilihProdukFragment GetOperatorsRequest()", e);
                            new SimpleAlertDialog(context,
                                    R.string.terjadi_kesalahan, R.string.request_exception);
                        }
                    }

                    @Override
                    public Boolean filterResponse(ApiError apiError) {
                        return false;
                    }
                });

        // Setup TextWatcher untuk filtering
            inputLayout.getEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(android.text.Editable s) {
                    // Text entered while operators are still loading is not applied as a filter.
                    if(!adapter.loading) {
                        String query = s.toString();
                        adapter.filter.filter(query);
                    }
                }
            });

        contactPicker = new ContactPermissionHandler(this,context);
        inputLayout.setEndIconOnClickListener(v -> contactPicker.requestContactPermission());
        g0();

        return rootView;
    }

    public ApiService userSession;

    /**
     * The contact result is applied only when data is non-null, the result is RESULT_OK, and the
     * request code is 22.
     */
    @Override
    public void u(int requestCode, int resultCode, Intent data) {
        super.u(requestCode, resultCode, data);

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
     * context is stored before super.x(context) runs. listener stays null unless the host
     * implements OnOperatorSelectedListener.
     */
    @Override
    public void x(Context context) {
        this.context = context;
        super.x(context);
        if (context instanceof OnOperatorSelectedListener) {
            listener = (OnOperatorSelectedListener) context;
        }
    }
}
