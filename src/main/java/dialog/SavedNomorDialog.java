/*
 * Holds the state of the saved-number bottom sheet for one kategori. SavedNomorDialogShower fills
 * the view fields and the adapter, and the adapter callback later reads the listener, list and
 * context from here.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.m23.kuotaku.models.objects.KategoriMenuModel;
import com.m23.kuotaku.models.objects.ResellerNomorTujuanModel;
import com.m23.kuotaku.widgets.edittext.NomorPickDialogListener;

import java.util.ArrayList;

import app.adapters.SavedNomorNamaAdapter;

public final class SavedNomorDialog {
    public Dialog dialog;
    public Context context;
    public KategoriMenuModel kategori;
    public SavedNomorListener listener;
    public SavedNomorNamaAdapter adapter;
    public RecyclerView recyclerView;
    public TextView titleView;
    public ImageButton closeButton;
    /**
     * The same list object is handed to the adapter when the sheet is built.
     */
    public ArrayList<ResellerNomorTujuanModel> nomorList;

    /**
     * Has no methods; the stored listener is cast to NomorPickDialogListener wherever it is used.
     */
    public interface SavedNomorListener {
    }

    /**
     * The raw ArrayList is stored unchecked, so its elements must be ResellerNomorTujuanModel for
     * the typed field to hold.
     */
    public SavedNomorDialog(Context context, KategoriMenuModel kategori, ArrayList nomorList, NomorPickDialogListener listener) {
        this.context = context;
        this.listener = listener;
        this.nomorList = nomorList;
        this.kategori = kategori;
    }
}
