/*
 * Handles the confirm button of the delete prompt for one saved number. It starts the delete
 * request and then, without waiting for the reply, removes the number from the transaction-target
 * field's saved list and from the saved-number dialog's list. It hands each shortened list to that
 * list's adapter and posts the redraw to the UI thread.
 */
package dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import app.adapters.SavedNomorAdapter;
import app.adapters.SavedNomorNamaAdapter;
import app.network.request.AccountRequest;
import com.m23.kuotaku.models.objects.ResellerNomorTujuanModel;
import com.m23.kuotaku.widgets.edittext.NomorPickDialogListener;
import com.m23.kuotaku.widgets.edittext.SavedNomorRemovedRunnable;
import com.m23.kuotaku.widgets.edittext.TujuanTransaksiEditText;

public final class NomorDeleteClickListener implements DialogInterface.OnClickListener
{
    public final SavedNomorAdapterCallback callback;
    public final ResellerNomorTujuanModel nomor;

    public NomorDeleteClickListener(SavedNomorAdapterCallback callback, ResellerNomorTujuanModel nomor) {
        this.callback = callback;
        this.nomor = nomor;
    }


    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // NomorDeleteCallback ignores the reply, so the local removal below goes ahead whatever
        // the server answers.
        new AccountRequest(this.nomor.getId(), this.callback.shower.holder.context, this.callback.apiService, new NomorDeleteCallback(), 14);

        // The cast requires the saved-number dialog to have been built with a
        // NomorPickDialogListener, which SavedNomorDialog's constructor takes.
        NomorPickDialogListener listener = (NomorPickDialogListener) this.callback.shower.holder.listener;

        listener.parent.grandParent.host.editText.savedNomorList.remove(this.nomor);
        // The empty view is only shown here, once the field's list reaches size 0; it is never
        // hidden in this method.
        if (listener.parent.grandParent.host.editText.savedNomorList.size() == 0)
        {
            listener.parent.grandParent.host.emptyView.setVisibility(View.VISIBLE);
        }

        TujuanTransaksiEditText editText = listener.parent.grandParent.host.editText;
        SavedNomorAdapter editTextAdapter = editText.savedNomorAdapter;
        // List and loading flag are set before the runnable is posted, so the redraw sees the
        // shortened list.
        editTextAdapter.nomorList = editText.savedNomorList;
        editTextAdapter.loading = false;
        Activity activity = (Activity) listener.parent.grandParent.host.activity;

        activity.runOnUiThread(new SavedNomorRemovedRunnable(listener));

        callback.shower.holder.nomorList.remove(this.nomor);

        SavedNomorDialog holder = callback.shower.holder;
        SavedNomorNamaAdapter savedNomorNamaAdapter = holder.adapter;
        savedNomorNamaAdapter.nomorList = holder.nomorList;
        savedNomorNamaAdapter.loading = false;

        ((Activity) holder.context).runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // Runs on the saved-number dialog's own Activity, after that dialog's list has
                // lost the number.
                NomorDeleteClickListener.this.callback.shower.holder.adapter.refresh();
            }
        });

    }
}
