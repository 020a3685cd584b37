/*
 * Dialog button listener that only dismisses its dialog, used for the commission confirmation's
 * cancel button.
 */
package app.auth;

import android.content.DialogInterface;

public final class RedeemCancelListener implements DialogInterface.OnClickListener {

    public RedeemCancelListener() {
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
