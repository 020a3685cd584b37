/*
 * Watches incoming SMS for the login OTP: each PDU in the broadcast becomes a message checked
 * against a fixed opening and closing phrase, and on the first match its digits are written into
 * the login screen's OTP boxes.
 */
package com.m23.kuotaku.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.m23.kuotaku.activity.LoginActivity;

public class SmsReceiver extends BroadcastReceiver {
    /**
     * Holds the check for the last message examined; null until a broadcast arrives.
     */
    public Boolean otpValid;
    /** The login screen whose OTP boxes a recognised code fills. */
    public final LoginActivity login;

    public SmsReceiver(LoginActivity login) {
        this.login = login;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Object[] pdus = (Object[]) bundle.get("pdus");

        for (int i = 0; i < pdus.length; i++) {
            SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdus[i]);
            String body = currentMessage.getMessageBody();
            otpValid = body.endsWith("Siapapun!") && body.startsWith("Kode OTP Anda");
            // Every digit in the body joins the code, so a number elsewhere in the text is
            // appended to it; digits beyond the box count are ignored.
            String otp = body.replaceAll("[^0-9]", "");

            if (otpValid) {
                // One digit a box, as typing does: the last box submits the code.
                for (int d = 0; login.otpFragment != null && d < otp.length() && d < login.otpFragment.otpInputs.size(); d++) {
                    login.otpFragment.otpInputs.get(d).setText(otp.substring(d, d + 1));
                }
                break;
            }
        }
    }
}
