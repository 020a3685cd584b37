package com.m23.kuotaku;

/**
 * Binding variable ids (what the data-binding compiler would generate): _all, then the variables
 * of the layouts in alphabetical order.
 */
public final class BR {
    public static final int _all = 0;
    public static final int address = 1;
    public static final int footer = 2;
    public static final int nomor = 3;
    public static final int storeName = 4;
    public static final int struk = 5;
    public static final int transaksi = 6;
    public static final int user = 7;
    public static final int viewModel = 8;
}
