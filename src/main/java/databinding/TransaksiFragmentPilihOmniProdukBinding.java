package databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** Hand-written binding for res/layout/transaksi_fragment_pilih_omni_produk.xml: the destination number above the products. */
public class TransaksiFragmentPilihOmniProdukBinding extends NomorTextBinding {

    public TransaksiFragmentPilihOmniProdukBinding(@Nullable DataBindingComponent component, View root) {
        super(component, root);
    }
}
