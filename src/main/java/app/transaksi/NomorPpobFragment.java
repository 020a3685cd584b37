/*
 * Number-entry screen for a menu whose next step needs only the number. It shows an operator image
 * loaded with Glide, labels the submit button from the menu, and hands the typed number to the
 * host through OnNomorSubmitListener once it has at least 4 characters. The number is restored
 * from the activity-scoped VoucherViewModel on every resume. The contact picker can fill the field
 * through onActivityResult.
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
import android.widget.LinearLayout;

import androidx.lifecycle.ViewModelProvider;

import databinding.TransaksiFragmentNomorPpobBinding;
import app.payment.InputHelper;
import app.viewmodel.VoucherViewModel;
import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.KategoriMenuModel;
import com.m23.kuotaku.utils.ContactPermissionHandler;
import com.m23.kuotaku.utils.ThemeColors;
import com.m23.kuotaku.utils.Tools;
import com.m23.kuotaku.widgets.edittext.TujuanTransaksiEditText;

import java.util.Objects;

public class NomorPpobFragment extends BaseTransactionFragment {
    private static final int PHONE_BOOK_OPERATION_REQUEST_CODE = 22;

    /**
     * Image path from the "imgurl" argument, appended to tools.getbase() when loading the operator
     * image.
     */
    public String imageUrl;
    public MaterialButton submitButton;
    public ImageView operatorImage;
    public OnNomorSubmitListener submitListener;
    public VoucherViewModel voucherViewModel;
    public TransaksiFragmentNomorPpobBinding binding;
    public ContactPermissionHandler contactPicker;
    public interface OnNomorSubmitListener {
        void onSubmit(String nomor);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Copies a non-null shared number into the field with the cursor at its end. Any
            // exception is swallowed and the field stays as it was.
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
        if (getArguments() != null) {
            getArguments().getString("title");
            imageUrl = getArguments().getString("imgurl");
            // menu must be supplied, because onCreateView calls menu.getTombol_text() on it.
            menu = getArguments().getParcelable("menu");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = TransaksiFragmentNomorPpobBinding.inflate(inflater, container, false);
        rootView = binding.getRoot();
        this.binding.setLifecycleOwner(requireActivity());

        voucherViewModel = new ViewModelProvider(requireActivity()).get(VoucherViewModel.class);
        binding.setViewModel(voucherViewModel);

        // Applies the view model bindings right away instead of on the next frame, before the
        // views below are set up.
        binding.executePendingBindings();

        // Inisialisasi inputLayout terlebih dahulu
        inputLayout = rootView.findViewById(R.id.nomor_input_text);
        LinearLayout operatorsContainer = rootView.findViewById(R.id.operators_container);
        submitButton = rootView.findViewById(R.id.nomor_transaksi_btn);
        operatorImage = rootView.findViewById(R.id.image_operator);
        ThemeColors.applyButtonColor(context,submitButton);
        ThemeColors.applyInputColors(context, inputLayout);

        InputHelper.applyInputType(menu,inputLayout);
        InputHelper.attachEmptyListener((TujuanTransaksiEditText) Objects.requireNonNull(inputLayout.getEditText()));

        // A null button text keeps the label from the layout.
        if (menu.getTombol_text() != null) {
            submitButton.setText(menu.getTombol_text());
        }

        Tools tools = new Tools();
        // Loads the operator image. The small logo shows while it loads and also replaces it when
        // the load fails.
        Glide.with(rootView)
                .load(tools.getbase() + imageUrl)
                .placeholder(R.drawable.main_logo_light_small)
                .error(R.drawable.main_logo_light_small)
                .into(operatorImage);

        submitButton.setOnClickListener(v -> {
            // Submission is blocked while the typed number is shorter than 4. The error message is
            // shown on the field instead.
            if(inputLayout.getEditText().getText() != null && inputLayout.getEditText().getText().length() < 4 ){
                inputLayout.setError("Nomor minimal 4 Digit");
            }else {
                // The number is passed as typed, for example "08123" with 5 characters.
                // String.valueOf turns the Editable into a String.
                submitListener.onSubmit(String.valueOf(inputLayout.getEditText().getText()));
            }
        });

        contactPicker = new ContactPermissionHandler(this,context);
        inputLayout.setEndIconOnClickListener(v -> contactPicker.requestContactPermission());
        setupView();

        return rootView;
    }

    /**
     * title, image URL and menu are all stored as arguments and read back in onCreate.
     */
    public static NomorPpobFragment newInstance(KategoriMenuModel menu, String title, String image) {
        // Every value is stored in the arguments so onCreate can read it back.
        NomorPpobFragment fragment = new NomorPpobFragment();
        Bundle args = new Bundle();
            args.putString("title", title);
            args.putString("imgurl", image);
            args.putParcelable("menu", menu);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null intent ends the method. Only an OK result with the contact request code reaches
        // the contact handler.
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
     * context is stored before super.onAttach(context) runs. submitListener stays null unless the host
     * implements OnNomorSubmitListener.
     */
    @Override
    public void onAttach(Context context) {
        this.context=context;
        super.onAttach(context);
        // The host activity receives submitted numbers only when it implements the interface.
        if (context instanceof OnNomorSubmitListener) {
            submitListener = (OnNomorSubmitListener) context;
        }
    }

}
