package com.m23.kuotaku.widgets.edittext;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;
import com.m23.kuotaku.models.objects.KategoriMenuModel;
import com.m23.kuotaku.models.objects.ResellerNomorTujuanModel;

import java.util.ArrayList;

import app.adapters.SavedNomorAdapter;

/**
 * The destination-number field of the transaction screens. Besides the typed text it keeps the
 * numbers the reseller saved for the screen's menu, shown in a list under the field.
 */
public class TujuanTransaksiEditText extends TextInputEditText {

    public Callback callback;
    /**
     * The saved numbers of the menu, null until they have been loaded once.
     */
    public ArrayList<ResellerNomorTujuanModel> savedNomorList;
    public SavedNomorAdapter savedNomorAdapter;
    public SavedNomorPopup savedNomorPopup;

    /**
     * Set by the screen that hosts the field.
     */
    public interface Callback {
    }

    public TujuanTransaksiEditText(Context context) {
        super(context);
    }

    public TujuanTransaksiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TujuanTransaksiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Ties the field to the saved numbers of menu; the list is built once per field.
     */
    public void attachSavedNomor(Activity activity, KategoriMenuModel menu) {
        if (savedNomorPopup == null) {
            savedNomorPopup = new SavedNomorPopup(this, activity, menu);
        }
    }

    /**
     * Opens the saved-number list under the field and loads the numbers of the menu again.
     */
    public void showSavedNomor() {
        if (savedNomorPopup != null) {
            savedNomorPopup.show();
        }
    }
}
