/*
 * Reuses NomorInputBinding with the TextInputLayout input_nomor, so this screen's number field
 * shares the text typed on the other transaction screens.
 */
package databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.m23.kuotaku.R;

/** Hand-written binding for res/layout/transaksi_fragment_nominal_single_produk.xml: the number field, bound to VoucherViewModel.nomor. */
public class TransaksiFragmentNominalSingleProdukBinding extends NomorInputBinding {

    public TransaksiFragmentNominalSingleProdukBinding(@Nullable DataBindingComponent component, View root) {
        super(component, root, R.id.input_nomor);
    }
}
