/*
 * Builds a dialog from the dialog_input layout with a title, a message and one text field, on the
 * activity's UI thread. The constructor shows it if the activity is still alive. The typed text is
 * delivered through ConfirmDialog.Listener only when OK is pressed. Until the posted Runnable
 * runs, the view fields are null.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.m23.kuotaku.R;

/**
 * Asks for one value. The constructor shows the dialog; OK closes it and hands the typed text to
 * the listener, Batal only closes it.
 */
public final class InputDialog
{
    public Activity activity;
    public Dialog dialog;
    public Context context;
    public TextView titleView;
    public TextView messageView;
    public TextInputEditText input;
    public MaterialButton okButton;
    public MaterialButton cancelButton;
    public String title;
    public String message;
    public ConfirmDialog.Listener listener;

    public InputDialog(final Context context, final String title, final String message, final ConfirmDialog.Listener listener) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.listener = listener;
        // The context must be an Activity, or this cast throws. A destroyed activity leaves the
        // dialog unbuilt.
        this.activity = (Activity) context;
        if (this.activity.isDestroyed()) {
            return;
        }
        // Posting to the UI thread lets callers on background threads create the dialog. On the UI
        // thread, the Runnable runs immediately.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                dialog = new Dialog(activity);
                dialog.setContentView(R.layout.dialog_input);
                titleView = (TextView) dialog.findViewById(R.id.dialog_title);
                messageView = (TextView) dialog.findViewById(R.id.dialog_pesan);
                input = (TextInputEditText) dialog.findViewById(R.id.dialog_input);
                okButton = (MaterialButton) dialog.findViewById(R.id.btn_ok);
                cancelButton = (MaterialButton) dialog.findViewById(R.id.btn_batal);
                titleView.setText(title);
                messageView.setText(message);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // The text is captured before dismissing, so the listener receives exactly
                        // what was in the field. An empty field gives an empty string.
                        String text = String.valueOf(input.getText());
                        dialog.dismiss();
                        if (listener != null) {
                            // A null listener makes OK behave like Batal, only closing the dialog.
                            listener.onConfirm(text);
                        }
                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // Cancelling never reaches the listener. The caller gets no signal when
                        // the user backs out with Batal, the back key or an outside tap.
                        dialog.dismiss();
                    }
                });
                // The activity is checked again since it may have been destroyed after the
                // Runnable was posted.
                if (!activity.isDestroyed()) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.show();
                }
            }
        });
    }
}
