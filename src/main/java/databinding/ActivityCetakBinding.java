/*
 * Binds the receipt card's five text views to four values. Each setter stores its value and calls
 * invalidateAll, which marks the binding dirty and asks for a rebind. executeBindings later clears
 * the flag and writes all five texts at once. Values go through the typed setters only, since
 * setVariable accepts no variable id.
 */
package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.StrukModel;

/**
 * Binding of res/layout/activity_cetak.xml: the receipt card's header (store name, address, the
 * receipt's title) and its two footers (the receipt's own and the one from the receipt settings).
 */
public class ActivityCetakBinding extends ViewDataBinding {
    public final TextView textToko;
    public final TextView textAlamat;
    public final TextView textTitle;
    public final TextView textStrukFooter;
    public final TextView textFooter;

    private String storeName;
    private String address;
    private StrukModel struk;
    private String footer;
    /**
     * Starts true, so the first pass draws the card even before any setter runs.
     */
    private boolean dirty = true;

    public ActivityCetakBinding(@Nullable DataBindingComponent component, View root) {
        // The 0 says the binding observes no fields, which is why onFieldChange always returns
        // false.
        super(component, root, 0);
        textToko = root.findViewById(R.id.text_toko);
        textAlamat = root.findViewById(R.id.text_alamat);
        textTitle = root.findViewById(R.id.text_title);
        textStrukFooter = root.findViewById(R.id.text_struk_footer);
        textFooter = root.findViewById(R.id.text_footer);
        // Lets DataBindingUtil and the re-attach listener find this binding from its root.
        setRootTag(root);
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
        invalidateAll();
    }

    public void setAddress(String address) {
        this.address = address;
        invalidateAll();
    }

    public void setStruk(StrukModel struk) {
        this.struk = struk;
        invalidateAll();
    }

    public void setFooter(String footer) {
        this.footer = footer;
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirty = true;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirty;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The flag is cleared before the texts are written, so a setter called meanwhile marks
            // it dirty again and its value is drawn on the next pass.
            dirty = false;
        }
        textToko.setText(storeName);
        textAlamat.setText(address);
        // Without a receipt, both its title and its own footer are cleared.
        textTitle.setText(struk != null ? struk.getTitle() : null);
        textStrukFooter.setText(struk != null ? struk.getFooter() : null);
        textFooter.setText(footer);
    }
}
