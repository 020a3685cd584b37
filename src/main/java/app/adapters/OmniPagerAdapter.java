/*
 * Supplies one OmniProductListFragment page per product category, titled with the category's name.
 * Each page gets that category's products and the shared menu in its arguments under the keys
 * "products" and "menu"; a category whose product list is null gets a fragment with no arguments.
 */
package app.adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.m23.kuotaku.models.objects.KategoriMenuModel;
import com.m23.kuotaku.models.objects.omni.OmniProdukKategoriModel;
import com.m23.kuotaku.models.objects.omni.OmniProdukModel;

import java.util.ArrayList;

import app.fragments.OmniProductListFragment;

public final class OmniPagerAdapter extends FragmentPagerAdapter {
	public ArrayList<OmniProdukKategoriModel> categories;
	public KategoriMenuModel menu;
	
	public OmniPagerAdapter(FragmentManager fm, ArrayList<OmniProdukKategoriModel> c, KategoriMenuModel m) {
		super(fm);
		this.categories = c;
		this.menu = m;
	}
	
	@Override
	public final CharSequence getPageTitle(int position) {
		return categories.get(position).getNama();
	}
	
	@Override
	public final int getCount() {
		return categories.size();
	}
	
	@Override
	public final Fragment getItem(int position) {
		if (categories.get(position).getProducts() == null) {
			return new OmniProductListFragment();
		}
		ArrayList<OmniProdukModel> products = categories.get(position).getProducts();
		KategoriMenuModel menu = this.menu;
		Fragment fragment = new OmniProductListFragment();
		Bundle bundle = new Bundle();
		// Both values go in as Parcelables, so OmniProdukModel and KategoriMenuModel must
		// implement Parcelable for these calls to compile.
		bundle.putParcelableArrayList("products", products);
		bundle.putParcelable("menu", menu);
		fragment.setArguments(bundle);
		return fragment;
	}
}
