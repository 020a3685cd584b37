/*
 * Builds and shows the confirm/cancel dialog from a TransaksiSelesaiDialog on the UI thread. It
 * fills the icon, title and message, and each button calls its listener method and then closes the
 * dialog. The dismiss listener it sets does nothing.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.m23.kuotaku.R;

public final class TransaksiSelesaiDialogShower implements Runnable
{
    public final TransaksiSelesaiDialog holder;

    public TransaksiSelesaiDialogShower(TransaksiSelesaiDialog holder) {
        this.holder = holder;
    }


    @Override
    public final void run() {

        // A new dialog is made on each run, and the holder's view fields are overwritten with its
        // views.
        holder.dialog = new Dialog(holder.context);
        holder.dialog.setContentView(R.layout.dialog_transaksi_selesai);
        holder.logoView = (ImageView) holder.dialog.findViewById(R.id.dialog_logo);
        holder.messageView = (TextView) holder.dialog.findViewById(R.id.dialog_pesan);
        holder.titleView = (TextView) holder.dialog.findViewById(R.id.dialog_title);
        holder.okButton = (MaterialButton) holder.dialog.findViewById(R.id.btn_ok);
        holder.cancelButton = (MaterialButton) holder.dialog.findViewById(R.id.btn_batal);
        holder.messageView.setText(holder.message);
        holder.titleView.setText(holder.title);
        holder.logoView.setImageDrawable(holder.icon);
        holder.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // onConfirm runs before dismissal; a null listener just closes the dialog.
                if(holder.listener!=null) {
                    holder.listener.onConfirm();
                }
                holder.dialog.dismiss();
            }
        });
        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // onCancel runs before dismissal, the same way as confirm.
                if(holder.listener!=null) {
                    holder.listener.onCancel();
                }
                holder.dialog.dismiss();
            }
        });
        holder.dialog.setOnDismissListener(new DialogDismissListener());
        // Checked again because the Activity may be destroyed between posting and running; the
        // cast requires an Activity.
        if (holder.context != null && !((Activity) holder.context).isDestroyed()) {
            holder.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            holder.dialog.show();
        }

    }
}
