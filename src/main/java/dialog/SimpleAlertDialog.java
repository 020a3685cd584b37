/*
 * Shows a one-button alert with an icon, title and message, and can run an AlertOkListener when OK
 * is pressed. Every constructor stores its values and then calls show(), so constructing the
 * object is what displays it. show() picks an Activity, either the context itself or the App's
 * currentActivity, and builds the dialog on that Activity's UI thread. A session counter on the
 * App, raised on show and lowered on dismiss, allows only one such alert on screen at a time; one
 * built while another is showing is never displayed.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.common.App;

import androidx.core.content.ContextCompat;

public final class SimpleAlertDialog
{
    public Activity activity;
    public Dialog dialog;
    public Context context;
    public ImageView logoView;
    public TextView messageView;
    public TextView titleView;
    public MaterialButton okButton;
    public Drawable icon;
    public String message;
    public String title;
    /**
     * Null unless a constructor with a listener is used, and a null callback is skipped on OK.
     */
    public AlertOkListener callback = null;

    public SimpleAlertDialog(final Context context, final int image, final String title, final String message) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.icon = ContextCompat.getDrawable(context, image);
        this.show();
    }

    public SimpleAlertDialog(final Context context, final int image, final String title, final String message, AlertOkListener callback) {
        this.context = context;
        this.title = title;
        this.callback = callback;
        this.message = message;
        this.icon = ContextCompat.getDrawable(context, image);
        this.show();
    }


    /**
     * Takes string resource ids, and always uses the alert_image drawable as the icon.
     */
    public SimpleAlertDialog(Context context, int title, int message) {
        this.context = context;
        this.title = context.getString(title);
        this.message = context.getString(message);
        this.icon = ContextCompat.getDrawable(context, R.drawable.alert_image);
        this.show();
    }

    /**
     * The "transaction not found" alert; listener runs when OK is pressed.
     */
    public SimpleAlertDialog(final Context context, AlertOkListener listener) {
        this.context = context;
        this.message = context.getString(R.string.transaksi_tidak_ditemukan);
        this.callback = listener;
        this.title = context.getString(R.string.tidak_menemukan_transaksi);
        this.icon = ContextCompat.getDrawable(context, R.drawable.alert_image);
        this.show();
    }

    public final void show()
    {
        // A context that is not an Activity is cast to App and its currentActivity is used; if
        // that is null nothing is shown.
        if (this.context instanceof Activity)
        {
            this.activity = (Activity) context;
        } else
        {
        this.activity = ((App) this.context).currentActivity;
        }
        if (this.context != null)
        {
            if (this.activity != null) {
                if (!( this.activity.isDestroyed()))
                {
                    this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            // The views are created inside the posted runnable, so these fields
                            // stay null until it runs on the UI thread.
                            dialog = new Dialog(activity);
                            dialog.setContentView(R.layout.dialog_simple);
                            logoView = (ImageView) dialog.findViewById(R.id.dialog_logo);
                            messageView = (TextView) dialog.findViewById(R.id.dialog_pesan);
                            titleView = (TextView) dialog.findViewById(R.id.dialog_title);
                            okButton = (MaterialButton) dialog.findViewById(R.id.dialog_ok);
                            messageView.setText(message);
                            titleView.setText(title);
                            logoView.setImageDrawable(icon);
                            okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View view) {
                                    // The listener runs before dismissal, while the dialog is
                                    // still open.
                                    if (callback != null)
                                    {
                                        callback.onOk();
                                    }
                                    dialog.dismiss();
                                }
                            });
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public final void onDismiss(DialogInterface dialogInterface) {
                                    ((App) context.getApplicationContext()).sessionCount--;
                                }
                            });
                            if (context != null) {
                                // For example, with sessionCount 0 this alert shows and the count
                                // becomes 1; a second alert then sees 1 and is dropped; dismissing
                                // the first brings the count back to 0.
                                if ((!( activity.isDestroyed())) && ((App) context.getApplicationContext()).sessionCount < 1) {
                                    ((App) context.getApplicationContext()).sessionCount++;
                                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    dialog.show();
                                }
                            }
                        }
                    });
                }
            }
        }
    }


/**
 * Called when OK is pressed, before the alert is dismissed.
 */
public interface  AlertOkListener {
        void onOk();
    }
}
