/*
 * Lets the user type a destination number and pick an operator from a list fetched from the
 * server, then passes both to the host activity through OnOperatorSelectedListener. onAttach
 * stores the context and listener, onCreate reads the menu argument, and onCreateView builds the
 * views and starts the operator request. When the response arrives, the adapter's lists are filled
 * and its loading flag is cleared on the UI thread. Only after that do edits to the number field
 * filter the list. The number is shared with other screens through the activity-scoped
 * VoucherViewModel, and a picked contact can fill the field through onActivityResult.
 */
package app.transaksi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.OperatorAdapter;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.m23.kuotaku.app.core.AppContainer;
import com.m23.kuotaku.app.listeners.ResponseCallback;
import databinding.TransaksiFragmentNomorPilihOperatorBinding;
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

public class NomorPilihOperatorFragment extends BaseTransactionFragment {
    /**
     * Contact-picker result code checked in onActivityResult. The product and PPOB fragments in this package
     * use the same value, 22.
     */
    private static final int PHONE_BOOK_OPERATION_REQUEST_CODE = 22;

    /**
     * Operator list view, found in onCreateView and given a LinearLayoutManager and the adapter.
     */
    public RecyclerView recyclerView;
    /**
     * Holds allOperators, filteredOperators and the loading flag. The operator response sets them,
     * and the text watcher reads loading before it filters.
     */
    public OperatorAdapter adapter;
    public OnOperatorSelectedListener listener;
    /**
     * Activity-scoped model whose nomor value is copied into the number field on every resume.
     */
    public VoucherViewModel voucherViewModel;
    public TransaksiFragmentNomorPilihOperatorBinding binding;
    public ContactPermissionHandler contactPicker;

    public interface OnOperatorSelectedListener {
        void onOperatorSelected(String nomor, OperatorModel operator);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Restores the shared number and puts the cursor at its end. Setting the text also
            // fires the filter watcher added in onCreateView. Any exception here is ignored, so a
            // failure leaves the field as it was.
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

        // Without a "menu" argument, menu keeps whatever the base class holds, and onCreateView calls
        // menu.getOperators() on it. Callers must therefore pass "menu".
        if(getArguments() != null) {
            menu = getArguments().getParcelable("menu");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         binding = TransaksiFragmentNomorPilihOperatorBinding.inflate(inflater, container, false);
         rootView = binding.getRoot();
            this.binding.setLifecycleOwner(requireActivity());

        // Scoping to requireActivity() returns the same VoucherViewModel instance to every
        // fragment of this activity, which is how the number carries between screens.
        voucherViewModel = new ViewModelProvider(requireActivity()).get(VoucherViewModel.class);
        binding.setViewModel(voucherViewModel);

        recyclerView = rootView.findViewById(R.id.recyclerview_operator);
        // context was stored in onAttach, which runs before onCreateView. The request queue comes
        // from the app-wide container.
        apiService = AppContainer.getInstance(context).apiService;

        inputLayout = rootView.findViewById(R.id.nomor_input_text);
        ThemeColors.applyInputColors(context,inputLayout);

        InputHelper.applyInputType(menu,inputLayout);

        // requireNonNull throws if the layout has no edit text. The cast requires the field to be
        // a TujuanTransaksiEditText.
        InputHelper.attachEmptyListener((TujuanTransaksiEditText) Objects.requireNonNull(inputLayout.getEditText()));

        // The number is read from the field at click time and passed exactly as typed. listener is
        // set in onAttach only when the host implements the interface.
        adapter = new OperatorAdapter(new OperatorAdapter.OnOperatorClickListener() {
            @Override
            public void onOperatorClick(OperatorModel operator) {
                listener.onOperatorSelected(inputLayout.getEditText().getText().toString(), operator);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        // Requests the operators named by the menu. Nothing in the list appears until the success
        // branch below runs. A response without success leaves the adapter loading, so typing
        // never filters.
        new AccountRequest(menu.getOperators(), context, apiService,
                new ResponseCallback() {
                    @Override
                    public void onResponse(JSONObject result) {
                        try {
                            GetOperatorsResponse response = new GetOperatorsResponse(result, context);
                            if (response.success) {
                                ((Activity) context).runOnUiThread(() -> {
                                    adapter.allOperators = response.operators;
                                    // filteredOperators gets its own copy, so filtering can shrink
                                    // it while allOperators keeps every operator.
                                    adapter.filteredOperators = new ArrayList<>(adapter.allOperators);
                                    // Clearing loading is what lets afterTextChanged start
                                    // filtering. Text typed before the load is not re-applied: if
                                    // the field already holds "0812", the full list shows until
                                    // the next edit.
                                    adapter.loading = false;
                                    adapter.notifyDataSetChanged();
                                });
                            }
                        } catch (Exception e) {
                            ErrorReporter.reportError(context, "TransaksiNominalPilihProdukFragment GetOperatorsRequest()", e);
                            // Builds an error dialog from the generic error title and
                            // request-exception message resources.
                            new SimpleAlertDialog(context,
                                    R.string.terjadi_kesalahan, R.string.request_exception);
                        }
                    }

                    @Override
                    public Boolean onError(VolleyError apiError) {
                        // Every Volley error returns false and changes nothing in the view, so the
                        // list stays empty and loading.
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
                    // Skips filtering while the operator list is still loading, so edits made
                    // before the response have no effect on the list.
                    if(!adapter.loading) {
                        String query = s.toString();
                        adapter.filter.filter(query);
                    }
                }
            });

        contactPicker = new ContactPermissionHandler(this,context);
        // The end icon of the number field starts the contact permission request. The picked
        // contact comes back through onActivityResult.
        inputLayout.setEndIconOnClickListener(v -> contactPicker.requestContactPermission());
        setupView();

        return rootView;
    }

    /**
     * Volley request queue passed to AccountRequest. It is assigned in onCreateView.
     */
    public RequestQueue apiService;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null intent carries no contact to read, so the method returns early. Results that are
        // not RESULT_OK, or that use another request code, are also ignored.
        if (data == null) {
            return;
        }

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PHONE_BOOK_OPERATION_REQUEST_CODE) {
                // Hands the returned intent and the number field to the contact handler.
                contactPicker.fillNumberFromContact(data, inputLayout);
            }
        }
    }

    /**
     * context is stored before super.onAttach(context) runs. listener stays null unless the host
     * implements OnOperatorSelectedListener.
     */
    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
        if (context instanceof OnOperatorSelectedListener) {
            listener = (OnOperatorSelectedListener) context;
        }
    }
}
