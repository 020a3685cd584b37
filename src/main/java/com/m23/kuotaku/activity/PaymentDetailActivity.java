/*
 * Shows the details and status of one payment named by the "paymentid" extra, with the layout
 * data-bound to a PaymentDetailViewModel. refresh() fills the view model at start and again from
 * the toolbar refresh item. Its paymentData LiveData drives a PaymentStatusObserver. The guide
 * button turns the loaded payment method into one of the guide dialogs, and onDestroy cancels the
 * view model's countdown timer.
 */
package com.m23.kuotaku.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.m23.kuotaku.R;
import com.m23.kuotaku.utils.ThemeColors;

import viewmodels.PaymentDetailViewModel;

import guides.PaymentGuideDialog;

import observers.PaymentStatusObserver;

import databinding.ActivityPaymentDetailBinding;

import guides.AtmGuideDialog;
import guides.MinimarketGuideDialog;
import guides.QrisGuideDialog;
import guides.VirtualAccountGuideDialog;

import com.m23.kuotaku.app.core.AppContainer;

public class PaymentDetailActivity  extends AppCompatActivity {

    public MaterialToolbar toolbar;
    public MaterialButton guideButton;
    public FrameLayout detailContainer;
    public PaymentDetailViewModel viewModel;
    public ActivityPaymentDetailBinding binding;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflates the layout and sets it as content; setLifecycleOwner lets bound LiveData update
        // the views only while this activity is active.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_payment_detail);

        View view = binding.getRoot();
        binding.setLifecycleOwner(this);
        viewModel = new ViewModelProvider(this).get(PaymentDetailViewModel.class);

        binding.setViewModel(viewModel);

        detailContainer = view.findViewById(R.id.fragment_detail);
        guideButton = view.findViewById(R.id.button_panduan_pembayaran);

        // finish() only schedules closing, so without the extra the rest of onCreate still runs
        // with paymentId unset.
        if (getIntent().hasExtra("paymentid")){
            viewModel.paymentId = getIntent().getExtras().getString("paymentid");
        } else {
            finish();
        }

        toolbar = view.findViewById(R.id.topAppBar);
        toolbar.setTitle("Detail Pembayaran");

        AppContainer.getInstance(this);

        ThemeColors.applyActivityStatusBar(this);
        ThemeColors.applyToolbarStyle(this, toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only the refresh item has an action, but every item click is reported as consumed.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_refresh:
                        viewModel.refresh();
                        break;
                }
                return true;
            }
        });

        // refresh() runs before the observer is attached; LiveData delivers its latest value to a
        // newly attached active observer, so an early value still reaches it.
        viewModel.refresh();
        viewModel.paymentData.observe(this, new PaymentStatusObserver(this));

        guideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentGuideDialog fragment;
                int paymentMethod = -1;
                // Method ids are compared as strings, by the detail kinds of UserSessionResponse:
                // "1" to "3" (bank transfer) lead to the ATM guide, "4" (Mandiri bill) and "5"
                // (Permata) to virtual account, "6" to QRIS. Unknown ids (and a tap before the
                // first load) do nothing.
                if (viewModel.paymentData.getValue() == null) return;
                // A switch on a String compares with equals, e.g. id "4" sets paymentMethod to 3,
                // which opens the virtual account guide below.
                switch (viewModel.paymentData.getValue().getMethod().getId()) {
                    case "1":
                        paymentMethod = 0;
                        break;
                    case "2":
                        paymentMethod = 0;
                        break;
                    case "3":
                        paymentMethod = 0;
                        break;
                    case "4":
                        paymentMethod = 3;
                        break;
                    case "5":
                        paymentMethod = 3;
                        break;
                    case "6":
                        paymentMethod = 1;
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

    @Override
    public final void onDestroy() {
        super.onDestroy();
        try {
            // The null checks cover a destroy before the view model or timer exists, and any
            // exception from cancel is ignored.
            if (viewModel != null && viewModel.countDownTimer != null) {
                viewModel.countDownTimer.cancel();
            }
        } catch (Exception e) {
            // skip
        }
    }

    /**
     * The transaction is passed to show() with the tag "guide" and is not committed here; the open
     * transition is set on it first.
     */
    public static void showGuideFragment (final PaymentDetailActivity activity, final PaymentGuideDialog fragment) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragment.show(transaction, "guide");
    }
}
