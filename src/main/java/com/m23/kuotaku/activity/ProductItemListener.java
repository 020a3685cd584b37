/*
 * Click handler for product rows whose onItemClick does nothing, so tapping a product has no
 * effect.
 */
package com.m23.kuotaku.activity;

import com.m23.kuotaku.models.objects.ProductModel;

import com.m23.kuotaku.app.models.ListItem;
import com.m23.kuotaku.app.listeners.ItemClickListener;

public final class ProductItemListener implements ItemClickListener<ProductModel> {
	public ProductItemListener()
	{super();}
	
	@Override
	public final void onItemClick(ListItem<ProductModel> item) {
		// Tidak bisa diklik
	}
}
