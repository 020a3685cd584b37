/*
 * Lets the user type a destination number and, on submit, passes that number with a list of
 * operators to the host activity through NumberConfirmListener. The operator list comes from
 * setOperators, which attaches an OperatorPrefixWatcher to the number field and draws one logo per
 * distinct operator image; handlePrefixChanged redraws that row from a narrowed list. The number
 * is shared through the activity-scoped VoucherViewModel, whose nomor value onResume copies back
 * into the field. The call order matters: onAttach stores the context and listener, onCreate reads
 * the menu argument, and onCreateView, which needs that menu, must run before setOperators can
 * reach the input field.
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.KategoriMenuModel;
import com.m23.kuotaku.models.objects.OperatorModel;
import com.m23.kuotaku.utils.ContactPermissionHandler;
import com.m23.kuotaku.utils.OperatorPrefixWatcher;
import com.m23.kuotaku.utils.ThemeColors;
import com.m23.kuotaku.widgets.edittext.TujuanTransaksiEditText;

import app.payment.InputHelper;
import com.m23.kuotaku.app.core.AppContainer;
import databinding.TransaksiFragmentNomorBinding;
import dialog.SimpleAlertDialog;
import app.viewmodel.VoucherViewModel;

import java.util.ArrayList;
import java.util.Objects;

public class NumberInputFragment extends BaseTransactionFragment {
    public LinearLayout operatorsContainer;
    public NumberConfirmListener confirmListener;
    public ArrayList<OperatorModel> operators;
    /**
     * When true, submit skips prefix matching and hands over the whole operator list; otherwise
     * only the operators matching the typed number go out.
     */
    public Boolean directInput = false;
    public ContactPermissionHandler inputClearHelper;
    public OperatorPrefixWatcher operatorFilter;
    public VoucherViewModel transactionViewModel;
    public TransaksiFragmentNomorBinding binding;
    public View root;
    public TextInputLayout nomorInput;
    public MaterialButton submitButton;

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilds the watcher and logo row for the current view on every resume; setOperators
        // removes the old watcher first, so repeated resumes do not stack listeners.
        if (operators!=null) {
            this.setOperators(operators);
        }

        // The empty catch means any failure here, such as a field not yet bound, just leaves the
        // input as it was.
        try {
            if (this.transactionViewModel.nomor.getValue() != null) {
                this.nomorInput.getEditText().setText(transactionViewModel.nomor.getValue().toString());
                // Puts the cursor after the restored text so further typing appends.
                this.nomorInput.getEditText().setSelection(nomorInput.getEditText().getText().length());
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String title = getArguments().getString("title");
            this.menu = getArguments().getParcelable("menu");
        }
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        this.binding = DataBindingUtil.inflate(inflater, R.layout.transaksi_fragment_nomor, container, false);
        this.root = binding.getRoot();
        this.binding.setLifecycleOwner(requireActivity());

        // Keyed to the activity, so every fragment of that activity gets the same
        // VoucherViewModel, which is where onResume reads nomor from.
        transactionViewModel =
                new ViewModelProvider(requireActivity()).get(VoucherViewModel.class);

        binding.setViewModel(transactionViewModel);


        this.nomorInput = root.findViewById(R.id.input_nomor);
        this.operatorsContainer = root.findViewById(R.id.operators_container);
        this.submitButton = root.findViewById(R.id.nomor_transaksi_btn);
        AppContainer.getInstance(context);
        ThemeColors.applyButtonColor(context, this.submitButton);
        ThemeColors.applyInputColors(this.context, this.nomorInput);


        InputHelper.applyInputType(this.menu, this.nomorInput);
        EditText nomorEditText = this.nomorInput.getEditText();
        // Fails fast if the layout's TextInputLayout holds no EditText; the cast below further
        // requires it to be a TujuanTransaksiEditText.
        Objects.requireNonNull(nomorEditText);
        InputHelper.attachEmptyListener((TujuanTransaksiEditText) nomorEditText);

        // menu must be non-null by now, so the fragment needs the "menu" argument set by
        // newInstance.
        if (this.menu.getTombol_text() != null) {
            submitButton.setText(this.menu.getTombol_text());
        }

        this.submitButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Inputs shorter than 3 characters are ignored with no message: "08" does
                        // nothing, while "081" goes on.
                        if (
                                Objects.requireNonNull(nomorInput.getEditText().getText()).toString().length() < 3
                        ) return;

                        if (directInput) {
                            if (confirmListener != null) {
                                confirmListener.onNumberConfirmed(
                                        String.valueOf(nomorInput.getEditText().getText()),
                                        operators
                                );
                            }
                        } else {
                            // Keeps only the operators whose prefix rule matches the typed number.
                            ArrayList<OperatorModel> filteredOperators = OperatorPrefixWatcher.filterOperatorsByPrefix(
                                    String.valueOf(nomorInput.getEditText().getText()),
                                    operators
                            );

                            // With no matching operator, an alert is shown and the listener is not
                            // called.
                            if (filteredOperators.size() == 0) {
                                new SimpleAlertDialog(
                                        context,
                                        R.drawable.alert_image,
                                        "Operator Tidak Ada",
                                        "Maaf, Operator Untuk Nomor Tujuan Tidak Tersedia. Mohon Periksa Kembali Nomor Tujuan"
                                );
                            } else {
                                if (confirmListener != null) {
                                    confirmListener.onNumberConfirmed(
                                            String.valueOf(nomorInput.getEditText().getText()),
                                            filteredOperators
                                    );
                                }
                            }
                        }
                    }
                });
        // The end icon starts the contact flow; the picked contact comes back through
        // onActivityResult.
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

    /**
     * Packs menu and title into the arguments that onCreate reads back, so the menu survives
     * fragment re-creation.
     */
    public static NumberInputFragment newInstance(
            KategoriMenuModel menu,
            String title
    ) {
        NumberInputFragment fragment = new NumberInputFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putParcelable("menu", menu);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Needs nomorInput, so it must be called after onCreateView; the list is kept so onResume can
     * apply it again.
     */
    public void setOperators(ArrayList<OperatorModel> operators) {
        this.operators = operators;
        TextInputEditText editText = (TextInputEditText) this.nomorInput.getEditText();

        // The watcher of an earlier call is replaced, not added to.
        this.nomorInput.getEditText().removeTextChangedListener(this.operatorFilter);
        this.operatorFilter =
                new OperatorPrefixWatcher(this.operators,
                        new TransactionRequest.OperatorSearchHost(this));

        this.nomorInput.getEditText().addTextChangedListener(this.operatorFilter);
        this.showOperatorLogos(operators);
    }

    /**
     * Clears the row and adds one 75 by 75 pixel ImageView per distinct image URL. Null operators,
     * null URLs and the literal text "null" are skipped, so URLs a, a and "null" give one logo.
     */
    public void showOperatorLogos(ArrayList<OperatorModel> filteredOperators) {
        this.operatorsContainer.removeAllViews();
        ArrayList<String> imageUrls = new ArrayList<String>();
        for (
                OperatorModel
                        operator
                : filteredOperators
        ) {
            if (operator == null || operator.getOperatorurlimage() == null || operator.getOperatorurlimage().equals("null") || imageUrls.contains(operator.getOperatorurlimage())) continue;
            ImageView imageView = new ImageView(this.context);
            imageView.setLayoutParams(
                    new ViewGroup.LayoutParams(75, 75)
            );

            // The URL is recorded before loading, so a duplicate is skipped even if this load
            // throws.
            imageUrls.add(operator.getOperatorurlimage());

            try {
                // Disk caching is off, so each redraw fetches the images again; if the call
                // throws, the view is not added.
                Glide
                    .with(this.operatorsContainer)
                    .load(operator.getOperatorurlimage())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);
                this.operatorsContainer.addView(imageView);
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Shows the logos of the operators whose prefixes fit the number typed so far; with no number,
     * the logos of every operator.
     */
    public void handlePrefixChanged(ArrayList<OperatorModel> filteredOperators) {
        this.showOperatorLogos(this.nomorInput.getEditText().length() == 0 ? this.operators : filteredOperators);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 22 that carries data fills the number from the chosen
        // contact.
        if (resultCode == Activity.RESULT_OK && requestCode == 22 && data != null) {
            inputClearHelper.fillNumberFromContact(data, nomorInput);
        }
    }

    @Override
    public void onAttach(Context context) {
        // The context is stored before anything else, since onCreateView and the dialogs use this
        // field.
        this.context = context;
        super.onAttach(context);
        // The host activity must implement NumberConfirmListener; if it does not, the listener
        // stays null and submit does nothing.
        if (this.context instanceof NumberConfirmListener) {
            this.confirmListener = (NumberConfirmListener) this.context;
        } else {
            this.confirmListener = null;
        }
    }

    /**
     * Receives the typed number and either the full operator list (direct input) or only the
     * prefix-matched operators.
     */
    public interface NumberConfirmListener {
        void onNumberConfirmed(
                String nomorTransaksi,
                ArrayList<OperatorModel> operators
        );
    }
}
