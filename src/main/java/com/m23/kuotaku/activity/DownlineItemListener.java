package com.m23.kuotaku.activity;

import androidx.appcompat.app.AlertDialog;

import com.m23.kuotaku.models.objects.UserModel;

import app.adapters.DownlineAdapter;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * Keeps a reference to the list activity and opens a downline's options when its row is tapped.
 */
public final class DownlineItemListener implements DownlineAdapter.DownlineItemCallback {
	public final DownlineListActivity activity;
	
	public DownlineItemListener(final DownlineListActivity activity)
	{
		super();
		this.activity = activity;
	}

	/**
	 * The options, in the order DownlineItemClickListener reads them: edit markup, transfer
	 * balance, then activate or deactivate.
	 */
	@Override
	public final void onItemClick(UserModel user) {
		CharSequence[] options = new CharSequence[]{"Edit Markup", "Transfer Saldo", user.getAktif() ? "Nonaktifkan Agen" : "Aktifkan Agen"};
		AlertDialog.Builder builder = new MaterialAlertDialogBuilder(activity);
		builder.setTitle(user.getNama());
		builder.setItems(options, new DownlineItemClickListener(this, user));
		builder.show();
	}
}
