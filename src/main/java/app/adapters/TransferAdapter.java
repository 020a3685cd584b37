/*
 * Shows transfer history as a BaseListAdapter list of date headers (view type 0) and transfer
 * cards (view type 1). Each card shows the time, name, downline id and formatted amount from a
 * HistoryTransferModel. In loading mode, or for a placeholder item, a card becomes a shimmer
 * skeleton and headers stay unfilled. Clicks on loaded cards pass the whole list item to the
 * listener given at construction.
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
import com.m23.kuotaku.models.objects.HistoryTransferModel;

import app.history.TransferHistoryNoopListener;
import com.m23.kuotaku.app.listeners.ItemClickListener;
import com.m23.kuotaku.utils.CurrencyFormatter;

public final class TransferAdapter<T> extends BaseListAdapter<T> {

    public TransferAdapter(Context context, TransferHistoryNoopListener listener) {
        // The TransferHistoryNoopListener is cast to ItemClickListener<T> for the base class; the
        // generic part of the cast is not checked at runtime.
        super(context, (ItemClickListener<T>) listener);
    }

    public final class TransferCardHolder extends RecyclerView.ViewHolder {
        public MaterialTextView timeText;
        public MaterialTextView idrsText;
        public MaterialTextView nameText;
        public MaterialTextView amountText;
        public MaterialTextView currencyText;
        public ShimmerFrameLayout shimmer;

        public TransferCardHolder(View view) {
            super(view);

            shimmer = (ShimmerFrameLayout) view.findViewById(R.id.shimmer_frame);
            timeText = (MaterialTextView) view.findViewById(R.id.text_waktu);
            nameText = (MaterialTextView) view.findViewById(R.id.text_nama);
            idrsText = (MaterialTextView) view.findViewById(R.id.text_idrs);
            amountText = (MaterialTextView) view.findViewById(R.id.text_jumlah);
            currencyText = (MaterialTextView) view.findViewById(R.id.label_currency);

            // The position is read at click time. Clicks are ignored while loading, with no
            // listener, or when the holder has no position.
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

    /**
     * This adapter's own copy of the header holder, bound to the same list_tanggal_header layout
     * and tanggal view as the other list adapters.
     */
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
            case 1 : // transfer card
                // Each branch resets what the other changed, so a recycled holder looks right
                // either way. The skeleton blanks all four texts, paints them shimmer-coloured and
                // hides the currency label with INVISIBLE so its space is kept. The data branch
                // clears those backgrounds and shows the label again.
                if(loading || items.get(position).placeholder) {
                    ((TransferCardHolder)holder).shimmer.startShimmer();
                    ((TransferCardHolder)holder).shimmer.showShimmer(true);
                    ((TransferCardHolder)holder).timeText.setText(null);
                    ((TransferCardHolder)holder).timeText.setBackgroundResource(R.color.shimmerBackground);
                    ((TransferCardHolder)holder).nameText.setText(null);
                    ((TransferCardHolder)holder).nameText.setBackgroundResource(R.color.shimmerBackground);
                    ((TransferCardHolder)holder).idrsText.setText(null);
                    ((TransferCardHolder)holder).idrsText.setBackgroundResource(R.color.shimmerBackground);
                    ((TransferCardHolder)holder).amountText.setText(null);
                    ((TransferCardHolder)holder).amountText.setBackgroundResource(R.color.shimmerBackground);
                    ((TransferCardHolder)holder).currencyText.setVisibility(View.INVISIBLE);
                } else {
                    ((TransferCardHolder)holder).shimmer.stopShimmer();
                    ((TransferCardHolder)holder).shimmer.setShimmer(null);

                    // If a non-placeholder card sits over other data, this cast throws
                    // ClassCastException. Above, the shimmer is detached with setShimmer(null), as
                    // in the inbox adapters.
                    HistoryTransferModel data = (HistoryTransferModel)items.get(position).data;
                    String time = String.valueOf(data.getJam());
                    ((TransferCardHolder)holder).timeText.setText(time);
                    ((TransferCardHolder)holder).timeText.setBackground(null);
                    ((TransferCardHolder)holder).nameText.setText(data.getNama());
                    ((TransferCardHolder)holder).nameText.setBackground(null);
                    ((TransferCardHolder)holder).idrsText.setText(data.getIddownline());
                    ((TransferCardHolder)holder).idrsText.setBackground(null);
                    ((TransferCardHolder)holder).amountText.setText(CurrencyFormatter.formatPrice(data.getJumlah()));
                    ((TransferCardHolder)holder).amountText.setBackground(null);
                    ((TransferCardHolder)holder).currencyText.setVisibility(View.VISIBLE);
                }
                break;
            case 0 : // date header
                // While loading, a header keeps its previous or default text.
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
                view = layoutInflater.inflate(R.layout.list_transfer_card, parent, false);
                holder = new TransferCardHolder(view);
                break;
            case 0:
                view = layoutInflater.inflate(R.layout.list_tanggal_header, parent, false);
                // The qualified name refers to this class's own nested holder, the same one that
                // onBindViewHolder casts to.
                holder = new TransferAdapter.DateHeaderHolder(view);
                break;
        }

        return holder;
    }
}
