package app.transaksi;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.KategoriMenuModel;
import com.m23.kuotaku.widgets.edittext.TujuanTransaksiEditText;

/**
 * Base of the fragments where the destination number is typed: the host context, the menu, the
 * root view and the number field, and the wiring of the number field's saved numbers. (Fragments
 * that keep their number field under another name pass it to setupView.)
 */
public class BaseTransactionFragment extends Fragment {
    public Context context;
    public KategoriMenuModel menu;
    public View rootView;
    public TextInputLayout inputLayout;

    /**
     * setupView for the number field inputLayout.
     */
    public void setupView() {
        setupView(inputLayout);
    }

    /**
     * Called last in onCreateView with the number field (its edit text is a
     * TujuanTransaksiEditText): the field's start icon opens the numbers saved for the menu
     * (getResellerNomorTujuan), and picking one fills the field.
     */
    public void setupView(TextInputLayout nomorField) {
        TujuanTransaksiEditText nomorEditText = (TujuanTransaksiEditText) nomorField.getEditText();
        nomorEditText.attachSavedNomor(requireActivity(), menu);
        nomorField.setStartIconDrawable(R.drawable.ic_nomor_tersimpan);
        nomorField.setStartIconContentDescription(R.string.nomor_tersimpan);
        nomorField.setStartIconOnClickListener(view -> nomorEditText.showSavedNomor());
    }
}
