/*
 * Receives the answer to the saved-number request that SavedNomorPopup.show() sends, and moves the
 * popup from its loading state to its filled one. Both a parsed answer and an error reach fill. On
 * the UI thread, fill hands one list to the field and its adapter and re-enables the manage button
 * that show() disabled.
 */
package com.m23.kuotaku.widgets.edittext;

import android.view.View;

import com.android.volley.VolleyError;
import com.m23.kuotaku.app.listeners.ResponseCallback;
import com.m23.kuotaku.models.objects.ResellerNomorTujuanModel;
import com.m23.kuotaku.models.responses.GetResellerNomorTujuanResponse;
import com.m23.kuotaku.utils.ErrorReporter;

import java.util.ArrayList;

import org.json.JSONObject;

import app.adapters.SavedNomorAdapter;

/**
 * Puts the saved numbers of getResellerNomorTujuan into the field and its list, and enables the
 * manage button.
 */
public final class SavedNomorLoadCallback implements ResponseCallback {
    public final SavedNomorPopup host;

    public SavedNomorLoadCallback(SavedNomorPopup host) {
        this.host = host;
    }

    @Override
    public void onResponse(JSONObject response) {
        ArrayList<ResellerNomorTujuanModel> nomorList = new ArrayList<>();
        // A failed answer, a missing list or a parse exception all leave nomorList empty, so the
        // popup still leaves its loading state.
        try {
            GetResellerNomorTujuanResponse parsed = new GetResellerNomorTujuanResponse(response, host.activity);
            if (parsed.success && parsed.destinationNumbers != null) {
                nomorList = parsed.destinationNumbers;
            }
        } catch (Exception e) {
            ErrorReporter.reportError(host.activity, "TujuanTransaksiEditText GetResellerNomorTujuanRequest()", e);
        }
        fill(nomorList);
    }

    @Override
    public Boolean onError(VolleyError error) {
        // Without an answer the list stays empty; the field can still be typed in.
        fill(new ArrayList<>());
        return false;
    }

    private void fill(ArrayList<ResellerNomorTujuanModel> loaded) {
        // View changes are posted through runOnUiThread, which runs them at once when the caller
        // is already on the UI thread.
        host.activity.runOnUiThread(() -> {
            // The field and the adapter share one list object, so a change made to it through the
            // manage dialog shows in the list after notifyDataSetChanged.
            host.editText.savedNomorList = loaded;
            SavedNomorAdapter adapter = host.editText.savedNomorAdapter;
            adapter.nomorList = loaded;
            adapter.loading = false;
            adapter.notifyDataSetChanged();
            host.emptyView.setVisibility(loaded.isEmpty() ? View.VISIBLE : View.GONE);
            host.manageButton.setEnabled(true);
            // Each load sets a fresh listener that replaces the previous one.
            host.manageButton.setOnClickListener(new SavedNomorManageListener(this));
        });
    }
}
