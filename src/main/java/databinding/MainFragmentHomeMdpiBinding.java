package databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** Binding for the layout-mdpi variant of main_fragment_home (same views). */
public class MainFragmentHomeMdpiBinding extends MainFragmentHomeBinding {
    public MainFragmentHomeMdpiBinding(@Nullable DataBindingComponent component, View root) {
        super(component, root);
    }
}
