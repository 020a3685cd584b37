package com.m23.kuotaku.activity;

import com.m23.kuotaku.models.objects.ProductModel;

import items.ListItem;
import listeners.ItemClickListener;

/**
 * Click listener for product rows that ignores every click.
 */
public final class ProductItemListener implements ItemClickListener<ProductModel> {
	public ProductItemListener()
	{super();}
	
	@Override
	public final void onItemClick(ListItem<ProductModel> item) {
		// Tidak bisa diklik
	}
}
