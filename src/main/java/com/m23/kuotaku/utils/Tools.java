/*
 * Holds hex conversion helpers for the crypto code, a string-resource lookup by name, and instance
 * native methods backed by the Alat library, which the static initializer loads when the class is
 * first used.
 */
package com.m23.kuotaku.utils;

import android.content.Context;

import java.nio.charset.StandardCharsets;

public class Tools {
    public final static char[] hexChars = "0123456789ABCDEF".toCharArray();
    /**
     * Used to build output as Hex
     */
    public final static byte[] hexBytes = "0123456789ABCDEF".getBytes(StandardCharsets.US_ASCII);

    /**
     * Native methods implemented by the 'Alat' native library,
     * which is packaged with this application.
     */
    public native String getbase();
    public native String encrypt_key(String param);
    public native String getKey();

    static {
        // Runs on first use of Tools, static helpers included; if the library cannot be loaded the
        // class fails to initialise and every later use fails as well.
        System.loadLibrary("Alat");
    }

    public static byte[] hexToBytes(String hexString) {
        int len = hexString.length();

        if (len % 2 != 0) {
            throw new IllegalArgumentException("hexBinary needs to be even-length: " + hexString);
        }

        byte[] out = new byte[len / 2];

        for (int i = 0; i < len; i += 2) {
            int h = hexDigitValue(hexString.charAt(i));
            int l = hexDigitValue(hexString.charAt(i + 1));
            if (h == -1 || l == -1) {
                throw new IllegalArgumentException("contains illegal character for hexBinary: " + hexString);
            }

            // h * 16 + l ranges from 0 to 255 and the cast wraps values over 127, so "0aFF" gives
            // 10 and -1.
            out[i / 2] = (byte) (h * 16 + l);
        }

        return out;
    }

    // Converts hex to bytes without validating length or characters
    public static byte[] hexToBytesLenient(String hexString) {
        int len = hexString.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // Character.digit returns -1 for a non-hex character, so "G0" gives (-1 << 4) + 0 =
            // -16, byte F0; an odd length reads past the end and throws
            // StringIndexOutOfBoundsException.
            data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4)
                    + Character.digit(hexString.charAt(i + 1), 16));
        }
        return data;
    }

    public static int hexDigitValue(char ch) {
        if (('0' <= ch) && (ch <= '9')) {
            return ch - '0';
        }
        if (('A' <= ch) && (ch <= 'F')) {
            return ch - 'A' + 10;
        }
        if (('a' <= ch) && (ch <= 'f')) {
            return ch - 'a' + 10;
        }
        return -1;
    }

    public static String bytesToHex(byte[] bytes) {
        byte[] hex = new byte[2 * bytes.length];

        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF brings a negative byte back into 0 to 255, so -1 becomes "FF", in
            // upper case.
            int v = bytes[i] & 0xFF;
            hex[2 * i] = hexBytes[v >>> 4];
            hex[2 * i + 1] = hexBytes[v & 0xF];
        }

        return new String(hex, StandardCharsets.UTF_8);
    }

    public static String getStringByName(Context context, String stringName) {
        try {
            // getIdentifier returns 0 for an unknown name and getString(0) throws, so a missing
            // resource returns the name itself.
            return context.getString(context.getResources().getIdentifier(stringName, "string", context.getPackageName()));
        } catch (Exception ex) {
            return stringName;
        }
    }
}
