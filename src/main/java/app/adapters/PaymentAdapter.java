/*
 * Shows payment history as date headers and payment cards, using the rows and loading state kept
 * by BaseListAdapter. onCreateViewHolder picks the layout by view type. onBindViewHolder fills a
 * card from the HistoryPaymentModel in its row, or draws a shimmer for a placeholder, and a card
 * tap hands the row to the ItemClickListener. Card rows are cast to HistoryPaymentModel, whatever
 * T is.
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
import com.m23.kuotaku.models.objects.HistoryPaymentModel;
import com.m23.kuotaku.utils.CurrencyFormatter;

/**
 * List of date header rows (type 0) and payment cards (type 1). A tap on a card hands its row to
 * the listener.
 */
public final class PaymentAdapter<T> extends BaseListAdapter<T> {

    public PaymentAdapter(Context context, ItemClickListener<T> listener) {
        super(context, listener);
    }

    public final class PaymentCardHolder extends RecyclerView.ViewHolder {
        public MaterialTextView timeText;
        public MaterialTextView productText;
        public MaterialTextView methodText;
        public MaterialTextView statusText;
        public MaterialTextView amountText;
        public MaterialTextView currencyText;
        public ShimmerFrameLayout shimmer;

        public PaymentCardHolder(View view) {
            super(view);

            shimmer = view.findViewById(R.id.shimmer_frame);
            timeText = view.findViewById(R.id.text_waktu);
            productText = view.findViewById(R.id.text_nama);
            methodText = view.findViewById(R.id.text_keterangan);
            statusText = view.findViewById(R.id.text_status);
            amountText = view.findViewById(R.id.text_jumlah);
            currencyText = view.findViewById(R.id.label_currency);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Clicks are ignored while loading, since rows are placeholders then.
                    if (listener != null && !loading) {
                        int adapterPosition = getAdapterPosition();
                        // Placeholder rows, such as the page-loading row appended at the end, are
                        // skipped, so the listener only gets real payments.
                        if (adapterPosition != RecyclerView.NO_POSITION && !items.get(adapterPosition).placeholder) {
                            listener.onItemClick(items.get(adapterPosition));
                        }
                    }
                }
            });
        }
    }

    public static final class DateHeaderHolder extends RecyclerView.ViewHolder {

        public TextView dateText;

        public DateHeaderHolder(View view) {
            super(view);
            dateText = view.findViewById(R.id.tanggal);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's own view type picks the branch; while loading, every position reports type
        // 1, so only shimmer cards appear.
        switch (holder.getItemViewType()) {
            case 1: // payment card
                PaymentCardHolder card = (PaymentCardHolder) holder;
                // loading is checked first because items may be empty while the six placeholder
                // cards show.
                if (loading || items.get(position).placeholder) {
                    card.shimmer.startShimmer();
                    card.shimmer.showShimmer(true);
                    // Texts are nulled and shaded blocks drawn so a recycled card never shows an
                    // earlier payment behind the shimmer; the currency label becomes invisible
                    // rather than gone, so the card keeps its size.
                    card.timeText.setText(null);
                    card.productText.setText(null);
                    card.productText.setBackgroundResource(R.color.shimmerBackground);
                    card.methodText.setText(null);
                    card.statusText.setText(null);
                    card.amountText.setText(null);
                    card.amountText.setBackgroundResource(R.color.shimmerBackground);
                    card.currencyText.setVisibility(View.INVISIBLE);
                } else {
                    card.shimmer.stopShimmer();
                    card.shimmer.hideShimmer();

                    HistoryPaymentModel data = (HistoryPaymentModel) items.get(position).data;
                    card.timeText.setText(data.getJam());
                    card.productText.setText(data.getNamaproduk());
                    // The shaded backgrounds set for placeholders are cleared again, since the
                    // holder may have been a placeholder before.
                    card.productText.setBackground(null);
                    card.methodText.setText(data.getJenis());
                    card.statusText.setText(data.getStatus());
                    // The total goes through CurrencyFormatter.formatPrice; the currency sign is a
                    // separate label shown beside it.
                    card.amountText.setText(CurrencyFormatter.formatPrice(data.getTotal()));
                    card.amountText.setBackground(null);
                    card.currencyText.setVisibility(View.VISIBLE);
                }
                break;
            case 0: // date header
                // Headers are filled only outside loading; in that state getItemViewType produces
                // no type-0 rows anyway.
                if (!loading) {
                    ((DateHeaderHolder) holder).dateText.setText(items.get(position).date);
                }
                break;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Type 0 gets the date-header layout and every other type gets the payment card, matching
        // the two values getItemViewType returns.
        if (viewType == 0) {
            return new DateHeaderHolder(layoutInflater.inflate(R.layout.list_tanggal_header, parent, false));
        }
        return new PaymentCardHolder(layoutInflater.inflate(R.layout.list_payment_card, parent, false));
    }
}
