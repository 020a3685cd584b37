/*
 * Static helpers for transaction input fields: one makes a category's input field accept plain
 * text, the other puts an empty callback on a destination field.
 */
package app.payment;

import android.text.InputType;

import com.google.android.material.textfield.TextInputLayout;
import com.m23.kuotaku.models.objects.KategoriMenuModel;
import com.m23.kuotaku.widgets.edittext.TujuanTransaksiEditText;

public final class InputHelper {

    public static void applyInputType(KategoriMenuModel kategori,
                                      TextInputLayout layout) {
        // Only input type 1 changes anything; any other value leaves the field's input type as it
        // was.
        if (kategori.getInput_type() == 1) {
            layout.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    public static void attachEmptyListener(TujuanTransaksiEditText input) {
        // The anonymous callback overrides nothing, so it replaces any earlier callback.
        input.callback = new TujuanTransaksiEditText.Callback() {
        };
    }
}
