package databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.m23.kuotaku.R;

/** Hand-written binding for res/layout/transaksi_fragment_nomor_single.xml: the number field, bound to VoucherViewModel.nomor. */
public class TransaksiFragmentNomorSingleBinding extends NomorInputBinding {

    public TransaksiFragmentNomorSingleBinding(@Nullable DataBindingComponent component, View root) {
        super(component, root, R.id.nomor_input_text);
    }
}
