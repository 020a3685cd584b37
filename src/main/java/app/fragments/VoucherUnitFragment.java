package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.c1;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.q_2;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.VoucherInputAdapter;

import app.payment.VoucherSelectionListener;

import viewmodels.VoucherViewModel;

import com.google.android.material.button.MaterialButton;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.KategoriMenuModel;
import com.m23.kuotaku.utils.ThemeColors;

import scanner.ScanContract;

import java.util.ArrayList;

import listeners.VoucherInputListener;

/**
 * Holds a growing list of voucher number inputs. It starts with one empty row, and the button adds
 * more.
 */
public class VoucherUnitFragment extends Fragment {


    /*Components*/
    public RecyclerView voucherRecycler;
    public MaterialButton addButton;
    public VoucherInputAdapter adapter;
    public Context context;

    /*View Model*/
    public VoucherViewModel viewModel;


    /*Scan*/
    public q_2 scanLauncher;
    /*Constants*/
    public static final int DEFAULT_TYPE = 0;


    @Override
    public void y(Bundle savedInstanceState) {
        super.y(savedInstanceState);
        if (this.i != null) {
            KategoriMenuModel menu = this.i.getParcelable("menu");
        }
    }

    public VoucherUnitFragment() {
        super();
        // The scan callback uses viewModel and adapter, which are only assigned in onCreateView.
        // The result goes into viewModel.startNumber and refers to row 0, one item.
        scanLauncher = X(result -> {
            if (result != null) {
                viewModel.startNumber = result;
                adapter.c.c(0, 1);
            }
        }, new ScanContract());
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

        viewModel = new ViewModelProvider(Y()).get(VoucherViewModel.class);


        ThemeColors.applyButtonColor(context, addButton);

        // The adapter starts from an empty list, and both listeners are empty implementations.
        adapter = new VoucherInputAdapter(new ArrayList<>(), context, new VoucherInputListener() {
        }, new VoucherSelectionListener() {
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // append an empty input row and notify the insertion
                adapter.numbers.add("");
                // The index is size - 1 after the add, so it points at the new row. With one row
                // already present, a tap adds at index 1.
                adapter.c.c(adapter.numbers.size() - 1, 1);
            }
        });
        c1.g(1, voucherRecycler);
        voucherRecycler.setAdapter(adapter);

        // Seeds one empty row so the first display is never empty. Each view creation builds a new
        // adapter, so this row is always at index 0.
        adapter.numbers.add("");
        adapter.c.c(adapter.numbers.size() - 1, 1);
        return layout;
    }

}
