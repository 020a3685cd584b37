package com.m23.kuotaku.app.listeners;

import com.m23.kuotaku.models.objects.PaymentMethodModel;

/**
 * Receives the payment method confirmed in the payment sheet (null when no method was chosen).
 */
public interface PaymentMethodCallback {
    void onPaymentConfirmed(PaymentMethodModel method);
}
