/*
 * Reuses NomorInputBinding for the product-picking number screen with the TextInputLayout
 * input_nomor, and offers an inflate factory.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import com.m23.kuotaku.R;

/** Hand-written binding for res/layout/transaksi_fragment_nomor_pilih_produk.xml: the number field, bound to VoucherViewModel.nomor. */
public class TransaksiFragmentNomorPilihProdukBinding extends NomorInputBinding {

    public TransaksiFragmentNomorPilihProdukBinding(@Nullable DataBindingComponent component, View root) {
        super(component, root, R.id.input_nomor);
    }

    public static TransaksiFragmentNomorPilihProdukBinding inflate(LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // When attachToParent is false, parent only supplies layout parameters and the root is
        // left unattached.
        return DataBindingUtil.inflate(inflater, R.layout.transaksi_fragment_nomor_pilih_produk, parent, attachToParent);
    }
}
