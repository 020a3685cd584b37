/*
 * Backs a tabbed pager with two parallel lists, one of fragments and one of tab titles. Both are
 * filled together through addFragment, so index i of each list belongs to the same tab.
 */
package app.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public final class TabsPagerAdapter extends FragmentPagerAdapter {

    public ArrayList<Fragment> fragments = new ArrayList<>();
    public ArrayList<String> titles = new ArrayList<>();

    public TabsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public final int getCount() {
        return fragments.size();
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public final Fragment getItem(int position) {
        return fragments.get(position);
    }

    public final void addFragment(Fragment fragments, String title){
        // The parameter shadows the field, hence this.fragments. Adding to both lists keeps their
        // indexes aligned for getItem and getPageTitle.
        this.fragments.add(fragments);
        titles.add(title);
    }
}
