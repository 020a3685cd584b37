package databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.m23.kuotaku.R;

/** Hand-written binding for res/layout/transaksi_fragment_nomor_produk.xml: the number field, bound to VoucherViewModel.nomor. */
public class TransaksiFragmentNomorProdukBinding extends NomorInputBinding {

    public TransaksiFragmentNomorProdukBinding(@Nullable DataBindingComponent component, View root) {
        super(component, root, R.id.nomor_input_text);
    }
}
