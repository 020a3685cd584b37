/*
 * Shows the launching menu as two swipeable tabs, Token and Tagihan, and each tab's fragment gets
 * the menu in its own arguments Bundle. Unlike the other transaction screens, it extends
 * AppCompatActivity directly, owns its toolbar field, and its back arrow finishes the activity.
 */
package com.m23.kuotaku.activity.transaksi;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.KategoriMenuModel;
import com.m23.kuotaku.utils.ThemeColors;

import java.util.Objects;

import app.adapters.TabsPagerAdapter;

import app.transaksi.PlnTagihanFragment;
import app.transaksi.PlnTokenFragment;

public class TransaksiPlnActivity extends AppCompatActivity {
    public KategoriMenuModel menu;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public MaterialToolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaksi_pln);
        tabLayout = findViewById(R.id.tab_pln);
        viewPager = findViewById(R.id.viewpager_pln);
        toolbar = findViewById(R.id.topAppBar);

        //Apply Theme
        ThemeColors.applyActivityStatusBar(this);
        ThemeColors.applyToolbarStyle(this, toolbar);
        ThemeColors.applyTabTheme(this, tabLayout);

        // The intent must carry a "menu" extra, or the getNama call throws.
        menu = getIntent().getParcelableExtra("menu");
        String nmml = menu.getNama();
        toolbar.setTitle(nmml);
        toolbar.setNavigationOnClickListener(v -> finish());
        TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());
        Fragment tokenFragment = new PlnTokenFragment();
        Bundle tokenArgs = new Bundle();
        tokenArgs.putParcelable("menu", menu);
        // Each tab gets its own Bundle, so the two fragments do not share argument state.
        tokenFragment.setArguments(tokenArgs);
        adapter.addFragment(tokenFragment, getResources().getString(R.string.token));
        Fragment tagihanFragment = new PlnTagihanFragment();
        Bundle tagihanArgs = new Bundle();
        tagihanArgs.putParcelable("menu", menu);
        tagihanFragment.setArguments(tagihanArgs);
        adapter.addFragment(tagihanFragment, getResources().getString(R.string.tagihan));
        // ViewPager raises any limit below 1 to its default of 1, so this still keeps the
        // neighbouring page alive.
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // Tab indexes follow the order of the addFragment calls: 0 for the token tab and 1 for the
        // bill tab. requireNonNull fails fast if either tab is missing.
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        Objects.requireNonNull(tab);
        tab.setIcon(R.drawable.ic_credit_card);
        tab = tabLayout.getTabAt(1);
        Objects.requireNonNull(tab);
        tab.setIcon(R.drawable.ic_calculation);
    }
}
