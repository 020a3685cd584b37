package app.auth;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * Given to the banner's TabLayoutMediator. It declares no members of its own.
 */
public final class EmptyTabStrategy implements TabLayoutMediator.TabConfigurationStrategy {
    // The banner dots carry no text or icon.
    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position) {
    }
}
