/*
 * Binds a list whose entries are either date headers or balance mutation cards, reading the
 * inherited items list, loading flag and context. While loading, or for an entry marked
 * placeholder, a card shows a running shimmer with empty texts, gray blocks and a hidden currency
 * label. Otherwise the entry's data is cast to the balance model and shown: time, description, a
 * signed and colored amount, and the resulting balance. onCreateViewHolder picks the layout from
 * the view type and onBindViewHolder picks the binding from the holder's type, so both rely on 0
 * for headers and 1 for cards. Taps on a loaded card reach the listener with that row's list
 * entry.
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
import com.m23.kuotaku.models.objects.HistorySaldoModel;
import com.m23.kuotaku.utils.CurrencyFormatter;

/**
 * List of date header rows (type 0) and balance mutation cards (type 1): what changed the balance,
 * by how much, and the balance after it.
 */
public final class SaldoAdapter<T> extends BaseListAdapter<T> {

    public SaldoAdapter(Context context, ItemClickListener<T> listener) {
        super(context, listener);
    }

    /**
     * Inner rather than static because its click handler reads the adapter's listener, loading
     * flag and items.
     */
    public final class SaldoCardHolder extends RecyclerView.ViewHolder {
        public MaterialTextView timeText;
        public MaterialTextView descriptionText;
        public MaterialTextView amountText;
        public MaterialTextView balanceText;
        public MaterialTextView currencyText;
        public ShimmerFrameLayout shimmer;

        public SaldoCardHolder(View view) {
            super(view);

            shimmer = view.findViewById(R.id.shimmer_frame);
            timeText = view.findViewById(R.id.text_waktu);
            descriptionText = view.findViewById(R.id.text_keterangan);
            amountText = view.findViewById(R.id.text_jumlah);
            balanceText = view.findViewById(R.id.text_saldo);
            currencyText = view.findViewById(R.id.label_currency);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Clicks are ignored while loading, since rows are placeholders then.
                    if (listener != null && !loading) {
                        // NO_POSITION comes back while the row is being removed or before layout
                        // catches up with an adapter change, and items.get(-1) would throw.
                        int adapterPosition = getAdapterPosition();
                        if (adapterPosition != RecyclerView.NO_POSITION && !items.get(adapterPosition).placeholder) {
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
            case 1: // balance card
                SaldoCardHolder card = (SaldoCardHolder) holder;
                // Holders are recycled, so each branch sets every text, background and the label's
                // visibility; without the resets, stale values or gray blocks from an earlier bind
                // would remain.
                if (loading || items.get(position).placeholder) {
                    card.shimmer.startShimmer();
                    card.shimmer.showShimmer(true);
                    card.timeText.setText(null);
                    card.descriptionText.setText(null);
                    card.descriptionText.setBackgroundResource(R.color.shimmerBackground);
                    card.amountText.setText(null);
                    card.amountText.setBackgroundResource(R.color.shimmerBackground);
                    card.balanceText.setText(null);
                    // INVISIBLE rather than GONE keeps the label's space, so the card has the same
                    // layout in both states.
                    card.currencyText.setVisibility(View.INVISIBLE);
                } else {
                    card.shimmer.stopShimmer();
                    card.shimmer.hideShimmer();

                    HistorySaldoModel data = (HistorySaldoModel) items.get(position).data;
                    card.timeText.setText(data.getJam());
                    card.descriptionText.setText(data.getKeterangan());
                    card.descriptionText.setBackground(null);
                    // A credit shows in green with a plus sign, a debit in red.
                    card.amountText.setText((data.getMutasi() < 0 ? "-" : "+") + CurrencyFormatter.formatPrice(Math.abs(data.getMutasi())));
                    // Sign and color use the same test, so a zero mutation counts as a credit: "+"
                    // and green. For -25000 the text is "-" followed by formatPrice(25000),
                    // because the sign is stripped with Math.abs before formatting. The color is
                    // set on every loaded bind, so a recycled card never keeps the previous
                    // entry's color.
                    card.amountText.setTextColor(context.getColor(data.getMutasi() < 0 ? R.color.redbackground : R.color.greenbackground));
                    card.amountText.setBackground(null);
                    // The balance after this mutation, formatted like the amount and prefixed with
                    // "Saldo ".
                    card.balanceText.setText("Saldo " + CurrencyFormatter.formatPrice(data.getSaldo()));
                    card.currencyText.setVisibility(View.VISIBLE);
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
        // Any view type other than 0 gets a balance card.
        if (viewType == 0) {
            return new DateHeaderHolder(layoutInflater.inflate(R.layout.list_tanggal_header, parent, false));
        }
        return new SaldoCardHolder(layoutInflater.inflate(R.layout.list_saldo_card, parent, false));
    }
}
