/*
 * Builds and shows the saved-number bottom sheet on the UI thread. It fills a list with the
 * holder's numbers, titles it with the kategori name, and wires a close button. Each row reports
 * its actions to a SavedNomorAdapterCallback, which reaches back to the holder through this
 * shower.
 */
package dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.m23.kuotaku.R;

import app.adapters.SavedNomorNamaAdapter;
import com.android.volley.RequestQueue;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.m23.kuotaku.app.core.AppContainer;

public final class SavedNomorDialogShower implements Runnable
{
    public final SavedNomorDialog holder;

    public SavedNomorDialogShower(SavedNomorDialog holder) {
        this.holder = holder;
    }


    @Override
    public final void run() {
        holder.dialog = new BottomSheetDialog(holder.context, 0);
        holder.dialog.setContentView(R.layout.dialog_saved_nomor);
        // The request queue is handed to the adapter callback for later requests.
        RequestQueue apiService = AppContainer.getInstance(holder.context).apiService;
        holder.recyclerView = (RecyclerView) holder.dialog.findViewById(R.id.recyclerview_payment_items);
        holder.titleView = (TextView) holder.dialog.findViewById(R.id.text_title);
        holder.closeButton = (ImageButton) holder.dialog.findViewById(R.id.button_close);
        // The kategori name is appended directly to the string resource, with no separator added
        // here.
        holder.titleView.setText(holder.context.getString(R.string.nomor_tersimpan_untuk_menu)+ holder.kategori.getNama());
        // The adapter gets holder.nomorList itself, not a copy, and its callback keeps this shower
        // to reach the holder later.
        holder.adapter = new SavedNomorNamaAdapter(holder.nomorList, new SavedNomorAdapterCallback(this, apiService));
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(holder.context));
        holder.recyclerView.setAdapter(holder.adapter);
        holder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SavedNomorDialogShower.this.holder.dialog.dismiss();
            }
        });
        // The cast requires an Activity context; the sheet is only shown while that Activity is
        // not destroyed.
        if (holder.context != null) {
            if (!( ((Activity) holder.context).isDestroyed())) {
                holder.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                holder.dialog.show();
            }
        }
    }
}
