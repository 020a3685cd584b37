/*
 * Runs the voucher purchase screen, where the user enters destinations as a list or as a number
 * range, then picks an operator and a product. onCreate reads the menu from the launching intent
 * and adds the destination input fragment. Depending on the menu type, it then loads either a
 * product list for the menu's single operator or an operator list first. Picking a product turns
 * the view model's input into one destination string and a count, checks the count against the
 * menu's maximum, then opens the payment method dialog. The chosen method creates a
 * TransactionController and its PIN dialog, and the PIN result comes back through onPinResult,
 * which needs that controller to be set already.
 */
package com.m23.kuotaku.activity.transaksi;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.KategoriMenuModel;
import com.m23.kuotaku.models.objects.OperatorModel;
import com.m23.kuotaku.models.objects.ProductModel;
import com.m23.kuotaku.utils.ThemeColors;

import base.BaseActivity;

import app.payment.PurchaseFlow;
import app.payment.TransactionController;
import app.transaksi.NomorVoucherFragment;
import app.transaksi.PilihOperatorFragment;
import app.transaksi.PilihProdukFragment;

import dialog.SimpleAlertDialog;

import pin.PinResult;

import com.m23.kuotaku.app.listeners.OperatorSelectListener;
import com.m23.kuotaku.app.listeners.PaymentListener;

import com.m23.kuotaku.app.core.AppContainer;

import app.viewmodel.VoucherViewModel;

import java.math.BigInteger;

public class TransaksiVoucherActivity extends BaseActivity implements
        OperatorSelectListener,
        PilihOperatorFragment.OnOperatorSelectedListener,
        PaymentListener,
        NomorVoucherFragment.TabSelectListener {

    /**
     * Destination input fragment, added once in onCreate into inputContainer and kept there while
     * the selection fragments below it change.
     */
    public NomorVoucherFragment productFragment;
    public FrameLayout inputContainer;
    public KategoriMenuModel kategoriMenu;
    public Fragment currentFragment;
    public VoucherViewModel viewModel;
    /**
     * Null until a payment method is chosen in onProductSelected; each new purchase replaces it.
     */
    public TransactionController transactionProcessor;

    /**
     * Tab index from NomorVoucherFragment: 0 selects the list of numbers and any other value
     * selects the range; the screen starts in list mode.
     */
    public int inputMode = 0;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaksi_voucher);
        ThemeColors.applyActivityStatusBar(this);

        // The launching intent must carry a KategoriMenuModel under "menu", since getType and
        // getNama are called on it directly below.
        this.kategoriMenu = getIntent().getParcelableExtra("menu");
        fragmentContainer = findViewById(R.id.fragment_container);
        toolbar = findViewById(R.id.topAppBar);
        inputContainer = findViewById(R.id.input_container);

        viewModel = new ViewModelProvider(this).get(VoucherViewModel.class);

        ThemeColors.applyToolbarStyle(this, toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        // The input fragment gets the same menu through its arguments.
        productFragment = new NomorVoucherFragment();
        Bundle inputArgs = new Bundle();
        inputArgs.putParcelable("menu", kategoriMenu);
        productFragment.setArguments(inputArgs);
        getSupportFragmentManager()
                .beginTransaction()
                .add(inputContainer.getId(), productFragment)
                .commit();

        switch (kategoriMenu.getType()) {
            // Type 80 skips the operator choice and uses the menu's first operator id, so its
            // operator list must not be empty.
            case 80: {
                // single operator menu: go straight to that operator's products
                String operatorId = kategoriMenu.getOperators().get(0);
                Fragment fragment = new PilihProdukFragment();
                Bundle args = new Bundle();
                // onOperatorSelected sets these same argument keys, so both paths must keep them
                // identical.
                args.putString("operatorid", operatorId);
                args.putParcelable("menu", kategoriMenu);
                fragment.setArguments(args);
                currentFragment = fragment;
                break;
            }
            case 81: {
                this.currentFragment = PilihOperatorFragment.newInstance(kategoriMenu);
                break;
            }
        }

        // Any menu type other than 80 or 81 leaves currentFragment null, so only the input
        // fragment is shown.
        if (currentFragment != null) {
            loadFragment(currentFragment, kategoriMenu.getNama());
        }

        AppContainer.getInstance(this);
    }

    @Override
    public void onOperatorSelected(OperatorModel operator) {
        String operatorId = operator.getOperatorid();
        Fragment fragment = new PilihProdukFragment();
        Bundle args = new Bundle();
        args.putString("operatorid", operatorId);
        args.putParcelable("menu", this.kategoriMenu);
        fragment.setArguments(args);
        this.currentFragment = fragment;
        pushFragment(fragment, operator.getOperatornama());
    }

    @Override
    public void onPinResult(PinResult pinResult) {
        if (this.transactionProcessor != null) {
            this.transactionProcessor
                    .processPayment(pinResult, (status, message, balance, trxId, product, operator) -> {
                        // status 2 keeps the screen open
                        if (status != 2) {
                            this.finish();
                        }
                    });
        }
    }

    @Override
    public void onTabSelected(int tabPosition) {
        // This value is only read when a product is picked, so the tab showing at that moment
        // decides the input mode.
        this.inputMode = tabPosition;
    }

    @Override
    public void onProductSelected(ProductModel product, OperatorModel operator) {
        String destinationNumber = "";

        int amount = 0;

        // 9: list of numbers, 99: range of numbers
        int type = 9;
        // An empty destination list gives amount 0 and an empty destination string, and that count
        // passes the maximum check below.
        if (inputMode == 0) {
            amount = this.viewModel.destinations.size();
            Iterable<String> numbers = this.viewModel.destinations;

            destinationNumber = TextUtils.join("{&23}", numbers);
        }

        else {
            // Both range ends must be non-null and non-empty before any parsing happens.
            if (this.viewModel.rangeStart == null || this.viewModel.rangeStart.equals("") || this.viewModel.rangeEnd == null || this.viewModel.rangeEnd.equals("")) {

                new SimpleAlertDialog(this, R.drawable.alert_image, getString(R.string.tujuan_belum_diisi), getString(R.string.silahkan_lengkapi_tujuan));
                return;
            }

            try {
                // Text that is not an integer makes BigInteger throw, and the catch below turns
                // that into the invalid-range dialog.
                BigInteger from = new BigInteger(this.viewModel.rangeStart);
                BigInteger until = new BigInteger(this.viewModel.rangeEnd);
                // Inclusive count of the range, e.g. 100 to 104 gives 5. A count beyond int range
                // makes parseInt throw, and that lands in the invalid-range dialog below; an end
                // before the start gets the same dialog here.
                amount = Integer.parseInt(String.valueOf((until.add(BigInteger.ONE)).subtract(from)));
                if (amount < 1) {
                    new SimpleAlertDialog(this, R.drawable.alert_image, getString(R.string.tujuan_salah), getString(R.string.gagal_memproses_jangka_tujuan));
                    return;
                }
                // The ends are sent as typed rather than as the parsed numbers, so leading zeros
                // such as the one in 0812 are kept.
                destinationNumber = String.format("%s{&23}%s", this.viewModel.rangeStart, this.viewModel.rangeEnd);
                type = 99;
            } catch (Exception e) {
                e.printStackTrace();
                new SimpleAlertDialog(this, R.drawable.alert_image, getString(R.string.tujuan_salah), getString(R.string.gagal_memproses_jangka_tujuan));
                return;
            }
        }

        // A maximum of 0 means no limit. With a maximum of 10, eleven destinations show the dialog
        // naming 10.
        if (this.kategoriMenu.getMassal_max() != 0 && amount > this.kategoriMenu.getMassal_max()) {
            new SimpleAlertDialog(this, R.drawable.alert_image, getString(R.string.maximal_tujuan), getString(R.string.maximal_tujuan_adalah) + " " + String.valueOf(this.kategoriMenu.getMassal_max()));
            return;
        }

        // Effectively final copies, so the payment lambda can capture them.
        String finalDestinationNumber = destinationNumber;
        int finalType = type;
        new PurchaseFlow<>(product, operator, amount, this, paymentMethod -> {
            // Kept in a field so onPinResult can reach it once the PIN dialog returns a
            // result.
            TransaksiVoucherActivity.this.transactionProcessor = new TransactionController(finalDestinationNumber, product, TransaksiVoucherActivity.this.kategoriMenu, paymentMethod, 1, finalType, 0, TransaksiVoucherActivity.this);
            // The PIN dialog is shown only after the field is set, so the result handled in
            // onPinResult goes to this controller.
            TransaksiVoucherActivity.this.transactionProcessor.showPinDialog();
        }).showPaymentMethodDialog();
    }
}
