package databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** Binding for the layout-xxxhdpi variant of main_fragment_home (same views). */
public class MainFragmentHomeXxxhdpiBinding extends MainFragmentHomeBinding {
    public MainFragmentHomeXxxhdpiBinding(@Nullable DataBindingComponent component, View root) {
        super(component, root);
    }
}
