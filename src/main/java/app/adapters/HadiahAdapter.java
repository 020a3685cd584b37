/*
 * Lists the rewards in a RecyclerView, each with its image, name and point cost, and passes the
 * reward of a tapped redeem button to the listener. rewards and loading are public fields with no
 * setter here, so they are set from outside, followed by a call to refresh.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.m23.kuotaku.R;
import com.m23.kuotaku.activity.RewardRedeemListener;
import com.m23.kuotaku.models.objects.HadiahModel;

import java.util.ArrayList;

/**
 * The rewards with the points each costs. A row's button asks to redeem it.
 */
public final class HadiahAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public OnRedeemListener listener;
    public ArrayList<HadiahModel> rewards = new ArrayList<>();
    /**
     * True until the rewards arrive: six placeholder rows show and the buttons do nothing.
     */
    public boolean loading = true;

    public interface OnRedeemListener {
        void onRedeem(HadiahModel hadiah);
    }

    public HadiahAdapter(Context context, RewardRedeemListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public final class HadiahHolder extends RecyclerView.ViewHolder {
        public ShimmerFrameLayout shimmer;
        public ImageView image;
        public MaterialTextView nameText;
        public MaterialTextView poinText;
        public MaterialButton redeemButton;

        public HadiahHolder(View view) {
            super(view);
            shimmer = view.findViewById(R.id.shimmer_frame);
            image = view.findViewById(R.id.image_hadiah);
            nameText = view.findViewById(R.id.text_nama);
            poinText = view.findViewById(R.id.text_poin);
            redeemButton = view.findViewById(R.id.btn_tukar);
            // Only the button, not the whole row, triggers a redeem; the reward is looked up by
            // the holder's current position, so it stays right after the list changes.
            redeemButton.setOnClickListener(v -> {
                int pos = getAdapterPosition();
                if (!loading && listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.onRedeem(rewards.get(pos));
                }
            });
        }
    }

    /** Shows the current rewards. */
    public final void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return loading ? 6 : rewards.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_hadiah_card, parent, false);
        return new HadiahHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        HadiahHolder holder = (HadiahHolder) viewHolder;
        // Placeholder rows only run the shimmer and read no reward, since rewards may still be
        // empty.
        if (loading) {
            holder.shimmer.startShimmer();
            return;
        }
        holder.shimmer.stopShimmer();
        holder.shimmer.setShimmer(null);
        HadiahModel hadiah = rewards.get(position);
        holder.nameText.setText(hadiah.getNama());
        // The cost is the number followed by " Poin", e.g. 500 becomes "500 Poin".
        holder.poinText.setText(hadiah.getJumlahpoin() + " Poin");
        // Glide loads the image into the row's ImageView, replacing whatever a recycled row showed
        // before.
        Glide.with(context).load(hadiah.getImgurl()).into(holder.image);
    }
}
