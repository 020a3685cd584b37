/*
 * A generic BaseListAdapter for a grouped inbox list that interleaves date headers (view type 0)
 * with message cards (view type 1). When a card is bound its item's data is cast to InboxModel, so
 * cards must only sit over InboxModel entries. While loading, or for placeholder items, a card
 * shows a shimmer skeleton, and headers are left unbound during loading. It also declares the
 * static DateHeaderHolder that InboxAdapter uses for its own headers.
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
import com.m23.kuotaku.models.objects.InboxModel;

import app.history.InboxItemClickListener;
import com.m23.kuotaku.app.listeners.ItemClickListener;

public final class InboxGroupAdapter<T> extends BaseListAdapter<T> {

    /**
     * The InboxItemClickListener is cast to ItemClickListener<T> for the base class. The generic
     * part of that cast is not checked at runtime, so the listener receives whatever list items T
     * holds.
     */
    public InboxGroupAdapter(Context context, InboxItemClickListener listener) {
        super(context, (ItemClickListener<T>) listener);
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

            // Set once per holder. The handler reads the current adapter position at click time
            // and ignores clicks while loading, with no listener, or when the holder has no
            // position.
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
     * Static, so it can be created without an InboxGroupAdapter instance, as InboxAdapter does for
     * its headers.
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
            case 1 : // inbox card
                // Both branches touch the same views because holders are recycled between skeleton
                // and real cards. The skeleton blanks the text and paints shimmer backgrounds; the
                // data branch clears those backgrounds and detaches the shimmer with
                // setShimmer(null).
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

                    // If a non-placeholder card sits over any other data type, this cast throws
                    // ClassCastException.
                    InboxModel data = (InboxModel)items.get(position).data;
                    String time = String.valueOf(data.getJam());
                    ((InboxCardHolder)holder).timeText.setText(time);
                    ((InboxCardHolder)holder).timeText.setBackground(null);
                    ((InboxCardHolder)holder).descriptionText.setText(data.getIsi());
                    ((InboxCardHolder)holder).descriptionText.setBackground(null);
                    ((InboxCardHolder)holder).trxIdText.setText(data.getIdtransaksi());
                    ((InboxCardHolder)holder).trxIdText.setBackground(null);
                }
                break;
            case 0 : // date header
                // While loading, a header keeps whatever text it last had or its layout default.
                if(!loading) {
                    String date = items.get(position).date;
                    ((DateHeaderHolder) holder).dateText.setText(date);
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
                view = layoutInflater.inflate(R.layout.list_inbox_card, parent, false);
                holder = new InboxCardHolder(view);
                break;
            case 0:
                view = layoutInflater.inflate(R.layout.list_tanggal_header, parent, false);
                holder = new DateHeaderHolder(view);
                break;
        }

        return holder;
    }
}
