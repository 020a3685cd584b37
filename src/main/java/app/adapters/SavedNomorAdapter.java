/*
 * Shows saved destination numbers by name and hands the picked row's number to a listener. The
 * caller sets nomorList. While loading is true, which is the default, the list reports no rows. So
 * nomorList must be assigned before loading is set false and the adapter notified.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.ResellerNomorTujuanModel;
import com.m23.kuotaku.widgets.edittext.NomorPickListener;

import java.util.ArrayList;

public final class SavedNomorAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<ResellerNomorTujuanModel> nomorList;
    public Boolean loading = true;
    public OnNomorSelectListener listener;

    // Receives the number picked from the list
    public interface OnNomorSelectListener {
        void onNomorSelected(String nomor);
    }

    /**
     * This compiles only because a NomorPickListener can be assigned to OnNomorSelectListener.
     */
    public SavedNomorAdapter(NomorPickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_saved_nomor, parent, false);
        return new NomorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        NomorViewHolder nomorViewHolder = (NomorViewHolder) holder;

        if (loading) {
            nomorViewHolder.shimmer.startShimmer();
        } else {
            nomorViewHolder.shimmer.stopShimmer();
            nomorViewHolder.shimmer.setShimmer(null);

            ResellerNomorTujuanModel item = nomorList.get(position);

            // Rows show the saved name, while the click handler sends getNomor instead.
            nomorViewHolder.nomorText.setText(String.valueOf(item.getNama()));
        }

    }

    @Override
    public int getItemCount() {
        if (loading) {
            // Zero rows while loading, so no holder is bound and nomorList is not read until
            // loading turns false.
            return 0;
        } else {
            return nomorList.size();
        }

    }

    public final class NomorViewHolder extends RecyclerView.ViewHolder {

        public ShimmerFrameLayout shimmer;
        public TextView nomorText;

        public NomorViewHolder(final View itemView) {
            super(itemView);

            shimmer = (ShimmerFrameLayout) itemView.findViewById(R.id.shimmer_frame);
            nomorText = (TextView) itemView.findViewById(R.id.text_nomor);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    // NO_POSITION means the row's position is not known at the moment, for example
                    // during removal, and such clicks are ignored.
                    if (pos != RecyclerView.NO_POSITION) {
                        if (listener != null) {
                            String nomor = nomorList.get(pos).getNomor();
                            listener.onNomorSelected(nomor);
                        }
                    }
                }
            });
        }


    }
}
