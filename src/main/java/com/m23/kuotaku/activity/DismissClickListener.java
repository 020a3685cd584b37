/*
 * Dialog button handler whose only effect is closing the dialog it was clicked in, whatever the
 * button index.
 */
package com.m23.kuotaku.activity;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {

    public DismissClickListener() {}

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
