/*
 * Shows one product, fetched from the network by its code, above a destination-number input, and
 * hands the number and the fetched product to the host activity. onCreate reads the product code
 * and menu from the arguments. onCreateView then builds the views, starts a shimmer placeholder
 * and sends an ApiRequest whose callback fills the product views on the UI thread. Until that
 * response sets product, the submit button does nothing for a number of valid length. onResume
 * refills the number from the VoucherViewModel scoped to the activity, and onActivityResult takes
 * a picked contact.
 */
package app.transaksi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.button.MaterialButton;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.ProductModel;
import com.m23.kuotaku.models.responses.DataResponse;
import com.m23.kuotaku.utils.ContactPermissionHandler;
import com.m23.kuotaku.utils.ThemeColors;
import com.m23.kuotaku.utils.Tools;
import com.m23.kuotaku.widgets.edittext.TujuanTransaksiEditText;

import java.util.Objects;

import org.json.JSONObject;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import app.network.request.ApiRequest;
import app.payment.InputHelper;
import com.m23.kuotaku.app.listeners.ResponseCallback;
import com.m23.kuotaku.app.core.AppContainer;
import databinding.TransaksiFragmentNomorSingleBinding;
import dialog.SimpleAlertDialog;
import com.m23.kuotaku.utils.CurrencyFormatter;
import app.viewmodel.VoucherViewModel;

public class NomorSingleFragment extends app.transaksi.BaseTransactionFragment {
    /**
     * Read from the "kodeproduk" argument and passed as the first argument of the ApiRequest in
     * onCreateView.
     */
    public String productCode;
    public VoucherViewModel viewModel;
    public TransaksiFragmentNomorSingleBinding binding;
    public MaterialButton transactionButton;
    public ContactPermissionHandler inputHelper;
    public ImageView productImage;
    public TextView productNameText, productDescText, priceText, promoPriceText, promoText;
    /**
     * Null until a response is parsed; the click handler checks it before anything is submitted.
     */
    public ProductModel product;
    public ShimmerFrameLayout shimmerLayout;
    public RequestQueue apiService;
    /**
     * Set in onAttach only when the host implements SingleNumberListener.
     */
    public SingleNumberListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.transaksi_fragment_nomor_single, container, false);
        rootView = binding.getRoot();
        binding.setLifecycleOwner(requireActivity());
        viewModel = new ViewModelProvider(requireActivity()).get(VoucherViewModel.class);
        binding.setViewModel(viewModel);
        // Applies the bindings now rather than on the next frame, so the bound views already hold
        // their values when the code below reads and changes them.
        binding.executePendingBindings();
        inputLayout = rootView.findViewById(R.id.nomor_input_text);
        LinearLayout provider = rootView.findViewById(R.id.operators_container);
        transactionButton = rootView.findViewById(R.id.nomor_transaksi_btn);
        productImage = rootView.findViewById(R.id.image_produk);
        productNameText = rootView.findViewById(R.id.text_produk_nama);
        productDescText = rootView.findViewById(R.id.text_produk_deskripsi);
        priceText = rootView.findViewById(R.id.text_produk_harga);
        promoPriceText = rootView.findViewById(R.id.text_produk_harga_promo);
        promoText = rootView.findViewById(R.id.text_promo);
        shimmerLayout = rootView.findViewById(R.id.shimmer_frame);
        // The shimmer runs until a successful response stops it; the error path leaves it running
        // behind the alert.
        shimmerLayout.startShimmer();
        // The shared request queue from AppContainer, handed to ApiRequest below.
        apiService = AppContainer.getInstance(context).apiService;
        ThemeColors.applyButtonColor(context, transactionButton);
        ThemeColors.applyInputColors(context, inputLayout);
        InputHelper.applyInputType(menu, inputLayout);
        InputHelper.attachEmptyListener((TujuanTransaksiEditText) Objects.requireNonNull(inputLayout.getEditText()));
        // Without a menu text, the button keeps its layout text.
        if (menu.getTombol_text() != null)
            transactionButton.setText(menu.getTombol_text());
        transactionButton.setOnClickListener(view -> {
            if (inputLayout.getEditText().getText() != null && inputLayout.getEditText().getText().length() < 4) {
                // A non-null text shorter than 4 characters only shows an error; otherwise, once the
                // product has arrived, the text and the product go to the listener.
                inputLayout.setError("Nomor minimal 4 Digit");
            } else if (product != null) {
                listener.onProductSubmitted(String.valueOf(inputLayout.getEditText().getText()), product);
            }
        });
        inputHelper = new ContactPermissionHandler(this, context);
        // The end icon asks for contact permission; a picked contact comes back in
        // onActivityResult.
        inputLayout.setEndIconOnClickListener(view -> inputHelper.requestContactPermission());
        setupView();
        // The request is built from productCode, so onCreate must have read "kodeproduk" before this
        // runs.
        new ApiRequest(productCode, context, apiService, new ResponseCallback() {
            @Override
            public void onResponse(JSONObject responseObject) {
                try {
                    // A parse failure, or a refusal that carries no product, shows the error alert
                    // below, and none of the views are updated.
                    DataResponse response = new DataResponse(responseObject, context, 2);
                    // The cast needs data to hold a ProductModel; any other type throws
                    // ClassCastException, which the catch also routes to onError.
                    product = (ProductModel) Objects.requireNonNull(response.data);
                    ((Activity) context).runOnUiThread(
                            () -> {
                                // Stopping the shimmer and clearing the view backgrounds removes
                                // the placeholder look from the views before they get real
                                // content.
                                shimmerLayout.stopShimmer();
                                shimmerLayout.setShimmer(null);
                                productImage.setBackground(null);
                                productNameText.setBackground(null);
                                productDescText.setBackground(null);
                                priceText.setBackground(null);
                                // When getJenisproduk() is 3, the button takes the menu's text
                                // again, even a null one, and the price rows are hidden further
                                // down.
                                if (product.getJenisproduk() == 3) {
                                    transactionButton.setText(menu.getTombol_text());
                                }
                                productNameText.setText(product.getNamaproduk());
                                productDescText.setText(product.getDeskripsi());
                                // The image URL is the base from Tools joined with the menu's
                                // image path, not a product field; a null path becomes the text
                                // "null" in the URL.
                                Glide.with(rootView).load(new Tools().getbase() + String.valueOf(menu.getImgurl())).placeholder(R.drawable.main_logo_light_small)
                                        .error(R.drawable.main_logo_light_small).into(productImage);
                                // Prices are hidden for type 3 or for a zero price; for example, a
                                // getHarga() of 0 hides all three price views.
                                if (product.getJenisproduk() == 3 || product.getHarga() == 0) {
                                    priceText.setVisibility(View.GONE);
                                    promoPriceText.setVisibility(View.GONE);
                                    promoText.setVisibility(View.GONE);
                                } else {
                                    // For example, a getHarga() of 15000 shows "Rp. " followed by
                                    // CurrencyFormatter's text for 15000.
                                    priceText.setText("Rp. " + CurrencyFormatter.format(product.getHarga()));
                                    priceText.setVisibility(View.VISIBLE);
                                    // getPromo() has its own try, so if reading the promo data
                                    // throws, only the promo views are hidden and the normal price
                                    // stays.
                                    try {
                                        if (product.getPromo()) {
                                            // With a promo, the main price shows the promo price,
                                            // and the normal price is struck through beside it
                                            // without the "Rp. " prefix.
                                            priceText.setText("Rp. " +
                                                    CurrencyFormatter.format(product.getHargapromo()));
                                            promoPriceText.setText(
                                                    CurrencyFormatter.format(product.getHarga()));
                                            promoPriceText.setPaintFlags(promoPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                            promoPriceText.setVisibility(View.VISIBLE);
                                            promoText.setVisibility(View.VISIBLE);
                                        } else {
                                            promoPriceText.setVisibility(View.GONE);
                                            promoText.setVisibility(View.GONE);
                                        }
                                    } catch (Exception ex) {
                                        promoPriceText.setVisibility(View.GONE);
                                        promoText.setVisibility(View.GONE);
                                    }
                                }
                            });
                } catch (Exception e) {
                    // Null is passed because no VolleyError exists here, so a response failure
                    // ends in the same alert as a network failure.
                    onError(null);
                }
            }

            @Override
            public Boolean onError(VolleyError error) {
                // Network errors and responses that cannot be parsed or carry no product both end
                // here, with the product-unavailable strings.
                new SimpleAlertDialog(context, R.drawable.alert_image,
                        getString(R.string.produk_tidak_tersedia), getString(R.string.produk_belum_tersedia));
                return null;
            }
        }, 6);
        return rootView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // context is stored first so that onCreateView can use it for the theme, AppContainer and
        // the request.
        this.context = context;
        super.onAttach(context);
        if (this.context instanceof SingleNumberListener) {
            listener = (SingleNumberListener) this.context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle i = getArguments();
        if (i != null) {
            i.getString("title");
            // If there are no arguments, productCode stays null and onCreateView still sends the
            // request with it.
            productCode = i.getString("kodeproduk");
            menu = i.getParcelable("menu");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A failure while refilling is swallowed and the field is left as it was.
        try {
            // Restores a number kept in the ViewModel scoped to the activity, with the cursor at the end.
            if (viewModel.nomor.getValue() != null) {
                inputLayout.getEditText().setText(viewModel.nomor.getValue().toString());
                inputLayout.getEditText().setSelection(inputLayout.getEditText().getText().length());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Implemented by the host activity; it receives the entered number together with the product
     * fetched for productCode.
     */
    public interface SingleNumberListener {
        void onProductSubmitted(String numbers, ProductModel model);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 22 is the request code of the contact picker
        if (resultCode == Activity.RESULT_OK && requestCode == 22 && data != null) {
            // The picked contact's intent and the input layout go to the handler that asked for
            // the permission.
            inputHelper.fillNumberFromContact(data, inputLayout);
        }
    }
}
