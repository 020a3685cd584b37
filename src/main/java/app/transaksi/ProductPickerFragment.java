/*
 * Shows the menu's products in a list under a destination field and reports the tapped product to
 * the host's ProductSelectListener. Each edit to the field filters the product list by the whole
 * field text, unless the adapter's suppressFilter flag is set. A tap first checks that the number
 * has at least 4 characters, then looks in operators for the first one whose id equals the
 * product's operatorid, and reports the number, product and operator. The operators list is only
 * read here, so it must be filled before a product is tapped; the number is shared through the
 * activity-scoped VoucherViewModel and restored in onResume.
 */
package app.transaksi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.OperatorModel;
import com.m23.kuotaku.models.objects.ProductModel;
import com.m23.kuotaku.utils.ContactPermissionHandler;
import com.m23.kuotaku.utils.ThemeColors;
import com.m23.kuotaku.widgets.edittext.TujuanTransaksiEditText;

import app.adapters.ProductAdapter;
import app.payment.InputHelper;
import com.m23.kuotaku.app.core.AppContainer;
import databinding.TransaksiFragmentNomorPilihProdukBinding;
import app.viewmodel.VoucherViewModel;
import com.m23.kuotaku.app.listeners.ItemClickListener;
import com.m23.kuotaku.app.models.ListItem;

import java.util.ArrayList;
import java.util.Objects;

public class ProductPickerFragment extends BaseTransactionFragment {

    public TransaksiFragmentNomorPilihProdukBinding binding;
    public View root;
    public TextInputLayout nomorInput;
    public ProductSelectListener productSelectListener;
    public ArrayList<OperatorModel> operators;
    public ProductAdapter<ProductModel> productAdapter;
    public RecyclerView productRecyclerView;
    /**
     * Starts empty, so the field starts empty unless this is set before onCreateView.
     */
    public String phoneNumber =
        "";
    public ContactPermissionHandler inputClearHelper;
    public VoucherViewModel transactionViewModel;

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Runs after onCreateView, so a non-null nomor from the shared view model replaces the
            // field's text; setting the text also re-runs the product filter.
            if (this.transactionViewModel.nomor.getValue() != null) {
                this.nomorInput.getEditText().setText(transactionViewModel.nomor.getValue().toString());
                this.nomorInput.getEditText().setSelection(nomorInput.getEditText().getText().length());
            }

        } catch (Exception ex) {


        }

    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            if (getArguments().containsKey("menu")) {
                this.menu = getArguments().getParcelable("menu");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(
        LayoutInflater inflater,
        @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState
    ) {
        this.binding = DataBindingUtil.inflate(inflater, R.layout.transaksi_fragment_nomor_pilih_produk, container, false);
        this.root = binding.getRoot();
        this.binding.setLifecycleOwner(getViewLifecycleOwner());

        transactionViewModel =
                new ViewModelProvider(requireActivity()).get(VoucherViewModel.class);
        binding.setViewModel(transactionViewModel);

        this.productRecyclerView = root.findViewById(R.id.produk_recycler_view);
        this.nomorInput = root.findViewById(R.id.input_nomor);

        this.nomorInput.getEditText().setText(this.phoneNumber);
        this.nomorInput.getEditText().setSelection(phoneNumber.length());

        // Tema warna input
        ThemeColors.applyInputColors(context, nomorInput);

        InputHelper.applyInputType(this.menu, this.nomorInput);

        EditText nomorEditText = this.nomorInput.getEditText();
        Objects.requireNonNull(nomorEditText);
        // Fails if the layout's EditText is missing or is not a TujuanTransaksiEditText.
        InputHelper.attachEmptyListener((TujuanTransaksiEditText) nomorEditText);

        AppContainer.getInstance(this.context);

        this.productAdapter =
                new ProductAdapter<
                    ProductModel
                >(
                    this.context,
                    new ItemClickListener<ProductModel>() {
                        @Override
                        public void onItemClick(
                            ListItem<ProductModel> clickedItem
                        ) {
                            ArrayList<String> invalid = new ArrayList<String>();

                            // A number under 4 characters marks the field and ignores the tap; a
                            // valid number clears any earlier error.
                            if (
                                Objects.requireNonNull(nomorInput.getEditText()).getText() != null &&
                                nomorInput.getEditText().getText().length() <
                                4
                            ) {
                                nomorInput.setError("Nomor Minimal 4 Digit");
                                invalid.add(
                                        "Nomor Minimal 4 Digit"
                                );
                            } else {
                                nomorInput.setError(null);
                            }
                            if (invalid.size() == 0) {
                                // Only the first operator with the same id is reported; a product
                                // with no operatorid, or with no matching operator, makes the tap
                                // do nothing.
                                ProductModel product = clickedItem.data;
                                // Cari operator terkait
                                for (OperatorModel
                                    operator
                                    : operators) {
                                    if (
                                        product.getOperatorid() != null &&
                                        product
                                            .getOperatorid()
                                            .equals(
                                                operator.getOperatorid()
                                            )
                                    ) {
                                        productSelectListener.onProductSelected(
                                            String.valueOf(
                                                nomorInput.getEditText().getText()
                                            ),
                                            clickedItem.data,
                                            operator
                                        );
                                        break;
                                    }
                                }
                            }
                        }
                    },
                        this.menu
                );
        productRecyclerView
            .setLayoutManager(new LinearLayoutManager(context));
        this.productRecyclerView.setAdapter(
                this.productAdapter
            );

        this.nomorInput.getEditText()
                .addTextChangedListener(
                        new TextWatcher() {
                            @Override
                            public void beforeTextChanged(
                                    CharSequence s,
                                    int start,
                                    int count,
                                    int after
                            ) {
                            }

                            @Override
                            public void onTextChanged(
                                    CharSequence s,
                                    int start,
                                    int before,
                                    int count
                            ) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // Each edit, including contact fills and the onResume restore,
                                // sends the full text as the filter keyword unless the adapter has
                                // suppressFilter set.
                                if (!productAdapter.suppressFilter) {
                                    String keyword = s.toString();
                                    productAdapter.filter.filter(keyword);
                                }
                            }
                        }
                );

        inputClearHelper = new ContactPermissionHandler(this, this.context);
        nomorInput.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputClearHelper.requestContactPermission();
            }
        });

        setupView(nomorInput);
        return this.root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 22 with data fills the number from the chosen
        // contact.
        if (resultCode == Activity.RESULT_OK && requestCode == 22 && data != null) {
            inputClearHelper.fillNumberFromContact(data, this.nomorInput);
        }
    }

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
        // The host must implement ProductSelectListener; otherwise the listener is reset to null.
        if (this.context instanceof ProductSelectListener) {
            this.productSelectListener = (ProductSelectListener) this.context;
        } else {
            this.productSelectListener = null;
        }
    }

    /**
     * Receives the typed number, the tapped product and the operator whose id matched it.
     */
    public interface ProductSelectListener {
        void onProductSelected(
            String nomorTransaksi,
            ProductModel selectedProduct,
            OperatorModel selectOperator
        );
    }
}
