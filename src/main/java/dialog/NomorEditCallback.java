/*
 * Receives the number list the server returns after a rename and spreads it to both places that
 * show saved numbers. It replaces the lists in the saved-number dialog and in the
 * transaction-target field. It then resets both adapters and posts their redraws to the UI thread.
 */
package dialog;

import android.app.Activity;

import com.m23.kuotaku.models.objects.ResellerNomorTujuanModel;
import com.m23.kuotaku.widgets.edittext.NomorPickDialogListener;
import com.m23.kuotaku.widgets.edittext.SavedNomorUpdatedRunnable;

import java.util.ArrayList;

import app.adapters.SavedNomorAdapter;
import app.adapters.SavedNomorNamaAdapter;

public final class NomorEditCallback implements NomorEditDialog.NomorEditListener
{
    public final SavedNomorAdapterCallback callback;

    public NomorEditCallback(SavedNomorAdapterCallback callback) {
        this.callback = callback;
    }


    /**
     * The same list object becomes the dialog's list, the field's list and both adapters' lists,
     * so a later change to one is seen by all four.
     */
    public final void onNomorListUpdated(ArrayList<ResellerNomorTujuanModel> nomorList) {
        SavedNomorDialog holder = callback.shower.holder;
        holder.nomorList = nomorList;
        NomorPickDialogListener listener = (NomorPickDialogListener) callback.shower.holder.listener;
        listener.parent.grandParent.host.editText.savedNomorList = nomorList;
        SavedNomorAdapter editTextAdapter = listener.parent.grandParent.host.editText.savedNomorAdapter;
        editTextAdapter.nomorList = nomorList;
        editTextAdapter.loading = false;
        Activity activity = (Activity) listener.parent.grandParent.host.activity;

        // The field's adapter is updated before this runnable is posted, so the runnable works
        // with the new list.
        activity.runOnUiThread(new SavedNomorUpdatedRunnable(listener));

        SavedNomorNamaAdapter savedNomorNamaAdapter = holder.adapter;
        savedNomorNamaAdapter.nomorList = holder.nomorList;
        savedNomorNamaAdapter.loading = false;

        ((Activity) holder.context).runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // This redraws the dialog's adapter, which was given holder.nomorList just above.
                NomorEditCallback.this.callback.shower.holder.adapter.refresh();
            }
        });

    }
}
