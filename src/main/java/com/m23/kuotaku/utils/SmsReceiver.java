package com.m23.kuotaku.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

public class SmsReceiver extends BroadcastReceiver {
    public Boolean otpValid;
    public String otp;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Assumes the intent carries a "pdus" array. Without extras or "pdus" this throws
        // NullPointerException.
        Bundle bundle = intent.getExtras();
        Object[] pdus = (Object[]) bundle.get("pdus");

        // Each PDU overwrites otpValid, so it holds the result for the last message examined.
        for (int i = 0; i < pdus.length; i++) {
            SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdus[i]);
            String from = currentMessage.getMessageBody();
            otpValid = from.endsWith("Siapapun!") && from.startsWith("Kode OTP Anda");
            otp = currentMessage.getMessageBody().replaceAll("[^0-9]", "");

            if (otpValid) {
                break;
            }
        }
    }
}
