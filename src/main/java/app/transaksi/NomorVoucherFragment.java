/*
 * Hosts two tabs in a ViewPager, a VoucherUnitFragment and a VoucherRangeFragment, each given the
 * same menu read from the arguments in onCreate, and reports tab selections to the host activity.
 * The tab strip is styled from the primary colour in SecurePrefs. The selected state gets a tinted
 * background with no border, the unselected state gets a border in that colour, and the text
 * colour switches between an unselected colour and the primary colour. onAttach stores the context
 * used for this styling, so it must run before onCreateView, as the fragment lifecycle ensures.
 */
package app.transaksi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.KategoriMenuModel;
import com.m23.kuotaku.utils.SecurePrefs;

import app.adapters.TabsPagerAdapter;
import app.fragments.VoucherRangeFragment;
import app.fragments.VoucherUnitFragment;
import com.m23.kuotaku.app.core.AppContainer;
import databinding.NomorVoucherBinding;
import app.viewmodel.VoucherViewModel;

public class NomorVoucherFragment extends Fragment {
    /**
     * Read from the "menu" argument and passed unchanged to both child fragments; it stays null
     * when there are no arguments.
     */
    public KategoriMenuModel kategoriMenu;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public NomorVoucherBinding binding;
    public TabSelectListener listener;
    public Context context;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle i = getArguments();
        if (i != null) {
            kategoriMenu = i.getParcelable("menu");
        }
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.transaksi_fragment_nomor_voucher, container, false);
        View rootView = binding.getRoot();
        binding.setLifecycleOwner(requireActivity());
        VoucherViewModel voucherViewModel = new ViewModelProvider(requireActivity()).get(VoucherViewModel.class);
        AppContainer.getInstance(context);
        tabLayout = rootView.findViewById(R.id.input_tab);
        viewPager = rootView.findViewById(R.id.voucher_input_viewpager);
        // getChildFragmentManager makes the pages children of this fragment, so they live and go
        // with it.
        TabsPagerAdapter adapter = new TabsPagerAdapter(getChildFragmentManager());
        Fragment unitFragment = new VoucherUnitFragment();
        // Each page gets its own Bundle, though both Bundles hold the same menu object.
        Bundle unitArgs = new Bundle();
        unitArgs.putParcelable("menu", kategoriMenu);
        unitFragment.setArguments(unitArgs);
        adapter.addFragment(unitFragment, getResources().getString(R.string.unit));
        Fragment rangeFragment = new VoucherRangeFragment();
        Bundle rangeArgs = new Bundle();
        rangeArgs.putParcelable("menu", kategoriMenu);
        rangeFragment.setArguments(rangeArgs);
        adapter.addFragment(rangeFragment, getResources().getString(R.string.jangka));
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(adapter);
        // setupWithViewPager builds the tabs from the adapter's page titles, so it has to follow
        // setAdapter.
        tabLayout.setupWithViewPager(viewPager);
        // Only onTabSelected forwards to the listener, which is set only when the host implements
        // TabSelectListener.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The position is the tab index, 0 for the first tab; reselecting or leaving a tab
                // does not reach the listener.
                if (listener != null) listener.onTabSelected(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Color.parseColor throws IllegalArgumentException if the stored string is not a colour it
        // can parse, before any styling is applied.
        int customColor = Color.parseColor(SecurePrefs.getPrimaryColor(context));
        // mutate() gives this copy its own state, so tinting it does not change other users of
        // tab_bg_selected.
        Drawable backgroundDrawable = ContextCompat.getDrawable(context,
                R.drawable.tab_bg_selected).mutate();
        // For the selected state, the copy is tinted with greenbackground and its first layer's
        // stroke width is set to 0; the casts need a LayerDrawable whose first layer is a
        // GradientDrawable.
        backgroundDrawable.setColorFilter(ContextCompat.getColor(context,
                R.color.greenbackground), PorterDuff.Mode.SRC_ATOP);
        ((GradientDrawable) ((LayerDrawable) backgroundDrawable).getDrawable(0)).setStroke(0,
                ContextCompat.getColor(context, R.color.greenbackground));
        // For the unselected state, a second mutated copy keeps its fill and gets a 2-pixel stroke
        // in the primary colour.
        LayerDrawable unselectedBackground = (LayerDrawable) ContextCompat.getDrawable(context,
                R.drawable.tab_bg_selected).mutate();
        ((GradientDrawable) unselectedBackground.getDrawable(0)).setStroke(2, customColor);
        // States are matched in the order they are added, so state_selected must come before
        // WILD_CARD, which matches every state.
        StateListDrawable tabBackground = new StateListDrawable();
        tabBackground.addState(new int[]{android.R.attr.state_selected}, backgroundDrawable);
        tabBackground.addState(StateSet.WILD_CARD, unselectedBackground);
        tabLayout.setBackground(tabBackground);
        // Example: a selected tab fails the first state, matches the second and gets customColor;
        // any other tab matches the first and gets UnselectedState.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_selected},
                new int[]{android.R.attr.state_selected}
        };
        int[] colors = new int[]{
                ContextCompat.getColor(context, R.color.UnselectedState),
                customColor
        };
        ColorStateList tabTextColor = new ColorStateList(states, colors);
        tabLayout.setTabTextColors(tabTextColor);
        return rootView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // context is stored before super.onAttach so that onCreateView has it for AppContainer,
        // SecurePrefs and the drawables.
        this.context = context;
        super.onAttach(context);
        // The listener is left null when the host does not implement TabSelectListener, and the
        // tab callback checks for that.
        if (this.context instanceof TabSelectListener) {
            listener = (TabSelectListener) this.context;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Implemented by the host activity; position is the TabLayout index of the newly selected tab.
     */
    public interface TabSelectListener {
        void onTabSelected(int position);
    }
}
