/*
 * Shows an inbox as a BaseListAdapter list that mixes date headers (view type 0) with message
 * cards (view type 1), all taken from the shared items list. Each item holds either a date string
 * or an InboxModel in data, plus a placeholder flag. A card draws a shimmer skeleton while the
 * adapter is loading or its item is a placeholder. Otherwise it shows the message time, text and
 * transaction id. Clicks on a card pass the whole list item to the listener once loading is over.
 * Headers reuse InboxGroupAdapter's DateHeaderHolder.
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
import com.m23.kuotaku.models.objects.InboxModel;

import com.m23.kuotaku.app.listeners.ItemClickListener;

public final class InboxAdapter extends BaseListAdapter<InboxModel> {

    public InboxAdapter(Context context, ItemClickListener<InboxModel> listener) {
        super(context, listener);
    }

    public final class InboxCardHolder extends RecyclerView.ViewHolder {
        public MaterialTextView timeText;
        public MaterialTextView descriptionText;
        public MaterialTextView trxIdText;
        public ShimmerFrameLayout shimmer;

        public InboxCardHolder(View view) {
            super(view);

            shimmer = (ShimmerFrameLayout) view.findViewById(R.id.shimmer_frame);
            timeText = (MaterialTextView) view.findViewById(R.id.text_waktu);
            descriptionText = (MaterialTextView) view.findViewById(R.id.text_keterangan);
            trxIdText = (MaterialTextView) view.findViewById(R.id.text_idtrx);

            // The handler reports the list entry itself, not its inner InboxModel. Clicks while
            // loading, with no listener, or on a holder without a position are dropped.
            view.setOnClickListener(new View.OnClickListener(){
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

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 1 : // inbox card
                // Recycled holders can arrive from either branch, so each branch resets every text
                // and background the other one changed. The skeleton clears the text and paints
                // shimmer-coloured blocks, and the data branch clears those backgrounds and
                // detaches the shimmer.
                if(loading || items.get(position).placeholder) {
                    ((InboxCardHolder)holder).shimmer.startShimmer();
                    ((InboxCardHolder)holder).shimmer.showShimmer(true);
                    ((InboxCardHolder)holder).timeText.setText(null);
                    ((InboxCardHolder)holder).timeText.setBackgroundResource(R.color.shimmerBackground);
                    ((InboxCardHolder)holder).descriptionText.setText(null);
                    ((InboxCardHolder)holder).descriptionText.setBackgroundResource(R.color.shimmerBackground);
                    ((InboxCardHolder)holder).trxIdText.setText(null);
                    ((InboxCardHolder)holder).trxIdText.setBackgroundResource(R.color.shimmerBackground);
                } else {
                    ((InboxCardHolder)holder).shimmer.stopShimmer();
                    ((InboxCardHolder)holder).shimmer.setShimmer(null);

                    InboxModel data = items.get(position).data;
                    String time = String.valueOf(data.getJam());
                    ((InboxCardHolder)holder).timeText.setText(time);
                    ((InboxCardHolder)holder).timeText.setBackground(null);
                    ((InboxCardHolder)holder).descriptionText.setText(data.getIsi());
                    ((InboxCardHolder)holder).descriptionText.setBackground(null);
                    ((InboxCardHolder)holder).trxIdText.setText(data.getIdtransaksi());
                    ((InboxCardHolder)holder).trxIdText.setBackground(null);
                }
                break;
            // Unlike the card branch, the header is filled even while loading, straight from the
            // item's date.
            case 0 : // date header
                ((InboxGroupAdapter.DateHeaderHolder) holder).dateText.setText(items.get(position).date);
                break;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view;

        // Only types 0 and 1 are inflated; any other view type leaves holder null.
        switch(viewType) {
            case 1:
                view = layoutInflater.inflate(R.layout.list_inbox_card, parent, false);
                holder = new InboxCardHolder(view);
                break;
            case 0:
                // Headers share the list_tanggal_header layout and the holder class with the
                // grouped inbox adapter.
                view = layoutInflater.inflate(R.layout.list_tanggal_header, parent, false);
                holder = new InboxGroupAdapter.DateHeaderHolder(view);
                break;
        }

        return holder;
    }
}
