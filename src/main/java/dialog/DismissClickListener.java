/*
 * Closes whichever dialog reported the click, no matter which button was pressed.
 */
package dialog;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener
{

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
