/*
 * Holds the state of a two-button confirm/cancel dialog with an icon, title and message. Building
 * it posts a TransaksiSelesaiDialogShower to the context's UI thread, which builds the views and
 * reports the chosen button to a TransaksiSelesaiListener.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;

public final class TransaksiSelesaiDialog
{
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
    /**
     * May be null, in which case both buttons only close the dialog.
     */
    public TransaksiSelesaiListener listener;

    public interface TransaksiSelesaiListener
    {
        void onCancel();
        void onConfirm();
    }

    /**
     * The icon is loaded from the image resource before the context is checked.
     */
    public TransaksiSelesaiDialog(final Context context, final int image, final String title, final String message, final TransaksiSelesaiListener listener) {
        this.context = context;
        this.message = message;
        this.listener = listener;
        this.title = title;
        this.icon = ContextCompat.getDrawable(context, image);
        // The cast requires an Activity context; nothing is posted if it is null or destroyed.
        if (this.context != null) {
            if (!( ((Activity) this.context).isDestroyed())) {
                ((Activity) this.context).runOnUiThread(new TransaksiSelesaiDialogShower(this));
            }
        }
    }
}
