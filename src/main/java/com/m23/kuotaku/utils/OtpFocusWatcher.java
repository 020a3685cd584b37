/*
 * Moves focus through a row of OTP boxes as the user types. Each watcher is tied to one OtpHost
 * that knows its box index and its owning OtpInputFragment. Any non-empty box either focuses the
 * next box in owner.otpInputs or, at the last box, builds a LoadingDialog and calls
 * validateAndSubmit.
 */
package com.m23.kuotaku.utils;

import android.text.Editable;
import android.text.TextWatcher;

import com.m23.kuotaku.R;

import app.auth.OtpInputFragment;
import app.auth.OtpInputFragment.OtpHost;
import dialog.LoadingDialog;

public final class OtpFocusWatcher implements TextWatcher {

    /**
     * The OtpHost from the constructor, stored under the callback interface and cast back when
     * used.
     */
    public OtpFocusCallback callback;

    public OtpFocusWatcher(OtpHost callback) {

        this.callback= callback;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Clearing a box does nothing; only text of length one or more triggers a move.
        if(s.toString().length()>=1) {

            if(callback!=null) {

                OtpHost host = (OtpHost) callback;

                try {

                    int index = host.index;

                    // the last box completes the code, every other box passes focus on
                    if (index == 4) {
                        // Built with the owner's context and an empty title and message, then
                        // handed to validateAndSubmit.
                        LoadingDialog loadingDialog = new LoadingDialog(host.owner.context, R.drawable.main_logo_light_small, "", "");
                        OtpInputFragment.validateAndSubmit(host.owner, loadingDialog);
                    } else {
                        host.owner.otpInputs.get(index + 1).requestFocus();
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    public interface OtpFocusCallback {

    }

}
