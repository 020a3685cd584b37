/*
 * Binds a list whose entries are either date headers or redeem cards, reading the inherited items
 * list and loading flag. While loading, or for an entry marked placeholder, a card shows a running
 * shimmer with empty texts and gray blocks. Otherwise the entry's data is cast to the redeem model
 * and shown, and the gray blocks are cleared. onCreateViewHolder picks the layout from the view
 * type and onBindViewHolder picks the binding from the holder's type, so both rely on 0 for
 * headers and 1 for cards. Taps on a loaded card reach the listener with that row's list entry.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.textview.MaterialTextView;
import com.m23.kuotaku.R;
import com.m23.kuotaku.app.listeners.ItemClickListener;
import com.m23.kuotaku.models.objects.HistoryRedeemModel;

/**
 * List of date header rows (type 0) and redeem cards (type 1): the reward, its points and the
 * redeem status.
 */
public final class RedeemAdapter<T> extends BaseListAdapter<T> {

    public RedeemAdapter(Context context, ItemClickListener<T> listener) {
        super(context, listener);
    }

    /**
     * Inner rather than static because its click handler reads the adapter's listener, loading
     * flag and items.
     */
    public final class RedeemCardHolder extends RecyclerView.ViewHolder {
        public MaterialTextView timeText;
        public MaterialTextView rewardText;
        public MaterialTextView statusText;
        public MaterialTextView pointText;
        public ShimmerFrameLayout shimmer;

        public RedeemCardHolder(View view) {
            super(view);

            shimmer = view.findViewById(R.id.shimmer_frame);
            timeText = view.findViewById(R.id.text_waktu);
            rewardText = view.findViewById(R.id.text_nama);
            statusText = view.findViewById(R.id.text_status);
            pointText = view.findViewById(R.id.text_jumlah);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Clicks are ignored while loading, since rows are placeholders then.
                    if (listener != null && !loading) {
                        // NO_POSITION comes back while the row is being removed or before layout
                        // catches up with an adapter change, and indexing items with -1 would
                        // throw.
                        int adapterPosition = getAdapterPosition();
                        if (adapterPosition != RecyclerView.NO_POSITION && !items.get(adapterPosition).placeholder) {
                            // Hands over the list entry itself, not its data field.
                            listener.onItemClick(items.get(adapterPosition));
                        }
                    }
                }
            });
        }
    }

    /**
     * Static, since a header only shows a date and takes no clicks.
     */
    public static final class DateHeaderHolder extends RecyclerView.ViewHolder {

        public TextView dateText;

        public DateHeaderHolder(View view) {
            super(view);
            dateText = view.findViewById(R.id.tanggal);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 1: // redeem card
                RedeemCardHolder card = (RedeemCardHolder) holder;
                // Holders are recycled, so each branch sets every text and background: without the
                // resets, a placeholder could keep an earlier card's text, or a real card could
                // keep the gray blocks.
                if (loading || items.get(position).placeholder) {
                    card.shimmer.startShimmer();
                    card.shimmer.showShimmer(true);
                    card.timeText.setText(null);
                    card.rewardText.setText(null);
                    card.rewardText.setBackgroundResource(R.color.shimmerBackground);
                    card.statusText.setText(null);
                    card.pointText.setText(null);
                    card.pointText.setBackgroundResource(R.color.shimmerBackground);
                } else {
                    card.shimmer.stopShimmer();
                    card.shimmer.hideShimmer();

                    HistoryRedeemModel data = (HistoryRedeemModel) items.get(position).data;
                    card.timeText.setText(data.getJam());
                    card.rewardText.setText(data.getHadiah());
                    card.rewardText.setBackground(null);
                    card.statusText.setText(data.getStatustext());
                    // Appends a fixed unit, so 250 points shows as "250 Poin".
                    card.pointText.setText(data.getJumlahpoint() + " Poin");
                    card.pointText.setBackground(null);
                }
                break;
            case 0: // date header
                // While loading, the header's text is not set, so it keeps whatever it showed
                // before.
                if (!loading) {
                    ((DateHeaderHolder) holder).dateText.setText(items.get(position).date);
                }
                break;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Any view type other than 0 gets a redeem card.
        if (viewType == 0) {
            // Passing false gives the row the parent's layout params while RecyclerView does the
            // attaching itself.
            return new DateHeaderHolder(layoutInflater.inflate(R.layout.list_tanggal_header, parent, false));
        }
        return new RedeemCardHolder(layoutInflater.inflate(R.layout.list_redeem_card, parent, false));
    }
}
