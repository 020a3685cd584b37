/*
 * Lets the user edit the store name, address, admin and footer texts and two checkbox options held
 * in SecurePrefs' default preferences. When editing ends, the dialog closes and the owning
 * CetakActivity redraws its struk. onCreateView fills the fields from preferences using the
 * context stored by onAttach. Saving writes each field back and calls closeSettings, while the
 * toolbar's navigation button calls closeSettings without saving. closeSettings reaches the
 * activity through host, which must be a CetakPrinterCallback.
 */
package app.auth;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.m23.kuotaku.R;
import com.m23.kuotaku.activity.CetakActivity;
import com.m23.kuotaku.activity.CetakPrinterCallback;
import com.m23.kuotaku.utils.SecurePrefs;
import com.m23.kuotaku.utils.ThemeColors;

import java.util.Objects;

public class StrukSettingsFragment extends DialogFragment {
    /**
     * Typed as the empty SettingsHost but cast to CetakPrinterCallback in closeSettings, so any
     * other implementation fails there with ClassCastException. It must be set before the dialog
     * is closed.
     */
    public SettingsHost host;

    public Context context;

    public MaterialToolbar toolbar;

    public TextInputLayout nameInput;

    public TextInputLayout adminInput;

    public TextInputLayout footerInput;

    public CheckBox qrCodeCheckBox;

    public CheckBox tokenBesarCheckBox;

    public TextInputLayout addressInput;

    public MaterialButton saveButton;

    /**
     * Called from the toolbar navigation button and at the end of a save. The dialog is dismissed
     * first, then the activity's struk is redrawn.
     */
    public final void closeSettings() {
        dismiss();
        CetakActivity owner = ((CetakPrinterCallback) this.host).owner;
        // With no struk there is nothing to redraw. While owner.printRequested is set, totalValue and
        // needsAdminFee are kept. Otherwise the total is cleared and the admin-fee flag set before
        // renderStruk runs.
        if (owner.struk != null) {
            if (!owner.printRequested) {
                owner.totalValue = null;
                owner.needsAdminFee = true;
            }
            owner.renderStruk();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_struk_settings, container, false);
        this.toolbar = (MaterialToolbar) view.findViewById(R.id.topAppBar);
        this.nameInput = (TextInputLayout) view.findViewById(R.id.input_toko);
        this.addressInput = (TextInputLayout) view.findViewById(R.id.input_alamat);
        this.adminInput = (TextInputLayout) view.findViewById(R.id.input_admin);
        this.footerInput = (TextInputLayout) view.findViewById(R.id.input_footer);
        this.qrCodeCheckBox = (CheckBox) view.findViewById(R.id.checkbox_qrcode);
        this.tokenBesarCheckBox = (CheckBox) view.findViewById(R.id.checkbox_token_besar);
        this.saveButton = (MaterialButton) view.findViewById(R.id.btn_simpan);
        // requireNonNull throws if the name layout has no EditText. The other layouts are
        // dereferenced without a check, so each must wrap an EditText.
        Objects.requireNonNull(this.nameInput.getEditText()).requestFocus();
        // Store name and address are read through SecurePrefs helpers. The other four values come
        // straight from the default preferences, falling back to an empty string for admin and
        // footer and to true for both checkboxes.
        this.nameInput.getEditText().setText(SecurePrefs.getStoreName(this.context));
        this.addressInput.getEditText().setText(SecurePrefs.getAddress(this.context));
        this.adminInput.getEditText().setText(SecurePrefs.getDefaultPrefs(this.context).getString(this.context.getString(R.string.admin_key), ""));
        this.footerInput.getEditText().setText(SecurePrefs.getDefaultPrefs(this.context).getString(this.context.getString(R.string.footer_key), ""));
        this.qrCodeCheckBox.setChecked(Boolean.valueOf(SecurePrefs.getDefaultPrefs(this.context).getBoolean(this.context.getString(R.string.qrcode_key), true)));
        this.tokenBesarCheckBox.setChecked(Boolean.valueOf(SecurePrefs.getDefaultPrefs(this.context).getBoolean(this.context.getString(R.string.tokenbesar_key), true)));
        this.toolbar.setTitle(getString(R.string.pengaturan_struk));
        // Navigating back closes without writing, so any edits are dropped and the stored values
        // stay as they were.
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StrukSettingsFragment.this.closeSettings();
            }
        });
        ThemeColors.applyToolbarStyle(this.context, this.toolbar);
        ThemeColors.applyButtonColor(this.context, this.saveButton);
        ThemeColors.applyInputColors(this.context, this.nameInput);
        ThemeColors.applyInputColors(this.context, this.addressInput);
        ThemeColors.applyInputColors(this.context, this.adminInput);
        ThemeColors.applyInputColors(this.context, this.footerInput);
        ThemeColors.applyTextColor(this.context, this.qrCodeCheckBox);
        ThemeColors.applyTextColor(this.context, this.tokenBesarCheckBox);
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = StrukSettingsFragment.this.context;

                String storeName = StrukSettingsFragment.this.nameInput.getEditText().getText().toString();
                // Each value is written with its own editor and its own apply() call, so no single
                // commit covers all six values.
                SharedPreferences.Editor storeEditor = SecurePrefs.getDefaultPrefs(context).edit();
                // Text is saved exactly as typed, including empty strings, and nothing here trims
                // or validates it.
                storeEditor.putString(context.getString(R.string.toko_key), storeName);
                storeEditor.apply();

                String address = StrukSettingsFragment.this.addressInput.getEditText().getText().toString();
                SharedPreferences.Editor addressEditor = SecurePrefs.getDefaultPrefs(context).edit();
                addressEditor.putString(context.getString(R.string.alamat_key), address);
                addressEditor.apply();

                String admin = StrukSettingsFragment.this.adminInput.getEditText().getText().toString();
                SharedPreferences.Editor adminEditor = SecurePrefs.getDefaultPrefs(context).edit();
                adminEditor.putString(context.getString(R.string.admin_key), admin);
                adminEditor.apply();

                String footer = StrukSettingsFragment.this.footerInput.getEditText().getText().toString();
                SharedPreferences.Editor footerEditor = SecurePrefs.getDefaultPrefs(context).edit();
                footerEditor.putString(context.getString(R.string.footer_key), footer);
                footerEditor.apply();

                // Checkbox states are stored as booleans under the same keys the getBoolean reads
                // above use, where the default is true.
                boolean qrCode = StrukSettingsFragment.this.qrCodeCheckBox.isChecked();
                SharedPreferences.Editor qrCodeEditor = SecurePrefs.getDefaultPrefs(context).edit();
                qrCodeEditor.putBoolean(context.getString(R.string.qrcode_key), qrCode);
                qrCodeEditor.apply();

                boolean tokenBesar = StrukSettingsFragment.this.tokenBesarCheckBox.isChecked();
                SharedPreferences.Editor tokenBesarEditor = SecurePrefs.getDefaultPrefs(context).edit();
                tokenBesarEditor.putBoolean(context.getString(R.string.tokenbesar_key), tokenBesar);
                tokenBesarEditor.apply();

                // Runs after all six values have been applied, so the redraw it triggers comes
                // after saving.
                StrukSettingsFragment.this.closeSettings();
            }
        });
        return view;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // super returns the Dialog before any content is set, so the title feature can still be
        // requested on it.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // dialog without a title bar
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public final void onAttach(Context context) {
        // The context is stored on attach, before onCreateView builds the view. Every handler in this class
        // depends on it.
        this.context = context;
        super.onAttach(context);
    }

    /**
     * Declares no methods and only serves as the type of host.
     */
    public interface SettingsHost {
    }
}
