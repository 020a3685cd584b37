/*
 * Holds the state of the rename sheet for one saved number. NomorEditDialogShower fills in the
 * views and shows the sheet, and a NomorEditCallback receives the updated list.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.m23.kuotaku.models.objects.KategoriMenuModel;
import com.m23.kuotaku.models.objects.ResellerNomorTujuanModel;

public final class NomorEditDialog
{
    public Dialog dialog;
    public Context context;
    public ResellerNomorTujuanModel nomor;
    public KategoriMenuModel kategori;
    public TextInputLayout namaInput;
    public TextInputLayout nomorInput;
    /**
     * Typed to the empty NomorEditListener, but NomorEditDialogShower casts it back to
     * NomorEditCallback before use.
     */
    public NomorEditListener listener;
    public MaterialButton okButton;
    public MaterialButton cancelButton;

    /**
     * Has no methods; it only lets NomorEditCallback be stored in the listener field.
     */
    public interface NomorEditListener
    {
    }

    public NomorEditDialog(Context context, KategoriMenuModel kategori, ResellerNomorTujuanModel nomor, NomorEditCallback listener) {
        this.context = context;
        this.listener = listener;
        this.nomor = nomor;
        this.kategori = kategori;
    }
}
