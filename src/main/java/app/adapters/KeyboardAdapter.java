/*
 * Lays out a fixed twelve-key numeric pad from KEYS and sends the string of each tapped key to a
 * KeyboardListener. The "<" key shows a backspace icon instead of text, and the empty key at index
 * 9 shows no label but still reports an empty string when tapped.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.m23.kuotaku.R;
import com.m23.kuotaku.app.listeners.KeyboardListener;

import androidx.core.content.ContextCompat;

public final class KeyboardAdapter extends RecyclerView.Adapter {
	public static final String[] KEYS = {
		"1", "2", "3",
		"4", "5", "6",
		"7", "8", "9",
		"", "0", "<",
	};
	public Context context;
	public KeyboardListener keyboardListener;
	
	@NonNull
	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
		@SuppressLint("InflateParams") View v = LayoutInflater.from(parent.getContext())
			.inflate(R.layout.keyboard_btn, parent, false);
		RecyclerView.ViewHolder holder = new KeyboardViewHolder(v);
		// Each key keeps its own holder; populate sets an icon only for "<" and never clears it,
		// so reusing that holder for a digit would carry the backspace icon over.
		holder.setIsRecyclable(false);
		return holder;
	}
	
	@Override
	public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		((KeyboardViewHolder) holder).populate(position);
	}
	
	public KeyboardAdapter(Context context, KeyboardListener listener) {
		this.context = context;
		this.keyboardListener = listener;
	}
	
	@Override
	public final int getItemCount() {
		return KEYS.length;
	}
	
	public final class KeyboardViewHolder extends RecyclerView.ViewHolder {
		public MaterialButton button;
		
		public KeyboardViewHolder(@NonNull View itemView) {
			super(itemView);
			this.button = itemView.findViewById(R.id.keyboard_btn);
			this.button.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View v) {
					if (keyboardListener != null) {
						int position = getAdapterPosition();
						if (position != RecyclerView.NO_POSITION) {
							// The listener receives the raw key, so it must handle "<" and "" as
							// well as digits.
							String key = KEYS[position];
							keyboardListener.onKeyPress(String.valueOf(key));
						}
					}
				}
			});
		}
		
		void populate(int position) {
			if (KEYS[position].equals("<")) {
				// The adapter's context is read here, so it must be set before any key is bound;
				// the constructor sets it.
				button.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_round_backspace));
			} else {
				button.setText(String.valueOf(KEYS[position]));
			}
		}
	}
}
