/*
 * Shows the destination-number input for a product and operator passed in as fragment arguments,
 * and hands a number of at least four characters to the host activity. onAttach keeps the context
 * and takes the host as listener when it implements NomorListener. onCreate reads the menu,
 * operator and product from the arguments, and onCreateView then builds the views from them, so
 * the three must run in that order, as the fragment lifecycle gives. onResume fills the number
 * field again from the VoucherViewModel scoped to the activity, and a contact chosen through
 * ContactPermissionHandler comes back through onActivityResult.
 */
package app.transaksi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.OperatorModel;
import com.m23.kuotaku.models.objects.ProductModel;
import com.m23.kuotaku.utils.ContactPermissionHandler;
import com.m23.kuotaku.utils.ThemeColors;
import com.m23.kuotaku.widgets.edittext.TujuanTransaksiEditText;

import java.util.Objects;

import app.payment.InputHelper;
import databinding.TransaksiFragmentNomorProdukBinding;
import app.viewmodel.VoucherViewModel;

public class NomorProdukFragment extends app.transaksi.BaseTransactionFragment {
    public VoucherViewModel viewModel;
    public TransaksiFragmentNomorProdukBinding binding;
    public MaterialButton transactionButton;
    public ContactPermissionHandler inputHelper;
    public TextView productNameText;
    public ImageView operatorImage;
    public ProductModel product;
    public OperatorModel operator;
    /**
     * Set only in onAttach, and only when the host activity implements NomorListener; otherwise it
     * stays null, so the submit click needs such a host.
     */
    public NomorListener listener;

    /**
     * product and operator are dereferenced here, so the arguments read in onCreate must have supplied
     * both, or this throws.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.transaksi_fragment_nomor_produk, container, false);
        rootView = binding.getRoot();
        binding.setLifecycleOwner(requireActivity());
        // Every fragment of this activity gets the same VoucherViewModel instance, which is what
        // lets onResume refill the number.
        viewModel = new ViewModelProvider(requireActivity()).get(VoucherViewModel.class);
        binding.setViewModel(viewModel);
        inputLayout = rootView.findViewById(R.id.nomor_input_text);
        productNameText = rootView.findViewById(R.id.text_produk_nama);
        transactionButton = rootView.findViewById(R.id.nomor_transaksi_btn);
        operatorImage = rootView.findViewById(R.id.image_operator);
        ThemeColors.applyButtonColor(context, transactionButton);
        ThemeColors.applyInputColors(context, inputLayout);
        // applyInputType reads menu, so onCreate must already have set it from the arguments.
        InputHelper.applyInputType(menu, inputLayout);
        // requireNonNull throws at once if the input layout holds no EditText, and the cast needs
        // that EditText to be a TujuanTransaksiEditText.
        InputHelper.attachEmptyListener((TujuanTransaksiEditText) Objects.requireNonNull(inputLayout.getEditText()));
        // The button keeps its layout text unless the menu supplies one.
        if (menu.getTombol_text() != null)
            transactionButton.setText(menu.getTombol_text());
        productNameText.setText(String.valueOf(product.getNamaproduk()));
        // The logo drawable is shown while the operator image loads, and again if the load fails.
        Glide.with(rootView).load(operator.getOperatorurlimage())
                .placeholder(R.drawable.main_logo_light_small).error(R.drawable.main_logo_light_small).into(operatorImage);
        transactionButton.setOnClickListener(view -> {
            // Example: "0812" has length 4 and goes to the listener; "081" has length 3 and only
            // sets the error on the layout.
            if (inputLayout.getEditText().getText() != null &&
                    inputLayout.getEditText().getText().length() < 4) {
                inputLayout.setError("Nomor Tujuan minimal 4 Digit");
            } else {
                listener.onNumberSubmitted(String.valueOf(inputLayout.getEditText().getText()));
            }
        });
        // The handler is created after the views because the end icon uses it to ask for contact
        // permission, and onActivityResult later uses it to fill the field.
        inputHelper = new ContactPermissionHandler(this, context);
        inputLayout.setEndIconOnClickListener(view -> inputHelper.requestContactPermission());
        setupView();

        return rootView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // context is stored before anything else so that onCreateView can use it for the theme
        // colours and the contact handler.
        this.context = context;
        super.onAttach(context);
        if (this.context instanceof NomorListener) {
            listener = (NomorListener) this.context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle i = getArguments();
        if (i != null) {
            menu = i.getParcelable("menu");
            operator = i.getParcelable("operator");
            product = i.getParcelable("operators");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any failure in the refill, such as a missing EditText, is swallowed and the field is
        // left as it was.
        try {
            // viewModel is scoped to the activity, so a number stored there by another fragment with the
            // same owner is shown again here.
            if (viewModel.nomor.getValue() != null) {
                inputLayout.getEditText().setText(viewModel.nomor.getValue().toString());
                inputLayout.getEditText().setSelection(inputLayout.getEditText().getText().length());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Implemented by the host activity to receive the entered number; only the submit button calls
     * it.
     */
    public interface NomorListener {
        void onNumberSubmitted(String numbers);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 22 is the request code of the contact picker
        if (resultCode == Activity.RESULT_OK && requestCode == 22 && data != null) {
            // The returned intent and the input layout go to the same handler that asked for the
            // permission.
            inputHelper.fillNumberFromContact(data, inputLayout);
        }
    }
}
