/*
 * Binds a list in which every entry is a recap card showing product name and code, transaction
 * count and total price. The inherited loading flag or an entry's placeholder mark puts a card
 * into its shimmer state with empty texts, gray blocks and a hidden currency label. Otherwise the
 * entry's data is cast to the recap model and shown. Taps on loaded, non-placeholder cards go to
 * the listener with the list entry.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.textview.MaterialTextView;
import com.m23.kuotaku.R;
import com.m23.kuotaku.app.listeners.ItemClickListener;
import com.m23.kuotaku.models.objects.HistoryRekapTransaksiModel;
import com.m23.kuotaku.utils.CurrencyFormatter;

/**
 * The transaction recap: one card per product with its number of transactions and their total
 * price. The recap has no date headers.
 */
public final class RekapTransaksiAdapter<T> extends BaseListAdapter<T> {

    public RekapTransaksiAdapter(Context context, ItemClickListener<T> listener) {
        super(context, listener);
    }

    /**
     * Inner rather than static because the click handler reads the adapter's listener, loading
     * flag and items.
     */
    public final class RekapCardHolder extends RecyclerView.ViewHolder {
        public MaterialTextView productText;
        public MaterialTextView codeText;
        public MaterialTextView countText;
        public MaterialTextView amountText;
        public MaterialTextView currencyText;
        public ShimmerFrameLayout shimmer;

        public RekapCardHolder(View view) {
            super(view);

            shimmer = view.findViewById(R.id.shimmer_frame);
            productText = view.findViewById(R.id.text_nama);
            codeText = view.findViewById(R.id.text_kode);
            countText = view.findViewById(R.id.text_keterangan);
            amountText = view.findViewById(R.id.text_jumlah);
            currencyText = view.findViewById(R.id.label_currency);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Clicks are ignored while loading, since rows are placeholders then.
                    if (listener != null && !loading) {
                        int adapterPosition = getAdapterPosition();
                        // NO_POSITION guards against a row being removed or not yet laid out,
                        // where items.get(-1) would throw.
                        if (adapterPosition != RecyclerView.NO_POSITION && !items.get(adapterPosition).placeholder) {
                            listener.onItemClick(items.get(adapterPosition));
                        }
                    }
                }
            });
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RekapCardHolder card = (RekapCardHolder) holder;
        // Holders are recycled, so both branches set every text, background and the label's
        // visibility; skipping one would leave stale content or gray blocks from an earlier bind.
        if (loading || items.get(position).placeholder) {
            card.shimmer.startShimmer();
            card.shimmer.showShimmer(true);
            card.productText.setText(null);
            card.productText.setBackgroundResource(R.color.shimmerBackground);
            card.codeText.setText(null);
            card.countText.setText(null);
            card.amountText.setText(null);
            card.amountText.setBackgroundResource(R.color.shimmerBackground);
            // INVISIBLE rather than GONE keeps the label's space, so the card has the same layout
            // in both states.
            card.currencyText.setVisibility(View.INVISIBLE);
        } else {
            card.shimmer.stopShimmer();
            card.shimmer.hideShimmer();

            HistoryRekapTransaksiModel data = (HistoryRekapTransaksiModel) items.get(position).data;
            card.productText.setText(data.getNama());
            card.productText.setBackground(null);
            card.codeText.setText(data.getKodeproduk());
            // Appends a fixed word, so 12 shows as "12 Transaksi".
            card.countText.setText(data.getJumlah_transaksi() + " Transaksi");
            // The total goes through CurrencyFormatter.formatPrice; the currency label beside it
            // is made visible only in this branch.
            card.amountText.setText(CurrencyFormatter.formatPrice(data.getTotal_harga()));
            card.amountText.setBackground(null);
            card.currencyText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored because the recap has a single row type, so every holder is a card.
        return new RekapCardHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_rekap_card, parent, false));
    }
}
