/*
 * Shows one text field per voucher string in values and keeps that list in step with what the user
 * types, reporting the whole list to a VoucherInputListener after each change. Each field's end
 * icon starts a scan through a VoucherSelectionListener, after recording in focusedIndex which row
 * asked for it. The values list is the caller's own object and is edited in place.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.m23.kuotaku.R;

import java.util.ArrayList;

import app.fragments.VoucherInputHandler;
import app.fragments.VoucherScanHandler;
import com.m23.kuotaku.app.listeners.VoucherInputListener;
import app.payment.VoucherSelectionListener;

public final class VoucherInputAdapter extends RecyclerView.Adapter {
	public ArrayList<String> values;
	public VoucherInputListener voucherListener;
	public VoucherSelectionListener scanListener;
	public Context context;
	/**
	 * Every created field is appended here in creation order, which need not match adapter
	 * position.
	 */
	public ArrayList<TextInputLayout> inputLayouts = new ArrayList<>();
	/**
	 * focusedIndex starts at 0, so the first row is the target until an end icon is tapped.
	 */
	public int focusedIndex = 0;
	
	@NonNull
	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
		@SuppressLint("InflateParams") View v = LayoutInflater.from(parent.getContext())
			.inflate(R.layout.input_voucher_unit, parent, false);
		return new VoucherViewHolder(v);
	}
	
	@Override
	public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		((VoucherViewHolder) holder).populate(values.get(position));
	}
	
	public VoucherInputAdapter(ArrayList<String> collection, Context context, VoucherInputHandler listener, VoucherScanHandler listener2) {
		this.values = collection;
		this.context = context;
		this.voucherListener = listener;
		this.scanListener = listener2;
	}
	
	@Override
	public final int getItemCount() {
		return values.size();
	}
	
	public final class VoucherViewHolder extends RecyclerView.ViewHolder {
		public TextInputLayout layout;
		
		public VoucherViewHolder(@NonNull View itemView) {
			super(itemView);
			this.layout = itemView.findViewById(R.id.nomor_input_text);
			inputLayouts.add(layout);
			if (layout.getEditText() != null) {
				layout.getEditText().addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						int position = getAdapterPosition();
						if (position != RecyclerView.NO_POSITION) {
							// Setting text in populate also fires this watcher, so binding a row
							// can write its value back and call onChange.
							values.set(position, layout.getEditText().getText().toString());
							voucherListener.onChange(values);
						}
					}
					
					@Override
					public void afterTextChanged(Editable s) {
					}
				});
				
				layout.setEndIconOnClickListener(new View.OnClickListener() {
					@Override
					public final void onClick(View v) {
						// This can store NO_POSITION (-1) if the icon is tapped while the row is
						// not attached to an adapter position.
						focusedIndex = getAdapterPosition();
						scanListener.onLaunchScan(context);
					}
				});
			}
		}
		
		private void populate(String value) {
			layout.getEditText().setText(value);
		}
	}
}
