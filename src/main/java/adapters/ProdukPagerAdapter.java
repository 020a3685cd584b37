/*
 * Feeds a tab pager with one page per operator in the operators list. The page count and titles
 * come straight from that list. getItem builds a new ProductListFragment whose arguments carry
 * that operator's products, the operator itself and the shared menu.
 */
package adapters;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.m23.kuotaku.models.objects.KategoriMenuModel;
import com.m23.kuotaku.models.objects.OperatorModel;

import java.util.ArrayList;

import app.fragments.ProductListFragment;

/**
 * One tab per operator, titled with its name, each listing that operator's products.
 */
public final class ProdukPagerAdapter extends FragmentStatePagerAdapter {
    public ArrayList<OperatorModel> operators;
    public KategoriMenuModel menu;

    public ProdukPagerAdapter(FragmentManager fm, ArrayList<OperatorModel> operators, KategoriMenuModel menu) {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the page on screen reach the resumed
        // state; neighbouring pages stay merely started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.operators = operators;
        this.menu = menu;
    }

    @Override
    public int getCount() {
        return operators.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return operators.get(position).getOperatornama();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        OperatorModel operator = operators.get(position);
        Fragment fragment = new ProductListFragment();
        Bundle args = new Bundle();
        // The keys "products", "operator" and "menu" are the names the fragment's arguments are
        // stored under; the products travel both on their own and inside the parcelled operator.
        args.putParcelableArrayList("products", operator.getProducts());
        args.putParcelable("operator", operator);
        args.putParcelable("menu", menu);
        fragment.setArguments(args);
        return fragment;
    }
}
