/*
 * Reuses NomorInputBinding for the ppob number screen with the TextInputLayout nomor_input_text,
 * plus an inflate factory.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import com.m23.kuotaku.R;

/** Hand-written binding for res/layout/transaksi_fragment_nomor_ppob.xml: the number field, bound to VoucherViewModel.nomor. */
public class TransaksiFragmentNomorPpobBinding extends NomorInputBinding {

    public TransaksiFragmentNomorPpobBinding(@Nullable DataBindingComponent component, View root) {
        super(component, root, R.id.nomor_input_text);
    }

    public static TransaksiFragmentNomorPpobBinding inflate(LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates transaksi_fragment_nomor_ppob and returns its binding; a layout mapped to
        // another class fails the cast to this one.
        return DataBindingUtil.inflate(inflater, R.layout.transaksi_fragment_nomor_ppob, parent, attachToParent);
    }
}
