/*
 * Shows the payment-method categories, with one extra card in front: a ticket card when
 * paymentType is 0, or a balance card when it is 1. If PaymentViewModel already holds the methods,
 * the list is filled from there. Otherwise an AccountRequest of type 6 fetches them, fills the
 * adapter and stores them in the view model. Taps on the extra card and on the categories all go
 * to categoryListener. The host must assign categoryListener and paymentType before the view is
 * created, and also user when paymentType is 1.
 */
package app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.PaymentCategoryAdapter;

import viewmodels.PaymentViewModel;

import com.m23.kuotaku.utils.CurrencyFormatter;

import com.google.android.material.card.MaterialCardView;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.PaymentMethodModel;
import com.m23.kuotaku.models.objects.UserModel;
import com.m23.kuotaku.models.responses.GetPaymentMethodsResponse;
import com.m23.kuotaku.utils.SecurePrefs;
import com.m23.kuotaku.utils.ErrorReporter;

import dialog.SimpleAlertDialog;

import org.json.JSONObject;

import com.android.volley.VolleyError;

import com.m23.kuotaku.app.core.AppContainer;

import com.m23.kuotaku.app.listeners.ResponseCallback;

import app.network.request.AccountRequest;

public class PaymentMethodCategoryFragment extends Fragment {


    /**
     * 0 shows only the ticket card and 1 only the balance card; any other value leaves both cards
     * visible, with no tint and no click handler.
     */
    public int paymentType = 0;
    public Context context;
    public PaymentViewModel viewModel;
    public RecyclerView methodCategoryRecycler;
    public PaymentCategoryAdapter categoryAdapter;
    public UserModel user;


    public MaterialCardView saldoCard, tiketCard;
    public ImageView tiketImage, walletImage;
    public TextView saldoText;
    /**
     * Receives every selection made in this fragment: the ticket or balance model from the cards,
     * and categories through the adapter it is passed to. It is not assigned in this class.
     */
    public PaymentCategoryAdapter.CategoryListener categoryListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_payment_method_kategori, container, false);
        methodCategoryRecycler = layout.findViewById(R.id.recyclerview_payment_methods);
        tiketCard = layout.findViewById(R.id.card_payment_method_tiket);
        saldoCard = layout.findViewById(R.id.card_payment_method_saldo);
        tiketImage = layout.findViewById(R.id.image_tiket);
        walletImage = layout.findViewById(R.id.image_wallet);
        saldoText = layout.findViewById(R.id.text_saldo);

        switch (paymentType) {
            case 0:
                saldoCard.setVisibility(View.GONE);

                // The icon tint comes from the stored primary colour string, and Color.parseColor
                // throws if that string is not a colour it can parse.
                tiketImage.setImageTintList(ColorStateList.valueOf(Color.parseColor(SecurePrefs.getPrimaryColor(context))));
                tiketCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        categoryListener.OnClick(PaymentMethodModel.getTiketModel());
                    }
                });
                break;
            case 1:
                tiketCard.setVisibility(View.GONE);

                walletImage.setImageTintList(ColorStateList.valueOf(Color.parseColor(SecurePrefs.getPrimaryColor(context))));
                // user must be set before the view is built when paymentType is 1, because its
                // balance is formatted here.
                saldoText.setText(CurrencyFormatter.format(user.getSaldo()));
                saldoCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        categoryListener.OnClick(PaymentMethodModel.getSaldoModel());
                    }
                });
                break;
        }

        categoryAdapter = new PaymentCategoryAdapter(categoryListener);
        methodCategoryRecycler.setLayoutManager(new LinearLayoutManager(context));
        methodCategoryRecycler.setAdapter(categoryAdapter);


        // The ViewModel is scoped to this fragment, so the cached methods belong to this fragment
        // instance only.
        viewModel = new ViewModelProvider(this).get(PaymentViewModel.class);

        // Cached methods fill the adapter at once and skip the network request.
        if (viewModel.paymentMethods.getValue() != null) {
            categoryAdapter.paymentMethods = viewModel.paymentMethods.getValue();
            categoryAdapter.loading = Boolean.FALSE;
            categoryAdapter.notifyDataSetChanged();
        } else {
            // On success, the callback sets the adapter fields directly and posts only the change
            // notification and the view-model update to the UI thread. That post casts context to
            // Activity, so the host must be an Activity.
            AccountRequest getPayment = new AccountRequest(
                    context,
                    AppContainer.getInstance(context).apiService,
                    new ResponseCallback() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // If success is false, the adapter is left unchanged and keeps its
                            // loading state; a parse failure is reported and shown, and ends the
                            // loading state with no categories.
                            try {
                                GetPaymentMethodsResponse gpmr = new GetPaymentMethodsResponse(response, context);
                                if (gpmr.success) {
                                    categoryAdapter.paymentMethods = gpmr.paymentMethods;
                                    categoryAdapter.loading = Boolean.FALSE;
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            categoryAdapter.notifyDataSetChanged();
                                            // Storing the list in the view model lets a later
                                            // onCreateView on this fragment fill the adapter
                                            // without a new request.
                                            viewModel.paymentMethods.setValue(gpmr.paymentMethods);
                                        }
                                    });
                                }

                            } catch (Exception e) {
                                ErrorReporter.reportError(context, "PaymentMethodCategoryFragment getPaymentMethods()", e);
                                categoryAdapter.loading = Boolean.FALSE;
                                categoryAdapter.notifyDataSetChanged();
                                new SimpleAlertDialog(context, R.string.terjadi_kesalahan, R.string.request_exception);
                            }
                        }

                        @Override
                        public Boolean onError(VolleyError error) {
                            // Nothing is done with the error here apart from returning true to the
                            // request.
                            return true;
                        }
                    }, 6); // request type for fetching the payment methods

        }


        return layout;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context is kept for view setup and for the request callback, which also uses it
        // for error reporting and the alert dialog.
        this.context = context;
    }
}
