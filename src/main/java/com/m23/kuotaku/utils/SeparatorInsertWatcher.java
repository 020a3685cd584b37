/*
 * Groups typed text in fours with spaces after each change: on growth to length 4, 9 or 14 it
 * appends a space, on shrinking to those lengths it drops the last character, and previousLength
 * carries the length between calls to tell the two apart.
 */
package com.m23.kuotaku.utils;

import android.text.Editable;
import android.text.TextWatcher;

import com.google.android.material.textfield.TextInputEditText;

public final class SeparatorInsertWatcher implements TextWatcher {
    public TextInputEditText editText;
    public int previousLength = 0;

    public SeparatorInsertWatcher(TextInputEditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String formatted = s.toString();
        int length = formatted.length();

        if (isSeparatorNeeded(length, true)) {
            applySeparator(formatted, true);
        } else if (isSeparatorNeeded(length, false)) {
            applySeparator(formatted, false);
        }

        previousLength = String.valueOf(editText.getText()).length();
    }

    public void applySeparator(String formatted, boolean adding) {
        StringBuilder sb = new StringBuilder(formatted);
        if (adding) {
            sb.append(" ");
        } else {
            // Backspace over a separator: "1234 " shrinks to "1234", length 4 below the previous
            // 5, so the 4 goes too, leaving "123".
            sb.setLength(sb.length() - 1);
        }

        // setText re-enters afterTextChanged because the watcher stays attached; the nested call
        // sees length 5, 10 or 15 after adding, or 3, 8 or 13 after removing, none of which acts.
        editText.setText(sb.toString());
        editText.setSelection(sb.length());
    }

    public boolean isSeparatorNeeded(int length, boolean adding) {
        if (adding) {
            return (previousLength <= length) && ((length == 4) || (length == 9) || (length == 14));
        }

        return (previousLength > length) && ((length == 4) || (length == 9) || (length == 14));
    }
}
