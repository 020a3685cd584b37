package app.fragments;

import java.util.ArrayList;

import com.m23.kuotaku.app.listeners.VoucherInputListener;

/**
 * Keeps the unit tab's typed voucher numbers in the shared view model, where the host reads them
 * as the destinations. Empty rows are left out.
 */
public final class VoucherInputHandler implements VoucherInputListener {
    public final VoucherUnitFragment fragment;

    public VoucherInputHandler(VoucherUnitFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChange(ArrayList<String> values) {
        ArrayList<String> destinations = new ArrayList<>();
        for (String value : values) {
            if (value != null && !value.trim().isEmpty()) {
                destinations.add(value.trim());
            }
        }
        fragment.viewModel.destinations = destinations;
    }
}
