package com.m23.kuotaku.app.listeners;

import com.m23.kuotaku.models.objects.OperatorModel;
import com.m23.kuotaku.models.objects.ProductModel;

/**
 * Receives the destination number with the product (and its operator) picked on a nominal screen.
 */
public interface NominalSelectListener {
    void onNominalSelected(String nomor, ProductModel product, OperatorModel operator);
}
