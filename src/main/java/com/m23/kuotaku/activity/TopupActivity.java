/*
 * Lets the user top up their balance. The amount is typed or picked from preset cards. The topup
 * button checks that it is not empty, then opens PaymentHostFragment to choose a payment method.
 * Method "-1" submits at once; any other method first shows a PaymentItemSheet with the topup and
 * admin rows and calls requestTopup only on confirm. onCreate also sends a ServiceRequest with
 * TopupInfoCallback and sets up the ticket list, whose taps go to TicketClickListener.
 * showMessageFragment lays a result message over the whole screen.
 */
package com.m23.kuotaku.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.PaymentItemModel;
import com.m23.kuotaku.models.objects.PaymentMethodModel;
import com.m23.kuotaku.utils.ThousandSeparatorWatcher;

import java.util.ArrayList;
import java.util.List;

import callbacks.TopupInfoCallback;
import callbacks.TopupRequestCallback;

import app.adapters.TopupTicketAdapter;

import app.auth.TopupMessageFragment;

import com.android.volley.RequestQueue;

import callback.ConfirmCallback;

import app.network.request.ApiRequest;
import app.network.request.ServiceRequest;

import com.m23.kuotaku.app.core.AppContainer;

import dialog.LoadingDialog;
import dialog.PaymentHostFragment;
import dialog.PaymentItemSheet;

public class TopupActivity extends AppCompatActivity {

    public TextInputLayout nominalLayout;
    public MaterialCardView card50k;
    public MaterialCardView card100k;
    public MaterialCardView card200k;
    public MaterialCardView card500k;
    public MaterialCardView card1000k;
    public MaterialCardView card3000k;
    public RecyclerView ticketsRecyclerView;
    public MaterialButton topupButton;
    public MaterialToolbar toolbar;
    /**
     * This is the shared queue from AppContainer. It is public because TicketClickListener and
     * requestTopup read it from the activity.
     */
    public RequestQueue apiService;
    public TopupTicketAdapter ticketAdapter;
    public static final int DEFAULT_INDEX = 0;

    /**
     * Shows the topup result message fragment with amount and response message
     */
    public void showMessageFragment(String responseMessage, String responseNominal) {
        Fragment fragment = new TopupMessageFragment();
        Bundle args = new Bundle();
        args.putString("jumlah", responseNominal);
        args.putString("pesan", responseMessage);
        fragment.setArguments(args);
        
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Using add rather than replace puts the message on top of the activity's root content
        // view. The back-stack entry lets Back remove it and show the form again.
        fragmentTransaction.add(android.R.id.content, fragment);
        fragmentTransaction.addToBackStack("message");
        fragmentTransaction.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topup);
        nominalLayout = findViewById(R.id.input_nominal);
        card50k = findViewById(R.id.card_50k);
        card100k = findViewById(R.id.card_100k);
        card200k = findViewById(R.id.card_200k);
        card500k = findViewById(R.id.card_500k);
        card1000k = findViewById(R.id.card_1000k);
        card3000k = findViewById(R.id.card_3000k);
        ticketsRecyclerView = findViewById(R.id.recyclerview_tikets);
        topupButton = findViewById(R.id.btn_topup);
        toolbar = findViewById(R.id.topAppBar);
        
        AppContainer container = AppContainer.getInstance(this);
        apiService = container.apiService;

        // Focusing the amount field puts the cursor there as soon as the screen opens.
        nominalLayout.getEditText().requestFocus();
        // The watcher reformats the field as its text changes, which is why getNominalValue strips
        // commas before the amount is used.
        nominalLayout.getEditText().addTextChangedListener(new ThousandSeparatorWatcher((TextInputEditText) nominalLayout.getEditText()));

        toolbar.setTitle(R.string.topup_saldo);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        com.m23.kuotaku.utils.ThemeColors.applyActivityStatusBar(this);
        com.m23.kuotaku.utils.ThemeColors.applyToolbarStyle(this, toolbar);
        com.m23.kuotaku.utils.ThemeColors.applyInputColors(this, nominalLayout);
        com.m23.kuotaku.utils.ThemeColors.applyButtonColor(this, topupButton);
            
        topupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> errorlist = new ArrayList<>();

                if (nominalLayout.getEditText() != null) {
                    // The check uses the comma-free value, so a field that holds only commas also
                    // counts as empty.
                    if (getNominalValue().length() < 1) {
                        nominalLayout.setError(getString(R.string.nominal_tidak_boleh_kosong));
                        errorlist.add(getString(R.string.nominal_tidak_boleh_kosong));
                    }
                }

                Boolean allFieldsValid = Boolean.valueOf(errorlist.size() == 0);
                if (allFieldsValid.booleanValue()) {
                    PaymentHostFragment.PaymentMethodListener listener = new PaymentHostFragment.PaymentMethodListener() {
                        @Override
                        public void onMethodSelected(PaymentMethodModel method) {
                            // Method id "-1" skips the fee summary and calls requestTopup with -1
                            // directly.
                            if (method.getId().equals("-1")) {
                                requestTopup(TopupActivity.this, -1);
                                return;
                            }
                            
                            // The sheet gets two rows built from the same comma-free amount: the
                            // topup itself, and an admin item built from the chosen method and
                            // that amount.
                            ArrayList<PaymentItemModel> itemModels = new ArrayList<>();
                            itemModels.add(PaymentItemModel.newTopupItem(TopupActivity.this, String.valueOf(getNominalValue())));
                            itemModels.add(PaymentItemModel.newAdminItem(TopupActivity.this, method, String.valueOf(getNominalValue())));

                            new PaymentItemSheet(TopupActivity.this, itemModels, new ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    // The method id must be numeric here; otherwise
                                    // Integer.parseInt throws NumberFormatException.
                                    requestTopup(TopupActivity.this, Integer.parseInt(method.getId()));
                                }

                                @Override
                                public void onCancel() {
                                }
                            }).show();
                        }
                    };
                    
                    // The listener above runs once the user picks a method in this dialog.
                    PaymentHostFragment paymentDialog = new PaymentHostFragment(TopupActivity.this, listener);
                    FragmentManager fragmentManager = ((AppCompatActivity) paymentDialog.activity).getSupportFragmentManager();
                    paymentDialog.show(fragmentManager, "payment_method_dialog_fragment");
                }
            }
        });

        // Preset cards set plain digits. Because setText triggers the attached watcher, they are
        // formatted the same way as typed amounts.
        card50k.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nominalLayout.getEditText().setText("50000");
            }
        });

        card100k.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nominalLayout.getEditText().setText("100000");
            }
        });

        card200k.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nominalLayout.getEditText().setText("200000");
            }
        });

        card500k.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nominalLayout.getEditText().setText("500000");
            }
        });

        card1000k.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nominalLayout.getEditText().setText("1000000");
            }
        });

        card3000k.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nominalLayout.getEditText().setText("3000000");
            }
        });

        ticketAdapter = new TopupTicketAdapter(this, new TicketClickListener(this));

        ticketsRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        ticketsRecyclerView.setAdapter(ticketAdapter);
        
        // Load data from API
        new ServiceRequest(TopupActivity.this, apiService, new TopupInfoCallback(TopupActivity.this), 
                           12);
    }

    /**
     * Gets the current nominal value from input, removing thousand separators
     */
    public String getNominalValue() {
        // Every comma is removed, so a field showing "1,500,000" returns "1500000"; other
        // characters are left as they are.
        return String.valueOf(this.nominalLayout.getEditText().getText()).replace(",", "");
    }

    public static void requestTopup(TopupActivity activity, int methodeId) {
        // requestTopup is static and takes the activity, so the inner listener classes can call it
        // with TopupActivity.this. The loading dialog and method id go to TopupRequestCallback,
        // and nothing in this class dismisses the dialog.
        LoadingDialog loadingDialog = new LoadingDialog(activity, R.drawable.main_logo_light_small, "", "");
        new ApiRequest(activity.getNominalValue(), methodeId, activity, activity.apiService, new TopupRequestCallback(activity, loadingDialog, methodeId));
    }
}
