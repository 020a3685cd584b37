package com.m23.kuotaku.app.listeners;

import java.util.ArrayList;

/**
 * Receives the voucher numbers of the input rows after one of them was edited.
 */
public interface VoucherInputListener {
    void onChange(ArrayList<String> values);
}
