/*
 * Lists operators with name and logo, shows six shimmering placeholder rows while loading, and
 * reports a tapped operator to an OnOperatorClickListener. allOperators holds the full set and
 * filteredOperators the rows shown; both are public and not created here, so they must be assigned
 * before loading is cleared. Two filters rebuild filteredOperators in place from allOperators:
 * nameFilter matches by name, and the OperatorPrefixFilter returned by getFilter matches a typed
 * number against each operator's prefixes.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.OperatorModel;
import com.m23.kuotaku.utils.Tools;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public final class OperatorAdapter extends RecyclerView.Adapter implements Filterable {
	public ArrayList<OperatorModel> allOperators;
	public ArrayList<OperatorModel> filteredOperators;
	public OnOperatorClickListener listener;
	public Boolean loading;
	
	/**
	 * filter data operator berdasarkan nama
	 */
	public Filter nameFilter = new Filter() {
		@Override
		public final FilterResults performFiltering(CharSequence filterString) {
			ArrayList<OperatorModel> filteredList = new ArrayList<>();
			
			if (filterString == null || filterString.length() == 0) {
				// jika tidak ada kata kunci, tampilkan seluruh data
				filteredList.addAll(allOperators);
			} else {
				// prepare query string
				String query = filterString.toString().toLowerCase().trim();
				
				// filter data
				for (OperatorModel operator : allOperators) {
					if (operator == null) continue;
					
					// Name and query are both lowercased and trimmed, so matching ignores case and
					// outer spaces.
					String nama = operator.getOperatornama().toLowerCase().trim();
					
					// compare string
					if (nama.length() >= query.length()) {
						if (nama.contains(query)) filteredList.add(operator);
					} else {
						if (query.contains(nama)) filteredList.add(operator);
					}
				}
			}
			
			// kemudian, return data yang sudah difilter
			FilterResults results = new FilterResults();
			results.values = filteredList;
			return results;
		}
		
		@Override
		public final void publishResults(CharSequence constraint, FilterResults results) {
			// publish data yang sudah difilter ke filteredOperators
			filteredOperators.clear();
			// The list is cleared and refilled rather than replaced, so the object the adapter and
			// the prefix filter read stays the same.
			filteredOperators.addAll((List<OperatorModel>) results.values);
			
			// beritahu RecyclerView bahwa item berubah
			notifyDataSetChanged();
		}
	};
	
	/**
	 * filter data operator berdasarkan prefix
	 */
	public OperatorPrefixFilter filter = new OperatorPrefixFilter(this);
	
	@NonNull
	@NotNull
	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int type) {
		View v = LayoutInflater.from(parent.getContext())
			.inflate(R.layout.list_operator, parent, false);
		return new OperatorViewHolder(v);
	}
	
	@Override
	public final void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {
		((OperatorViewHolder) holder).populate(position);
	}
	
	public OperatorAdapter(OnOperatorClickListener listener) {
		this.listener = listener;
		loading = true;
	}
	
	@Override
	public final int getItemCount() {
		// filteredOperators is only read once loading is false, so it may stay unset during the
		// placeholder phase.
		return loading ? 6 : filteredOperators.size();
	}
	
	@Override
	public final Filter getFilter() {
		// getFilter returns the prefix filter, so filtering by name goes through the nameFilter
		// field directly.
		return this.filter;
	}
	
	public interface OnOperatorClickListener {
		void onOperatorClick(OperatorModel operator);
	}
	
	public final class OperatorViewHolder extends RecyclerView.ViewHolder {
		public ShimmerFrameLayout shimmer;
		public TextView name;
		public ImageView image;
		
		public OperatorViewHolder(@NonNull View itemView) {
			super(itemView);
			this.shimmer = itemView.findViewById(R.id.shimmer_frame);
			this.name = itemView.findViewById(R.id.text_nama);
			this.image = itemView.findViewById(R.id.imageview_operator);
			new Tools().getbase();
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View v) {
					if (listener != null && !loading) {
						int position = getAdapterPosition();
						if (position != RecyclerView.NO_POSITION) {
							listener.onOperatorClick(filteredOperators.get(position));
						}
					}
				}
			});
		}
		
		private void populate(int position) {
			if (loading) {
				this.shimmer.startShimmer();
			} else  {
				this.shimmer.stopShimmer();
				this.shimmer.setShimmer(null);
				// A null entry, which an empty filter query can copy over from allOperators,
				// leaves the row with its shimmer stopped but no text or image set.
				if (filteredOperators.get(position) != null) {
					this.name.setText(String.valueOf(filteredOperators
						.get(position).getOperatornama()));
					this.name.setBackground(null);
					this.image.setBackground(null);
					// The logo address is used as stored, without the base prefix that the
					// category tiles add.
					Glide.with(this.itemView)
						.load(String.valueOf(filteredOperators
							.get(position).getOperatorurlimage()))
						.placeholder(R.drawable.main_logo_light_small)
						.error(R.drawable.main_logo_light_small)
						.into(this.image);
				}
			}
		}
	}
}
