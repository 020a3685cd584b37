package databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** Hand-written binding for res/layout/transaksi_fragment_pilih_hvc_produk.xml: the destination number above the products. */
public class TransaksiFragmentPilihHvcProdukBinding extends NomorTextBinding {

    public TransaksiFragmentPilihHvcProdukBinding(@Nullable DataBindingComponent component, View root) {
        super(component, root);
    }
}
