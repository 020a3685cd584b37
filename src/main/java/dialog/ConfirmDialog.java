/*
 * Builds a yes/no dialog from the dialog_confirm layout, fills in the icon, title and message, and
 * reports the user's choice through ConfirmDialogListener. Every view step runs in a Runnable
 * posted with runOnUiThread, so the constructor may be called from any thread. The view fields
 * stay null until that Runnable has run. Each button dismisses the dialog before calling the
 * listener.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.m23.kuotaku.R;

/**
 * A two-button question (OK / Batal) that the constructor shows at once. A button closes the
 * dialog, then runs the listener's method.
 */
public final class ConfirmDialog
{
    public Activity activity;
    public Dialog dialog;
    public Context context;
    public ImageView logoView;
    public TextView messageView;
    public TextView titleView;
    public MaterialButton okButton;
    public MaterialButton cancelButton;
    public Drawable icon;
    public String message;
    public String title;
    public ConfirmDialogListener listener;

    public interface ConfirmDialogListener
    {
        void onConfirm();
        void onCancel();
    }

    /**
     * Receives the text typed into an InputDialog.
     */
    public interface Listener
    {
        void onConfirm(String text);
    }

    public ConfirmDialog(final Context context, final Drawable icon, final String message, final String title, final ConfirmDialogListener listener) {
        this.context = context;
        this.icon = icon;
        this.message = message;
        this.title = title;
        this.listener = listener;
        // The context must be an Activity, or this cast throws ClassCastException. If the activity
        // is already destroyed, nothing is built and every view field stays null.
        this.activity = (Activity) context;
        if (this.activity.isDestroyed()) {
            return;
        }
        // When called off the UI thread, the constructor returns before this Runnable runs, so
        // dialog and the view fields may still be null right after construction.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                dialog = new Dialog(activity);
                dialog.setContentView(R.layout.dialog_confirm);
                logoView = (ImageView) dialog.findViewById(R.id.dialog_logo);
                messageView = (TextView) dialog.findViewById(R.id.dialog_pesan);
                titleView = (TextView) dialog.findViewById(R.id.dialog_title);
                okButton = (MaterialButton) dialog.findViewById(R.id.btn_ok);
                cancelButton = (MaterialButton) dialog.findViewById(R.id.btn_batal);
                logoView.setImageDrawable(icon);
                messageView.setText(message);
                titleView.setText(title);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        dialog.dismiss();
                        // A null listener is allowed. The buttons then only close the dialog.
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });
                // The activity is checked again because it can be destroyed between posting the
                // Runnable and running it. A dialog is shown only on a live activity.
                if (!activity.isDestroyed()) {
                    // A transparent window background lets the layout's own background be the
                    // visible card instead of the default dialog frame.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.show();
                }
            }
        });
    }
}
