package base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.appbar.MaterialToolbar;

/**
 * A screen made of steps: the first fragment is set into fragmentContainer, each next step is
 * pushed on the back stack, and the toolbar shows the title of the step on top (Back pops a step).
 * The subclass sets toolbar and fragmentContainer after setContentView.
 */
public abstract class BaseActivity extends AppCompatActivity {
    public MaterialToolbar toolbar;
    public View fragmentContainer;
    public String rootTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                FragmentManager fm = getSupportFragmentManager();
                int count = fm.getBackStackEntryCount();
                showTitle(count == 0 ? rootTitle : fm.getBackStackEntryAt(count - 1).getName());
            }
        });
    }

    /**
     * Shows the first step: the back stack is emptied and the fragment replaces the container's
     * content.
     */
    public void loadFragment(Fragment fragment, String title) {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        rootTitle = title;
        fm.beginTransaction()
                .replace(fragmentContainer.getId(), fragment)
                .commit();
        showTitle(title);
    }

    /**
     * Shows the next step; Back returns to the one before.
     */
    public void pushFragment(Fragment fragment, String title) {
        getSupportFragmentManager().beginTransaction()
                .replace(fragmentContainer.getId(), fragment)
                .addToBackStack(title)
                .commit();
        showTitle(title);
    }

    public void showTitle(String title) {
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }
}
