/*
 * Shows the menus of one category, passed as the "kategori" Parcelable, in a five-column grid
 * titled with the category name. The screen closes at once when that extra is missing. Tapping a
 * menu hands it to CurrencyFormatter.openMenu and then ends this screen.
 */
package com.m23.kuotaku.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.KategoriMenuModel;
import com.m23.kuotaku.models.objects.KategoriModel;
import com.m23.kuotaku.utils.CurrencyFormatter;
import com.m23.kuotaku.utils.ThemeColors;

import app.adapters.KategoriAdapter;

public class KategoriMenuActivity extends AppCompatActivity {
    public KategoriModel category;

    public MaterialToolbar toolbar;
    public RecyclerView menuList;

    @Override public final void onCreate(Bundle instance) {
        super.onCreate(instance);
        setContentView(R.layout.activity_kategori_menu);

        toolbar = findViewById(R.id.topAppBar);
        menuList = findViewById(R.id.recyclerview_menu);

        // The return after finish() keeps the code below from reading a null category.
        if(getIntent().hasExtra("kategori")){
            Bundle bn = getIntent().getExtras();
            category = bn.getParcelable("kategori");
        }else {
            finish();
            return;
        }

        toolbar.setTitle(category.getTitle());
        toolbar.setNavigationOnClickListener(v -> finish());

        ThemeColors.applyActivityStatusBar(this);
        ThemeColors.applyToolbarStyle(this, toolbar);

        // set area menu
        KategoriAdapter adapter = new KategoriAdapter(category);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        // Set before the adapter is attached, so the first layout already uses it.
        adapter.showMore = false;
        adapter.listener = new KategoriAdapter.OnKategoriClickListener() {
            // Category taps are ignored on this screen; only menu taps act.
            @Override
            public void onKategoriClick(KategoriModel item) {

            }

            @Override
            public void onMenuClick(KategoriMenuModel item) {
                // The screen closes right after openMenu handles the chosen menu.
                CurrencyFormatter.openMenu(KategoriMenuActivity.this, item);
                KategoriMenuActivity.this.finish();
            }
        };
        menuList.setLayoutManager(gridLayoutManager);
        menuList.setAdapter(adapter);
    }
}
