/*
 * Routes taps from the home category list. A category tap starts KategoriMenuActivity with the
 * tapped model under the extra "kategori". A menu tap is passed, with the owner fragment's
 * context, to CurrencyFormatter.openMenu.
 */
package app.auth;

import android.content.Intent;

import app.adapters.KategoriAdapter;
import com.m23.kuotaku.utils.CurrencyFormatter;

import com.m23.kuotaku.activity.KategoriMenuActivity;
import com.m23.kuotaku.models.objects.KategoriMenuModel;
import com.m23.kuotaku.models.objects.KategoriModel;

public final class HomeCategoryListener implements KategoriAdapter.OnKategoriClickListener {
  public final HomeFragment owner;

  public HomeCategoryListener(HomeFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onKategoriClick(final KategoriModel category) {
    Intent toCategory = new Intent(owner.context, KategoriMenuActivity.class);
    toCategory.putExtra("kategori", category);
    owner.startActivity(toCategory);
  }

  @Override
  public void onMenuClick(final KategoriMenuModel menu) {
    CurrencyFormatter.openMenu(owner.context, menu);
  }
}
