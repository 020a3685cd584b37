/*
 * Collects a list of single voucher numbers, one per row of a VoucherInputAdapter, with an add
 * button for more rows and a barcode scan for each row. Both the view model and the adapter
 * handlers are wired up in onCreateView, after the scan launcher is registered in the constructor.
 * The view opens with one empty row, and a scan result overwrites the row at the adapter's
 * focusedIndex.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.activity.result.ActivityResultLauncher;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.VoucherInputAdapter;

import app.viewmodel.VoucherViewModel;

import com.google.android.material.button.MaterialButton;
import com.m23.kuotaku.R;
import com.m23.kuotaku.utils.ThemeColors;

import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;

import java.util.ArrayList;

public class VoucherUnitFragment extends Fragment {


    /*Components*/
    public RecyclerView voucherRecycler;
    public MaterialButton addButton;
    public VoucherInputAdapter adapter;
    public Context context;

    /*View Model*/
    public VoucherViewModel viewModel;


    /*Scan*/
    public ActivityResultLauncher<ScanOptions> scanLauncher;
    /*Constants*/
    public static final int DEFAULT_TYPE = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public VoucherUnitFragment() {
        super();
        // The scan callback uses adapter, which is only assigned in onCreateView.
        // The result goes into the row whose scan icon was tapped.
        scanLauncher = registerForActivityResult(new ScanContract(), result -> {
            if (result.getContents() != null) {
                // focusedIndex must be a valid row index at this point, or set throws. Notifying a
                // range of one item redraws only that row, so it shows the scanned text.
                adapter.values.set(adapter.focusedIndex, result.getContents());
                adapter.notifyItemRangeChanged(adapter.focusedIndex, 1);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_voucher_input_unit, container, false);

        voucherRecycler = layout.findViewById(R.id.voucher_input_recycler_view);
        addButton = layout.findViewById(R.id.voucher_add_input_btn);

        // Both voucher fragments get VoucherViewModel from the host activity, so inside one
        // activity they share the same instance.
        viewModel = new ViewModelProvider(requireActivity()).get(VoucherViewModel.class);


        ThemeColors.applyButtonColor(context, addButton);

        // The adapter starts from an empty list. Edits reach viewModel.destinations, and a scan
        // icon launches the scanner.
        adapter = new VoucherInputAdapter(new ArrayList<>(), context, new VoucherInputHandler(this), new VoucherScanHandler(this));
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // append an empty input row and notify the insertion
                adapter.values.add("");
                // With two rows, the add makes the size 3 and the insert is reported at position
                // 2.
                adapter.notifyItemRangeInserted(adapter.values.size() - 1, 1);
            }
        });
        voucherRecycler.setLayoutManager(new LinearLayoutManager(context));
        voucherRecycler.setAdapter(adapter);

        // Seeding one empty row makes the list open with a row ready to fill; the size becomes 1
        // and the insert is reported at position 0.
        adapter.values.add("");
        adapter.notifyItemRangeInserted(adapter.values.size() - 1, 1);
        return layout;
    }

}
