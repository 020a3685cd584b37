/*
 * Reacts to the actions offered on each row of the saved-number list. A selection writes the
 * number into the field the list was opened from. An edit opens the rename sheet, and a delete
 * asks for confirmation first. It reaches the dialog through the shower it was built with, and
 * keeps the request queue for the delete request.
 */
package dialog;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.RequestQueue;
import com.m23.kuotaku.models.objects.ResellerNomorTujuanModel;
import com.m23.kuotaku.widgets.edittext.NomorPickDialogListener;
import com.m23.kuotaku.widgets.edittext.TujuanTransaksiEditText;

import app.adapters.SavedNomorNamaAdapter;

public final class SavedNomorAdapterCallback implements SavedNomorNamaAdapter.OnNomorActionListener
{
    public final SavedNomorDialogShower shower;
    public final RequestQueue apiService;

    public SavedNomorAdapterCallback(SavedNomorDialogShower shower, RequestQueue apiService) {
        this.shower = shower;
        this.apiService = apiService;
    }

    /**
     * A tap on a row puts its number into the field the dialog was opened from, then closes the
     * dialog.
     */
    @Override
    public void onNomorSelected(String nomor) {
        // The cast requires the saved-number dialog's listener to be a NomorPickDialogListener.
        NomorPickDialogListener listener = (NomorPickDialogListener) shower.holder.listener;
        TujuanTransaksiEditText editText = listener.parent.grandParent.host.editText;
        editText.setText(nomor);
        // Moves the cursor to the end of the newly set number.
        editText.setSelection(editText.length());
        shower.holder.dialog.dismiss();
    }

    /**
     * Opens the rename sheet; NomorEditCallback takes the list the server sends back.
     */
    @Override
    public void onNomorEdit(ResellerNomorTujuanModel nomorItem) {
        // The rename sheet gets the dialog's kategori and context; this callback rides inside
        // NomorEditCallback so the result can reach both lists.
        NomorEditDialog editDialog = new NomorEditDialog(shower.holder.context, shower.holder.kategori, nomorItem, new NomorEditCallback(this));
        ((Activity) shower.holder.context).runOnUiThread(new NomorEditDialogShower(editDialog));
    }

    /**
     * Asks before deleting; NomorDeleteClickListener deletes on OK.
     */
    @Override
    public void onNomorDelete(ResellerNomorTujuanModel nomorItem) {
        // OK hands the item to NomorDeleteClickListener; the cancel button just closes the prompt.
        new AlertDialog.Builder(shower.holder.context)
                .setTitle("Hapus Nomor")
                .setMessage("Hapus " + nomorItem.getNama() + " (" + nomorItem.getNomor() + ") dari nomor tersimpan?")
                .setPositiveButton("Hapus", new NomorDeleteClickListener(this, nomorItem))
                .setNegativeButton("Batal", new DismissClickListener())
                .show();
    }
}
