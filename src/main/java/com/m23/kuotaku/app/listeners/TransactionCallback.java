package com.m23.kuotaku.app.listeners;

import com.m23.kuotaku.models.objects.OperatorModel;
import com.m23.kuotaku.models.objects.ProductModel;

/**
 * Receives the outcome of a purchase: the status, the server's message, the balance, the
 * transaction id, and the product and operator the answer named (either may be null).
 */
public interface TransactionCallback {
    void onResult(int status, String message, String balance, String trxId, ProductModel product, OperatorModel operator);
}
