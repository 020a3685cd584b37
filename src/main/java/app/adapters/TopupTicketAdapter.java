/*
 * Lists top-up deposit tickets as cards showing an amount, a time and a coloured status. The
 * adapter starts in loading mode and reports six shimmering placeholder cards. Once loading is
 * cleared it reports and binds tickets, which must be set by then. A click on a loaded card passes
 * its TiketDepositModel to the listener, after casting the listener back to TicketClickListener.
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
import com.m23.kuotaku.activity.TicketClickListener;
import com.m23.kuotaku.models.objects.TiketDepositModel;

import com.m23.kuotaku.utils.CurrencyFormatter;

import java.util.ArrayList;
import java.util.Locale;

public final class TopupTicketAdapter extends RecyclerView.Adapter {
    public Context context;
    public ArrayList<TiketDepositModel> tickets;
    /**
     * Typed as the empty TopupListener yet assigned a TicketClickListener in the constructor,
     * which compiles only because TicketClickListener is a TopupListener. The click handler casts
     * it back so it can call onItemClick.
     */
    public TopupListener listener;
    public Boolean loading;

    public interface TopupListener {
    }

    public TopupTicketAdapter(Context context, TicketClickListener listener) {
        this.context = context;
        this.listener = listener;
        // Starts true, so the first layout shows placeholders before any tickets arrive.
        this.loading = true;
    }

    public final class TicketHolder extends RecyclerView.ViewHolder {
        public MaterialTextView nominalText;
        public MaterialTextView timeText;
        public MaterialTextView statusText;

        public ShimmerFrameLayout shimmer;

        public TicketHolder(View view) {
            super(view);
            shimmer = (ShimmerFrameLayout) view.findViewById(R.id.shimmer_frame);
            nominalText = (MaterialTextView) view.findViewById(R.id.tiket_nominal);
            timeText = (MaterialTextView) view.findViewById(R.id.tiket_waktu);
            statusText = (MaterialTextView) view.findViewById(R.id.tiket_status);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (listener != null) {
                        if (!loading) {
                            // The position is read at click time. NO_POSITION (holder being
                            // removed or not yet laid out) is ignored, as are clicks while
                            // loading.
                            int pos = getAdapterPosition();
                            if (pos != RecyclerView.NO_POSITION) {
                                TicketClickListener listener1 = (TicketClickListener) listener;
                                TiketDepositModel model = tickets.get(pos);
                                listener1.onItemClick(model);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public final int getItemCount() {
        // placeholder rows while loading
        return loading ? 6 : tickets.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // While loading, only the shimmer is started; texts and backgrounds stay as the layout or
        // the last bind left them.
        if (loading) {
            ((TicketHolder) holder).shimmer.startShimmer();
        } else {
            // shimmer effect
            ((TicketHolder) holder).shimmer.stopShimmer();
            ((TicketHolder) holder).shimmer.setShimmer(null);

            // nominal label
            ((TicketHolder) holder).nominalText.setText(String.valueOf(CurrencyFormatter.formatNominal(tickets.get(position).getNominal())));
            ((TicketHolder) holder).nominalText.setBackground(null);

            // time label
            ((TicketHolder) holder).timeText.setText(tickets.get(position).getWaktu());
            ((TicketHolder) holder).timeText.setBackground(null);

            // status label
            switch (tickets.get(position).getStatus().toLowerCase(Locale.ROOT)) {
                // The status is lower-cased with Locale.ROOT before matching, which keeps the
                // result independent of the device language, so a letter code in either case maps
                // to a label. For example "S" becomes "s" and shows Sukses in green, "O" shows
                // Menunggu, and "C" shows Dibatalkan in red.
                case "1":
                case "s":
                    ((TicketHolder) holder).statusText.setText("Sukses");
                    ((TicketHolder) holder).statusText.setTextColor(context.getColor(R.color.greenbackground));
                    break;
                case "0":
                case "o":
                    ((TicketHolder) holder).statusText.setText("Menunggu");
                    ((TicketHolder) holder).statusText.setTextColor(context.getColor(R.color.text));
                    break;
                case "2":
                case "c":
                    ((TicketHolder) holder).statusText.setText("Dibatalkan");
                    ((TicketHolder) holder).statusText.setTextColor(context.getColor(R.color.redbackground));
                    break;
                // Unknown codes show the raw status unchanged, in the normal text colour.
                default:
                    ((TicketHolder) holder).statusText.setText(tickets.get(position).getStatus());
                    ((TicketHolder) holder).statusText.setTextColor(context.getColor(R.color.text));
            }
            ((TicketHolder) holder).statusText.setBackground(null);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_tiket_card, parent, false);
        return new TicketHolder(view);
    }
}
