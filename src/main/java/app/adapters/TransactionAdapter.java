/*
 * Shows transaction history as a BaseListAdapter list of date headers (view type 0) and
 * transaction cards (view type 1). Card data is cast to HistoryTransaksiModel and shown as
 * product, destination, status label, time and price. The status label comes from a code-to-label
 * map fetched once per adapter. While the adapter is loading, or an item is a placeholder, a card
 * shows a shimmer skeleton and headers are not filled. Clicks on loaded cards hand the whole list
 * item to the listener.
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
import com.m23.kuotaku.models.objects.HistoryTransaksiModel;

import java.util.HashMap;

import com.m23.kuotaku.app.listeners.ItemClickListener;
import com.m23.kuotaku.utils.CurrencyFormatter;

public final class TransactionAdapter<T> extends BaseListAdapter<T> {
    /**
     * Built when the adapter is created and looked up by String.valueOf of the item's status. A
     * code with no entry yields null, which leaves the status text empty.
     */
    public final HashMap<String, String> statusLabels = HistoryTransaksiModel.getStatusTransaksi();

    public TransactionAdapter(Context context, ItemClickListener<T> listener) {
        super(context, (ItemClickListener<T>) listener);
    }

    public final class TransactionCardHolder extends RecyclerView.ViewHolder {
        public MaterialTextView productText;
        public MaterialTextView destinationText;
        public MaterialTextView statusText;
        public MaterialTextView timeText;
        public MaterialTextView priceText;
        public MaterialTextView currencyText;
        public ShimmerFrameLayout shimmer;

        public TransactionCardHolder(View view) {
            super(view);

            shimmer = (ShimmerFrameLayout) view.findViewById(R.id.shimmer_frame);
            productText = (MaterialTextView) view.findViewById(R.id.transaksi_produk);
            destinationText = (MaterialTextView) view.findViewById(R.id.transaksi_tujuan);
            statusText = (MaterialTextView) view.findViewById(R.id.transaksi_status);
            timeText = (MaterialTextView) view.findViewById(R.id.transaksi_waktu);
            priceText = (MaterialTextView) view.findViewById(R.id.transaksi_harga);
            currencyText = (MaterialTextView) view.findViewById(R.id.price_currency);

            // One handler per holder, with the position resolved at click time. Clicks while
            // loading, with no listener, or on a detached holder are dropped.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if(listener!=null) {
                        if(!loading) {
                            int adapterPosition = getAdapterPosition();
                            if(adapterPosition != RecyclerView.NO_POSITION) {
                                listener.onItemClick(items.get(adapterPosition));
                            }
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
            dateText = (TextView) view.findViewById(R.id.tanggal);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 1 : // transaction card
                // Recycled holders can move between skeleton and data, so each branch resets what
                // the other sets. In the skeleton, product, destination and price become
                // shimmer-coloured blocks, while status and time are only emptied. The currency
                // label goes INVISIBLE, so its space in the layout is kept.
                if(loading || items.get(position).placeholder) {
                    ((TransactionCardHolder)holder).shimmer.startShimmer();
                    ((TransactionCardHolder)holder).shimmer.showShimmer(true);
                    ((TransactionCardHolder)holder).productText.setText(null);
                    ((TransactionCardHolder)holder).productText.setBackgroundResource(R.color.shimmerBackground);
                    ((TransactionCardHolder)holder).destinationText.setText(null);
                    ((TransactionCardHolder)holder).destinationText.setBackgroundResource(R.color.shimmerBackground);
                    ((TransactionCardHolder)holder).statusText.setText(null);
                    ((TransactionCardHolder)holder).timeText.setText(null);
                    ((TransactionCardHolder)holder).priceText.setText(null);
                    ((TransactionCardHolder)holder).priceText.setBackgroundResource(R.color.shimmerBackground);
                    ((TransactionCardHolder)holder).currencyText.setVisibility(View.INVISIBLE);
                } else {
                    ((TransactionCardHolder)holder).shimmer.stopShimmer();
                    ((TransactionCardHolder)holder).shimmer.hideShimmer();

                    // Cards must only sit over HistoryTransaksiModel data. Above, the shimmer is
                    // hidden with hideShimmer rather than removed. The status and time backgrounds
                    // are not reset because the skeleton never changes them.
                    HistoryTransaksiModel data = (HistoryTransaksiModel)items.get(position).data;
                    ((TransactionCardHolder)holder).productText.setText(data.getNamaproduk());
                    ((TransactionCardHolder)holder).productText.setBackground(null);
                    ((TransactionCardHolder)holder).destinationText.setText(data.getTujuan());
                    ((TransactionCardHolder)holder).destinationText.setBackground(null);
                    ((TransactionCardHolder)holder).statusText.setText(statusLabels.get(String.valueOf(data.getStatus())));
                    // The colour follows the raw code: "1" is green, "2" is red and anything else
                    // gets the normal text colour. For example, status "2" gets red plus whatever
                    // label the map holds for "2". The colour is set on every bind, so a recycled
                    // card never keeps an earlier status's colour.
                    if(data.getStatus().equals("1")) ((TransactionCardHolder)holder).statusText.setTextColor(context.getColor(R.color.greenbackground));
                    else if(data.getStatus().equals("2")) ((TransactionCardHolder)holder).statusText.setTextColor(context.getColor(R.color.redbackground));
                    else ((TransactionCardHolder)holder).statusText.setTextColor(context.getColor(R.color.text));
                    ((TransactionCardHolder)holder).timeText.setText(data.getJam());
                    ((TransactionCardHolder)holder).priceText.setText(CurrencyFormatter.formatPrice(data.getHarga()));
                    ((TransactionCardHolder)holder).priceText.setBackground(null);
                    ((TransactionCardHolder)holder).currencyText.setVisibility(View.VISIBLE);
                }
                break;
            case 0 : // date header
                // While loading, headers keep their previous or default text.
                if(!loading) {
                    String date = items.get(position).date;
                    ((DateHeaderHolder)holder).dateText.setText(date);
                }
                break;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view;

        // Types other than 0 and 1 leave holder null.
        switch(viewType) {
            case 1:
                view = layoutInflater.inflate(R.layout.list_transaksi_card, parent, false);
                holder = new TransactionCardHolder(view);
                break;
            case 0:
                view = layoutInflater.inflate(R.layout.list_tanggal_header, parent, false);
                holder = new DateHeaderHolder(view);
                break;
        }

        return holder;
    }
}
