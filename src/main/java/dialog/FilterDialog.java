/*
 * Builds a dialog at once, listing the given ItemCheckModel items in a RecyclerView through
 * CheckItemAdapter, but shows it only when show() is called. The list passed in is stored and
 * handed to the adapter as is. No thread switch is made, so the constructor and show() run on the
 * calling thread.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.ItemCheckModel;

import java.util.ArrayList;

import app.adapters.CheckItemAdapter;

/**
 * A list of check boxes (the categories to show). The boxes write into the items themselves;
 * closing the dialog in any way tells dismissListener, which applies the choice.
 */
public final class FilterDialog
{
    public Dialog dialog;
    public Context context;
    public String title;
    public ArrayList<ItemCheckModel> items;
    public CheckItemAdapter adapter;
    /**
     * Read only when the dialog closes, so the caller can assign it any time before then. While it
     * is null, closing reports nothing.
     */
    public OnDismissListener dismissListener;

    public interface OnDismissListener
    {
        void onDismiss();
    }

    public FilterDialog(Context context, String title, ArrayList<ItemCheckModel> items) {
        this.context = context;
        this.title = title;
        this.items = items;
        this.adapter = new CheckItemAdapter(items);
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_filter);
        ((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.filter_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        ((MaterialButton) dialog.findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // OK only closes the dialog. Reporting is left to the dismiss listener, so OK and
                // every other way of closing end on the same path.
                dialog.dismiss();
            }
        });
        // A Dialog's dismiss listener fires however the dialog closes, including back presses and
        // outside taps, because cancelling also dismisses.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialogInterface) {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
        // The transparent window background leaves only the layout's own card visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public final void show()
    {
        dialog.show();
    }
}
