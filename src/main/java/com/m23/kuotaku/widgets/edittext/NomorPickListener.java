package com.m23.kuotaku.widgets.edittext;

import app.adapters.SavedNomorAdapter;

/**
 * A tap on a saved number puts it into the field and closes the list.
 */
public final class NomorPickListener implements SavedNomorAdapter.OnNomorSelectListener {
    public final SavedNomorPopup host;

    public NomorPickListener(SavedNomorPopup host) {
        this.host = host;
    }

    @Override
    public void onNomorSelected(String nomor) {
        host.editText.setText(nomor);
        host.editText.setSelection(host.editText.length());
        host.dismiss();
    }
}
