package com.m23.kuotaku.app.listeners;

import com.m23.kuotaku.models.objects.OperatorModel;
import com.m23.kuotaku.models.objects.ProductModel;

/**
 * Receives the product (and its operator) tapped in a product list.
 */
public interface OperatorSelectListener {
    void onProductSelected(ProductModel product, OperatorModel operator);
}
