package com.m23.kuotaku.widgets.edittext;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.m23.kuotaku.R;
import com.m23.kuotaku.app.core.AppContainer;
import com.m23.kuotaku.models.objects.KategoriMenuModel;

import app.adapters.SavedNomorAdapter;
import app.network.request.ServiceRequest;

/**
 * The list of saved numbers shown under a TujuanTransaksiEditText: a tap fills the field, and the
 * manage button opens SavedNomorDialog to rename or delete them.
 */
public final class SavedNomorPopup {
    public final TujuanTransaksiEditText editText;
    public final Activity activity;
    public final KategoriMenuModel menu;
    public final PopupWindow window;
    public final RecyclerView recyclerView;
    /**
     * Shown when the menu has no saved number.
     */
    public final View emptyView;
    public final MaterialButton manageButton;

    public SavedNomorPopup(TujuanTransaksiEditText editText, Activity activity, KategoriMenuModel menu) {
        this.editText = editText;
        this.activity = activity;
        this.menu = menu;
        View content = LayoutInflater.from(activity).inflate(R.layout.popup_saved_nomor, null);
        recyclerView = content.findViewById(R.id.recyclerview_saved_nomor);
        emptyView = content.findViewById(R.id.text_empty);
        manageButton = content.findViewById(R.id.button_kelola);
        editText.savedNomorAdapter = new SavedNomorAdapter(new NomorPickListener(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(editText.savedNomorAdapter);
        window = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOutsideTouchable(true);
    }

    /**
     * Shows the list in its loading state and asks the server for the menu's saved numbers
     * (getResellerNomorTujuan); SavedNomorLoadCallback fills it.
     */
    public void show() {
        editText.savedNomorAdapter.loading = true;
        editText.savedNomorAdapter.notifyDataSetChanged();
        emptyView.setVisibility(View.GONE);
        manageButton.setEnabled(false);
        window.setWidth(editText.getWidth());
        window.showAsDropDown(editText);
        new ServiceRequest(String.valueOf(menu.getId()), activity, AppContainer.getInstance(activity).apiService, new SavedNomorLoadCallback(this), 9);
    }

    public void dismiss() {
        window.dismiss();
    }
}
