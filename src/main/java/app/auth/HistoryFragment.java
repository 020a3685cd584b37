/*
 * Shows the history screen: a toolbar titled with the riwayat string and a tab row kept in step
 * with a ViewPager whose pages come from HistoryPagerAdapter. Theme colours are applied to the
 * toolbar and tabs last.
 */
package app.auth;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.adapters.HistoryPagerAdapter;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;
import com.m23.kuotaku.R;
import com.m23.kuotaku.utils.ThemeColors;

public class HistoryFragment extends Fragment {

    public MaterialToolbar toolbar;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * Set in onAttach and used only for the theme calls.
     */
    public Context context;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentRoot = inflater.inflate(R.layout.main_fragment_history, container, false);
        tabLayout = (TabLayout)fragmentRoot.findViewById(R.id.history_tab);
        viewPager = (ViewPager)fragmentRoot.findViewById(R.id.history_viewpager);
        this.toolbar = (MaterialToolbar) fragmentRoot.findViewById(R.id.topAppBar);
        this.toolbar.setTitle(R.string.riwayat);
        // The child fragment manager nests the page fragments inside this fragment, so they follow
        // its lifecycle.
        HistoryPagerAdapter pagerAdapter = new HistoryPagerAdapter(this.getChildFragmentManager());
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(pagerAdapter);
        // The tabs are built from the adapter's pages and kept in step with the pager's position.
        tabLayout.setupWithViewPager((viewPager));
        // Any exception from the styling calls is caught, so the view is still returned with
        // default colours.
        try {
            ThemeColors.applyToolbarStyle(context, toolbar);
            ThemeColors.applyTabTheme(context, tabLayout);
        } catch (Exception e) {}
        return fragmentRoot;
    }

}
