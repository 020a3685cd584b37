/*
 * Re-formats the field as a US-style grouped whole number on every change, so typing 1234567 shows
 * 1,234,567.
 */
package com.m23.kuotaku.utils;

import android.text.Editable;
import android.text.TextWatcher;

import com.google.android.material.textfield.TextInputEditText;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public final class ThousandSeparatorWatcher implements TextWatcher {
    public TextInputEditText editText;

    public ThousandSeparatorWatcher(TextInputEditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Commas from the previous formatting are stripped first so they do not stop parsing.
        String input = s.toString().replace(",", "");

        try {
            DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
            formatter.applyPattern("#,###,###,###");
            // The pattern has no fraction digits, so 12.5 shows as 12 under default half-even
            // rounding; empty or non-numeric text throws NumberFormatException and stays as typed.
            String formatted = formatter.format(Double.parseDouble(input));
            // Detaching around setText stops this method firing on its own change and looping; the
            // cursor then moves to the end.
            editText.removeTextChangedListener(this);
            editText.setText(formatted);
            editText.setSelection(formatted.length());
            editText.addTextChangedListener(this);
        } catch (NumberFormatException nfe) {
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
