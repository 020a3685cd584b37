package com.m23.kuotaku.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.d0_2;
import androidx.fragment.app.n_2;
import androidx.lifecycle.e0_2;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.m23.kuotaku.R;
import com.m23.kuotaku.utils.ThemeColors;

import viewmodels.PaymentDetailViewModel;

import guides.PaymentGuideDialog;

import observers.PaymentStatusObserver;

import bindings.PaymentDetailBinding;

import guides.AtmGuideDialog;
import guides.MinimarketGuideDialog;
import guides.QrisGuideDialog;
import guides.VirtualAccountGuideDialog;

import network.AppContainer;

/**
 * Shows one payment, identified by the "paymentid" extra. Without the extra the activity finishes.
 */
public class PaymentDetailActivity  extends f.d_2 {

    public MaterialToolbar toolbar;
    public MaterialButton guideButton;
    public FrameLayout detailContainer;
    public PaymentDetailViewModel viewModel;
    public PaymentDetailBinding binding;

    public n_2 fragmentManager;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = (PaymentDetailBinding) androidx.databinding.d_2.d(this, R.layout.activity_payment_detail);

        View view = binding.t0_3;
        binding.G0(this);
        viewModel = new e0_2(this).a(PaymentDetailViewModel.class);

        binding.setViewModel(viewModel);

        detailContainer = view.findViewById(R.id.fragment_detail);
        guideButton = view.findViewById(R.id.button_panduan_pembayaran);

        if (getIntent().hasExtra("paymentid")){
            viewModel.paymentId = getIntent().getExtras().getString("paymentid");
        } else {
            finish();
        }

        toolbar = view.findViewById(R.id.topAppBar);
        toolbar.setTitle("Detail Pembayaran");

        AppContainer.of(this);

        ThemeColors.applyActivityStatusBar(this);
        ThemeColors.applyToolbarStyle(this, toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        toolbar.setOnMenuItemClickListener(new Toolbar.f_2() {
            @Override
            public void onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_refresh:
                        viewModel.refresh();
                        break;
                }
            }
        });

        // refresh starts loading the payment, and PaymentStatusObserver receives each result for
        // this screen.
        viewModel.refresh();
        viewModel.paymentData.e(this, new PaymentStatusObserver(this));

        guideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentGuideDialog fragment;
                int paymentMethod = -1;
                // Method ids are compared as strings. "1" leads to the ATM guide, "4" to QRIS, "5"
                // to minimarket and "6" to virtual account. "2", "3" and unknown ids reach no case
                // below, so the button does nothing.
                switch (viewModel.paymentData.d().getMethod().getId()) {
                    case "1":
                        paymentMethod = 0;
                        break;
                    case "2":
                        paymentMethod = 4;
                        break;
                    case "3":
                        paymentMethod = 5;
                        break;
                    case "4":
                        paymentMethod = 1;
                        break;
                    case "5":
                        paymentMethod = 2;
                        break;
                    case "6":
                        paymentMethod = 3;
                        break;
                }

                switch (paymentMethod) {
                    case 0:
                        fragment = new AtmGuideDialog();
                        showGuideFragment(PaymentDetailActivity.this, fragment);
                        break;

                    case 1:
                        fragment = new QrisGuideDialog();
                        showGuideFragment(PaymentDetailActivity.this, fragment);
                        break;

                    case 2:
                        fragment = new MinimarketGuideDialog();
                        showGuideFragment(PaymentDetailActivity.this, fragment);
                        break;

                    case 3:
                        fragment = new VirtualAccountGuideDialog();
                        showGuideFragment(PaymentDetailActivity.this, fragment);
                        break;
                }
            }
        });
    }

    /**
     * Stops the countdown so it does not keep ticking after the screen is gone. Any exception is
     * ignored.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        try {
            if (viewModel != null && viewModel.countDownTimer != null) {
                viewModel.countDownTimer.cancel();
            }
        } catch (Exception e) {
            // skip
        }
    }

    /**
     * Shows the guide as a dialog under the tag "guide".
     */
    public static void showGuideFragment (final PaymentDetailActivity activity, final PaymentGuideDialog fragment) {
        androidx.fragment.app.d0_2 transaction = activity.S();
        androidx.fragment.app.a_2 trx = new androidx.fragment.app.a_2(transaction);

        trx.f = 4097;
        fragment.l0(trx, "guide");
    }
}
