/*
 * Binds the bank accounts held in accounts, and shows three shimmering placeholder rows while
 * loading is true. The caller fills accounts, sets loading to false, then calls refresh. Because
 * getItemCount reads the flag, the list stays at three rows until the flag flips, and it shows no
 * rows if accounts is empty.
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
import com.m23.kuotaku.models.objects.RekeningModel;

import java.util.ArrayList;

/**
 * The bank accounts a deposit is transferred to: bank, account number and holder.
 */
public final class RewardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public ArrayList<RekeningModel> accounts = new ArrayList<>();
    /** True until the accounts arrive: three placeholder rows show. */
    public Boolean loading = true;

    public RewardAdapter(Context context) {
        this.context = context;
    }

    public final class RekeningHolder extends RecyclerView.ViewHolder {
        public ShimmerFrameLayout shimmer;
        public MaterialTextView bankText;
        public MaterialTextView norekText;
        public MaterialTextView namaText;

        public RekeningHolder(View view) {
            super(view);
            shimmer = view.findViewById(R.id.shimmer_frame);
            bankText = view.findViewById(R.id.text_bank);
            norekText = view.findViewById(R.id.text_norek);
            namaText = view.findViewById(R.id.text_atasnama);
        }
    }

    /** Shows the current accounts. */
    public final void refresh() {
        // Redraws every row, since flipping between placeholders and accounts can change the row
        // count and all contents at once.
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        // Unboxes loading, so a null flag throws here.
        return loading ? 3 : accounts.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_rekening_card, parent, false);
        return new RekeningHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        RekeningHolder holder = (RekeningHolder) viewHolder;
        // Placeholder rows only start the shimmer and leave the texts untouched.
        if (loading) {
            holder.shimmer.startShimmer();
            return;
        }
        holder.shimmer.stopShimmer();
        holder.shimmer.setShimmer(null);
        // position indexes accounts directly, which holds because getItemCount returns
        // accounts.size() once loading is false.
        RekeningModel rekening = accounts.get(position);
        holder.bankText.setText(rekening.getBank());
        holder.norekText.setText(rekening.getNorek());
        holder.namaText.setText(rekening.getAtasnama());
    }
}
