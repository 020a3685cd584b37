/*
 * Shows a dialog with an optional remote image, a title and a message, closed by its OK button.
 * The constructor calls show(), which builds the dialog on the activity's UI thread. Glide loads
 * the image from imgurl into the view asynchronously. With no URL, the image view is hidden
 * instead.
 */
package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.m23.kuotaku.R;

/**
 * The picture message of a data-only push: an image with a title and a text. It shows itself
 * from the constructor, on the activity's UI thread.
 */
public final class ImageDialog {
    public Activity activity;
    public Dialog dialog;
    public ImageView imageView;
    public TextView titleView;
    public TextView messageView;
    public MaterialButton okButton;
    public String imgurl;
    public String title;
    public String message;

    public ImageDialog(Activity activity, String imgurl, String title, String message) {
        this.activity = activity;
        this.imgurl = imgurl;
        this.title = title;
        this.message = message;
        // Construction alone shows the dialog. Calling show() again would build and show a second
        // dialog.
        this.show();
    }

    public void show() {
        // With a null or destroyed activity, nothing is built and the view fields stay null.
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog = new Dialog(activity);
                dialog.setContentView(R.layout.dialog_image);
                imageView = dialog.findViewById(R.id.dialog_image);
                titleView = dialog.findViewById(R.id.dialog_title);
                messageView = dialog.findViewById(R.id.dialog_pesan);
                okButton = dialog.findViewById(R.id.dialog_ok);
                titleView.setText(title);
                messageView.setText(message);
                // A null URL hides the image view so the dialog shows only the title and the
                // message. With a URL, the dialog may appear before Glide has finished loading the
                // image.
                if (imgurl != null) {
                    Glide.with(activity).load(imgurl).into(imageView);
                } else {
                    imageView.setVisibility(View.GONE);
                }
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // OK is the only handler set here. It just closes the dialog and reports
                        // nothing back.
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }
}
