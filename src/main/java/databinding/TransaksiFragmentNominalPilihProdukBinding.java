package databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.m23.kuotaku.R;

/** Hand-written binding for res/layout/transaksi_fragment_nominal_pilih_produk.xml: the number field, bound to VoucherViewModel.nomor. */
public class TransaksiFragmentNominalPilihProdukBinding extends NomorInputBinding {

    public TransaksiFragmentNominalPilihProdukBinding(@Nullable DataBindingComponent component, View root) {
        super(component, root, R.id.input_nomor);
    }
}
