/*
 * Dialog button listener that only dismisses its dialog, used for the logout confirmation's
 * "Tidak" button.
 */
package app.auth;

import android.content.DialogInterface;

public final class LogoutCancelListener implements DialogInterface.OnClickListener {

    public LogoutCancelListener() {
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
