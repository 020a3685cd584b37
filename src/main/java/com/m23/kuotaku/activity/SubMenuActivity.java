/*
 * Shows the items of one menu category in a grid. It requires a KategoriMenuModel passed as the
 * "menu" parcelable extra. The toolbar takes the category's name, and the category is handed to
 * KategoriSubMenuAdapter, whose taps go to a SubMenuActivityListener bound to this activity.
 */
package com.m23.kuotaku.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.KategoriMenuModel;

import app.adapters.KategoriSubMenuAdapter;

public class SubMenuActivity extends AppCompatActivity {
    public MaterialToolbar toolbar;
    public RecyclerView recyclerView;
    public KategoriMenuModel kategoriMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kategori_menu);

        toolbar = findViewById(R.id.topAppBar);

        // Without the extra there is nothing to show, so the activity closes and returns before
        // any view uses kategoriMenu.
        if (getIntent().hasExtra("menu")) {
            kategoriMenu = getIntent().getExtras().getParcelable("menu");
        } else {
            finish();
            return;
        }

        recyclerView = findViewById(R.id.recyclerview_menu);

        toolbar.setTitle(kategoriMenu.getNama());

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        com.m23.kuotaku.utils.ThemeColors.applyActivityStatusBar(this);
        com.m23.kuotaku.utils.ThemeColors.applyToolbarStyle(this, toolbar);

        KategoriSubMenuAdapter menuAdapter = new KategoriSubMenuAdapter(kategoriMenu);
        // Categories that show descriptions get one full-width column per row; others use a
        // three-column grid.
        int spanCount = kategoriMenu.isShow_deskripsi() ? 1 : 3;

        GridLayoutManager lm = new GridLayoutManager(this, spanCount);

        // Taps open the chosen sub-menu through the menu router.
        menuAdapter.listener = new SubMenuActivityListener(this);

        // Setup adapter
        recyclerView.setLayoutManager(lm);
        recyclerView.setAdapter(menuAdapter);
    }
}
