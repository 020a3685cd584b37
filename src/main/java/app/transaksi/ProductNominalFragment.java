/*
 * Collects a destination and an amount for one menu, checks them on submit, then hands a formatted
 * transaction string, a product and an operator to the host's NominalSelectListener. The arguments
 * may carry an operator, a starting number and the menu; the menu supplies the hint, the button
 * text, the amount limits, the product id and the output format. The product is fetched over the
 * network on the first valid submit, kept in selectedProduct, and reused by later submits. The
 * destination is shared through the activity-scoped VoucherViewModel, which onResume copies into
 * the field.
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

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.OperatorModel;
import com.m23.kuotaku.models.objects.ProductModel;
import com.m23.kuotaku.models.responses.DataResponse;
import com.m23.kuotaku.utils.ContactPermissionHandler;
import com.m23.kuotaku.utils.ThemeColors;
import com.m23.kuotaku.utils.ThousandSeparatorWatcher;
import com.m23.kuotaku.utils.Tools;
import com.m23.kuotaku.widgets.edittext.TujuanTransaksiEditText;

import app.network.request.ApiRequest;
import app.payment.InputHelper;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.m23.kuotaku.app.core.AppContainer;
import databinding.TransaksiFragmentNominalSingleProdukBinding;
import dialog.SimpleAlertDialog;
import com.m23.kuotaku.utils.CurrencyFormatter;
import com.m23.kuotaku.app.listeners.NominalSelectListener;
import com.m23.kuotaku.app.listeners.ResponseCallback;
import app.viewmodel.VoucherViewModel;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONObject;

public class ProductNominalFragment extends BaseTransactionFragment {

    public TransaksiFragmentNominalSingleProdukBinding binding;
    public View root;
    public TextInputLayout nomorInput;
    public NominalSelectListener transactionListener;
    public OperatorModel selectedOperator;
    /**
     * Defaults to empty so setText and setSelection in onCreateView work when no "nomor" argument
     * was passed.
     */
    public String phoneNumber = "";
    public RequestQueue apiService;
    public TextInputLayout nominalInputLayout;
    /**
     * Stays null until the product lookup succeeds; once set, submits skip the network call.
     */
    public ProductModel selectedProduct;
    public MaterialButton submitButton;
    public ImageView operatorImage;
    public ContactPermissionHandler inputClearHelper;
    public VoucherViewModel transactionViewModel;

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView, so a non-null nomor from the shared view model replaces the
        // number that came in as an argument.
        try {
            if (transactionViewModel.nomor.getValue() != null) {
                this.nomorInput
                        .getEditText()
                        .setText(transactionViewModel.nomor.getValue().toString());
                this.nomorInput
                        .getEditText()
                        .setSelection(nomorInput.getEditText().getText().length());
            }
        } catch (Exception ex) {}
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            if (getArguments().containsKey("operator")) {
                this.selectedOperator = getArguments().getParcelable("operator");
            }
            if (getArguments().containsKey("nomor")) {
                this.phoneNumber = getArguments().getString("nomor");
            }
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
        this.binding =
                DataBindingUtil.inflate(inflater, R.layout.transaksi_fragment_nominal_single_produk, container, false);
        this.root = binding.getRoot();
        // Bindings follow the fragment view's lifecycle.
        this.binding.setLifecycleOwner(getViewLifecycleOwner());

        transactionViewModel =
                new ViewModelProvider(requireActivity()).get(VoucherViewModel.class);
        binding.setViewModel(transactionViewModel);

        this.nomorInput = root.findViewById(R.id.input_nomor);
        this.nominalInputLayout = root.findViewById(R.id.input_nominal);
        this.operatorImage = root.findViewById(R.id.image_operator);
        this.submitButton = root.findViewById(R.id.nomor_transaksi_btn);

        // Seeds the field with the argument number and puts the cursor at its end.
        this.nomorInput.getEditText().setText(this.phoneNumber);
        this.nomorInput.getEditText().setSelection(phoneNumber.length());

        // Tema warna
        ThemeColors.applyInputColorsToAll(context, new TextInputLayout[]{this.nomorInput, this.nominalInputLayout});
        ThemeColors.applyButtonColor(context, this.submitButton);


        InputHelper.applyInputType(this.menu, this.nomorInput);
        EditText nomorEditText = this.nomorInput.getEditText();
        Objects.requireNonNull(nomorEditText);
        InputHelper.attachEmptyListener((TujuanTransaksiEditText) nomorEditText);
        if (this.menu.getSecond_input() != null) {
            this.nominalInputLayout.setHint(this.menu.getSecond_input());
        }

        // Inserts thousands separators while typing; getNominalText strips commas again before the
        // amount is parsed.
        this.nominalInputLayout.getEditText().addTextChangedListener(
                new ThousandSeparatorWatcher((TextInputEditText) this.nominalInputLayout.getEditText())
        );

        if (this.menu.getTombol_text() != null) {
            this.submitButton.setText(this.menu.getTombol_text());
        }
        Tools globalTools = new Tools();
        // Image URL is the base from Tools followed by the menu's imgurl; the app logo shows while
        // loading and on failure.
        Glide
                .with(this.root)
                .load(globalTools.getbase() + this.menu.getImgurl())
                .placeholder(R.drawable.main_logo_light_small)
                .error(R.drawable.main_logo_light_small)
                .into(this.operatorImage);

        // Uses the RequestQueue held by AppContainer, which the product lookup below goes through.
        this.apiService = AppContainer.getInstance(context).apiService;

        this.submitButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Collects one message per failed check; only whether it is empty decides
                    // whether to go on.
                    ArrayList<String> invalid = new ArrayList<String>();

                    // A destination under 4 characters fails ("123"), while "1234" passes and
                    // clears any earlier error.
                    if (
                        Objects.requireNonNull(nomorInput.getEditText()).getText() != null &&
                        nomorInput.getEditText().getText().length() < 4
                    ) {
                        nomorInput
                            .setError("Tujuan Minimal 4 Digit");
                        invalid.add(
                            "Tujuan Minimal 4 Digit"
                        );
                    } else {
                        nomorInput.setError(null);
                    }
                    // An empty amount sets an error, and the range checks below then short-circuit
                    // before parseInt.
                    if (
                        getNominalText() != null &&
                        getNominalText().length() < 1
                    ) {
                        nominalInputLayout.setError(
                                "Nominal Minimal 1 Digit"
                        );
                        invalid.add(
                                "Nominal Minimal 1 Digit"
                        );
                    } else nominalInputLayout.setError(null);
                    // The field takes digits only, so Integer.parseInt throws only for values above
                    // 2147483647. The catch then records the maximum's error.
                    try {
                        // Each range check runs only while the field has no error, so at most one
                        // range message is set. For example, with a minimum of 10,000, the input
                        // "5,000" parses to 5000, gets "Minimal" plus the formatted minimum, and
                        // the maximum check is skipped.
                        if (
                            nominalInputLayout.getError() == null &&
                            Integer.parseInt(getNominalText()) < menu.getNominal_min()
                        ) {
                            String nominalMinimal =
                                "Minimal " +
                                CurrencyFormatter.format(
                                    menu.getNominal_min()
                                );
                            nominalInputLayout.setError(nominalMinimal);
                            invalid.add(nominalMinimal);
                        }
                        if (
                            nominalInputLayout.getError() == null &&
                            Integer.parseInt(getNominalText()) > menu.getNominal_max()
                        ) {
                            String nominalMinimal =
                                "Maximal " +
                                CurrencyFormatter.format(
                                    menu.getNominal_max()
                                );
                            nominalInputLayout.setError(nominalMinimal);
                            invalid.add(nominalMinimal);
                        }
                    } catch (Exception e) {
                        String nominalMaximal = "Maximal " + CurrencyFormatter.format(menu.getNominal_max());
                        nominalInputLayout.setError(nominalMaximal);
                        invalid.add(nominalMaximal);
                    }
                    // Only proceeds when every check passed and a listener is attached; otherwise
                    // the click ends here.
                    if (invalid.size() == 0) {
                        if (transactionListener != null) {
                            if (selectedProduct == null) {
                                ResponseCallback getProdukCallback = new ResponseCallback() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        try {
                                            // The response must yield a ProductModel in data; a
                                            // null value or another type throws and ends in
                                            // onError.
                                            DataResponse dataResponse = new DataResponse(
                                                response,
                                                context,
                                                2
                                            );
                                            selectedProduct = (ProductModel) Objects.requireNonNull(dataResponse.data);
                                            submitTransaction();
                                        } catch (Exception e) {
                                            // A parse failure, or a refusal that carries no
                                            // product, is shown in the error dialog.
                                            onError(null);
                                        }
                                    }

                                    @Override
                                    public Boolean onError(VolleyError error) {
                                        // Any failure shows the product-unavailable dialog, and
                                        // selectedProduct stays null, so the next submit retries
                                        // the lookup.
                                        new SimpleAlertDialog(
                                            context,
                                            R.drawable.alert_image,
                                            getString(
                                                R.string.produk_tidak_tersedia
                                            ),
                                            getString(
                                                R.string.produk_belum_tersedia
                                            )
                                        );
                                        return null;
                                    }
                                };

                                // Looks up the menu's product through the shared queue; the
                                // outcome arrives in getProdukCallback, which stores the product
                                // and submits.
                                new ApiRequest(
                                    menu.getProduk(),
                                    context,
                                    apiService,
                                    getProdukCallback,
                                    6
                                );
                            } else {
                                submitTransaction();
                            }
                        }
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

    /*
    * Kumpulkan nominal dari text field, tanpa pemisah ribuan
    * */
    public String getNominalText() {
        // String.valueOf turns a null Editable into "null", which then fails parseInt and ends in
        // the maximum error.
        return String.valueOf(this.nominalInputLayout.getEditText().getText()).replace(",", "");
    }

    /**
     * Called only from the submit path, after validation and after transactionListener was checked
     * for null.
     */
    public void submitTransaction() {
        String nomor = String.valueOf(this.nomorInput.getEditText().getText());
        String nominal = getNominalText();

        // Without a menu format, the number "08123" and the amount "50000" become "50000@08123";
        // each placeholder is replaced wherever it occurs.
        String inputFormat = (this.menu.getInput_format() != null) ? this.menu.getInput_format() : "<input2>@<input1>";
        String nomorTransaksi = inputFormat
                .replace("<input1>", nomor)
                .replace("<input2>", nominal);

        this.transactionListener.onNominalSelected(
                nomorTransaksi,
                selectedProduct,
                selectedOperator
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 22 with data fills the destination from the picked
        // contact.
        if (resultCode == Activity.RESULT_OK && requestCode == 22 && data != null) {
            inputClearHelper.fillNumberFromContact(data, nomorInput);
        }
    }

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
        // When the host does not implement NominalSelectListener, the listener field is left as it
        // was, so submits stop at the listener check.
        if (this.context instanceof NominalSelectListener) {
            this.transactionListener = (NominalSelectListener) this.context;
        }
    }
}
