/*
 * Supplies a dialog dismiss listener whose callback does nothing.
 */
package dialog;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener
{

    @Override
    public final void onDismiss(DialogInterface dialog) {
    }
}
