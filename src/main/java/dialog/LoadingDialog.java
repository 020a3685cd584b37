/*
 * Shows a blocking wait dialog with an icon, title and message, and closes it on request. The icon
 * is resolved from a resource id once, in the constructor. show() picks the Activity to host the
 * dialog: the context itself, or the App's currentActivity for other contexts. show() then builds
 * and shows the dialog on that activity's UI thread. dismiss() posts its close to the same thread,
 * so a close requested right after construction runs after the show.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.m23.kuotaku.R;
import com.m23.kuotaku.models.common.App;

/**
 * A wait dialog that cannot be cancelled by the user. The constructor shows it; dismiss() closes
 * it. Both run on the UI thread, so they may be called from any thread.
 */
public final class LoadingDialog
{
    public Activity activity;
    public Dialog dialog;
    public Context context;
    public ImageView logoView;
    public TextView messageView;
    public TextView titleView;
    public Drawable icon;
    public String message;
    public String title;

    public LoadingDialog(final Context context, final int image, final String title, final String message) {
        this.context = context;
        this.title = title;
        this.message = message;
        // image is a drawable resource id, resolved here so show() needs only the stored Drawable.
        this.icon = ContextCompat.getDrawable(context, image);
        this.show();
    }

    public final void show()
    {
        // A context that is not an Activity must be the App; its currentActivity shows the dialog.
        if (this.context instanceof Activity) {
            this.activity = (Activity) context;
        } else {
            this.activity = ((App) this.context.getApplicationContext()).currentActivity;
        }
        // If no activity is available, nothing is shown and activity stays null, so a later
        // dismiss() returns at once.
        if (this.activity == null || this.activity.isDestroyed()) {
            return;
        }
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                dialog = new Dialog(activity);
                dialog.setContentView(R.layout.dialog_loading);
                logoView = (ImageView) dialog.findViewById(R.id.dialog_logo);
                messageView = (TextView) dialog.findViewById(R.id.dialog_pesan);
                titleView = (TextView) dialog.findViewById(R.id.dialog_title);
                logoView.setImageDrawable(icon);
                titleView.setText(title);
                messageView.setText(message);
                // Not cancelable: back presses and outside taps leave it open, and only dismiss()
                // closes it.
                dialog.setCancelable(false);
                // The activity is checked again because it may have been destroyed before the
                // Runnable ran.
                if (!activity.isDestroyed()) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.show();
                }
            }
        });
    }

    public final void dismiss()
    {
        // Activity is null when show() found no host, and then there is nothing to close.
        if (this.activity == null) {
            return;
        }
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // dialog is null if show() returned early. The isShowing and destroyed checks skip
                // dialogs that are already closed or whose window is gone.
                if (dialog != null && dialog.isShowing() && !activity.isDestroyed()) {
                    dialog.dismiss();
                }
            }
        });
    }
}
