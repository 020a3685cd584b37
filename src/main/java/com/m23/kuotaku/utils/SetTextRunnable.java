/*
 * Writes a number into a TextInputLayout's EditText when run, and is posted to that view's queue
 * by ContactPermissionHandler.
 */
package com.m23.kuotaku.utils;

import com.google.android.material.textfield.TextInputLayout;

public final class SetTextRunnable implements Runnable {

    public final TextInputLayout layout;
    public final String number;

    public SetTextRunnable(TextInputLayout textInputLayout, String number) {
        this.layout= textInputLayout;
        this.number = number;
    }

    @Override
    public void run() {

        layout.getEditText().setText(number);
        // Places the cursor after the last character so typing continues at the end.
        layout.getEditText().setSelection(number.length());
    }
}
