/*
 * Lists commission history as date header rows and commission cards, on top of BaseListAdapter,
 * which supplies the items list, the loading flag and the click listener used here. While loading
 * is set or an item is marked placeholder, a card shows a shimmering skeleton with its texts
 * blanked; otherwise it shows the HistoryKomisiModel's time, description, formatted amount and a
 * redeemed label. Taps on cards are ignored while loading and otherwise pass the whole ListItem at
 * that position to the listener.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.textview.MaterialTextView;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.HistoryKomisiModel;

import org.jetbrains.annotations.NotNull;

import com.m23.kuotaku.utils.CurrencyFormatter;
import app.history.KomisiItemClickListener;
import com.m23.kuotaku.app.listeners.ItemClickListener;
import com.m23.kuotaku.app.models.ListItem;

public final class KomisiAdapter<T> extends BaseListAdapter<T> {
	private static final int TANGGAL_VIEW_TYPE = 0;
	private static final int COMMISSION_VIEW_TYPE = 1;
	
	@NonNull
	@NotNull
	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int type) {
		RecyclerView.ViewHolder viewHolder = null;
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		
		// Type 0 builds a date header and type 1 a commission card.
		switch (type) {
			case TANGGAL_VIEW_TYPE: {
				@SuppressLint("InflateParams")
				View v = inflater.inflate(R.layout.list_tanggal_header, parent, false);
				viewHolder = new TanggalHeaderViewHolder(v);
				break;
			}
			case COMMISSION_VIEW_TYPE: {
				@SuppressLint("InflateParams")
				View v = inflater.inflate(R.layout.list_komisi_card, parent, false);
				viewHolder = new KomisiViewHolder(v);
				break;
			}
		}
		
		return viewHolder;
	}
	
	@Override
	public final void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {
		switch (holder.getItemViewType()) {
			case TANGGAL_VIEW_TYPE: {
				TanggalHeaderViewHolder header = (TanggalHeaderViewHolder) holder;
				// While loading, a header's text is not touched, so a reused header keeps the date
				// it showed before.
				if (!loading) {
					header.populate(items.get(position).date);
				}
				break;
			}
			case COMMISSION_VIEW_TYPE:
				((KomisiViewHolder) holder).populate(position);
				break;
		}
	}
	
	public KomisiAdapter(Context c, KomisiItemClickListener listener) {
		// The commission listener is handed to the base as its generic ItemClickListener.
		super(c, (ItemClickListener<T>) listener);
	}
	
	public static final class TanggalHeaderViewHolder extends RecyclerView.ViewHolder {
		public TextView date;
		public TanggalHeaderViewHolder(@NonNull @NotNull View v) {
			super(v);
			this.date = v.findViewById(R.id.tanggal);
		}
		private void populate(String tanggal) {
				date.setText(tanggal);
		}
	}
	
	public final class KomisiViewHolder extends RecyclerView.ViewHolder {
		public ShimmerFrameLayout shimmer;
		public MaterialTextView time;
		public MaterialTextView description;
		public MaterialTextView amount;
		public MaterialTextView redeemedLabel;
		
		public KomisiViewHolder(@NonNull @NotNull View itemView) {
			super(itemView);
			this.shimmer = itemView.findViewById(R.id.shimmer_frame);
			this.time = itemView.findViewById(R.id.text_waktu);
			this.description = itemView.findViewById(R.id.text_keterangan);
			this.amount = itemView.findViewById(R.id.text_jumlah);
			this.redeemedLabel = itemView.findViewById(R.id.label_redeemed);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View v) {
					// The position is read at tap time, so the item passed matches the current
					// list even after rows were inserted or removed.
					if (listener != null && !loading) {
						int position = getAdapterPosition();
						if (position != RecyclerView.NO_POSITION) {
							int realPosition = position;
							listener.onItemClick(items.get(realPosition));
						}
					}
				}
			});
		}
		private void populate(int position) {
			// The loading and placeholder branches paint the same skeleton, and the filled branch
			// clears every background and sets the label either way, because a recycled card may
			// arrive from either state and must not keep the other's look.
			if (loading) {
				this.shimmer.startShimmer();
				this.shimmer.showShimmer(true);
				this.time.setText(null);
				this.time.setBackgroundResource(R.color.shimmerBackground);
				this.description.setText(null);
				this.description.setBackgroundResource(R.color.shimmerBackground);
				this.amount.setText(null);
				this.amount.setBackgroundResource(R.color.shimmerBackground);
				this.redeemedLabel.setVisibility(View.INVISIBLE);
			} else {
				ListItem<T> item = items.get(position);
				if (item.placeholder) {
					this.shimmer.startShimmer();
					this.shimmer.showShimmer(true);
					this.time.setText(null);
					this.time.setBackgroundResource(R.color.shimmerBackground);
					this.description.setText(null);
					this.description.setBackgroundResource(R.color.shimmerBackground);
					this.amount.setText(null);
					this.amount.setBackgroundResource(R.color.shimmerBackground);
					this.redeemedLabel.setVisibility(View.INVISIBLE);
				} else {
					this.shimmer.stopShimmer();
					this.shimmer.setShimmer(null);

					// item.data is cast without a check, so card rows must carry
					// HistoryKomisiModel data.
					HistoryKomisiModel k = (HistoryKomisiModel) item.data;
					String time = String.valueOf(k.getJam());
					this.time.setText(time);
					this.time.setBackground(null);
					
					this.description.setText(k.getKeterangan());
					this.description.setBackground(null);
					
					String amount = CurrencyFormatter.formatAmount(k.getMutasi());
					this.amount.setText(amount);
					this.amount.setBackground(null);

					// INVISIBLE rather than GONE keeps the label's space, so cards keep the same
					// layout whether redeemed or not.
					if (k.getRedeemed()) {
						this.redeemedLabel.setVisibility(View.VISIBLE);
					} else {
						this.redeemedLabel.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}
}
