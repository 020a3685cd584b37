/*
 * Lists saved destination numbers with both name and number. Each row offers select, edit and
 * delete actions that all go to one listener. The list passed to the constructor is used as given,
 * so the caller changes it and then calls refresh to redraw. Setting loading to true shows six
 * shimmering placeholder rows instead of the data.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.ResellerNomorTujuanModel;

import java.util.ArrayList;

import dialog.SavedNomorAdapterCallback;

public final class SavedNomorNamaAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<ResellerNomorTujuanModel> nomorList;
    public Boolean loading = false;
    public OnNomorActionListener listener;

    /**
     * A row tap passes only the number string, while edit and delete receive the whole model so
     * the callback knows which entry is meant.
     */
    public interface OnNomorActionListener {
        void onNomorSelected(String nomor);
        void onNomorEdit(ResellerNomorTujuanModel nomorItem);
        void onNomorDelete(ResellerNomorTujuanModel nomorItem);
    }

    /**
     * The callback is stored as OnNomorActionListener, which compiles only because
     * SavedNomorAdapterCallback can be assigned to it. data is kept by reference, so the caller's
     * later changes show up after refresh.
     */
    public SavedNomorNamaAdapter(ArrayList<ResellerNomorTujuanModel> data, SavedNomorAdapterCallback listener) {
        this.nomorList = data;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_saved_nomor_nama, parent, false);
        return new SavedNomorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        SavedNomorViewHolder savedNomorViewHolder = (SavedNomorViewHolder) holder;

        if (loading) {
            savedNomorViewHolder.shimmer.startShimmer();
        } else {
            savedNomorViewHolder.shimmer.stopShimmer();
            savedNomorViewHolder.shimmer.setShimmer(null);

            ResellerNomorTujuanModel item = nomorList.get(position);

            savedNomorViewHolder.namaText.setText(String.valueOf(item.getNama()));
            savedNomorViewHolder.nomorText.setText(String.valueOf(item.getNomor()));
        }

    }

    /**
     * Redraws every row after nomorList was replaced or changed.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (loading) {
            // Six placeholder rows while loading, and nomorList is not read here in that state.
            return 6;
        } else {
            return nomorList.size();
        }

    }

    public final class SavedNomorViewHolder extends RecyclerView.ViewHolder {

        public ShimmerFrameLayout shimmer;
        public TextView namaText, nomorText;
        public ImageButton editButton, deleteButton;

        public SavedNomorViewHolder(final View itemView) {
            super(itemView);

            shimmer = (ShimmerFrameLayout) itemView.findViewById(R.id.shimmer_frame);
            namaText = (TextView) itemView.findViewById(R.id.text_nama);
            nomorText = (TextView) itemView.findViewById(R.id.text_nomor);
            editButton = (ImageButton) itemView.findViewById(R.id.button_edit);
            deleteButton = (ImageButton) itemView.findViewById(R.id.button_hapus);

            // Each handler reads getAdapterPosition when the click happens, not the bind position,
            // so after inserts or deletes it still reaches the current entry. Clicks at
            // NO_POSITION or with a null listener are ignored.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        if (listener != null) {
                            String nomor = nomorList.get(pos).getNomor();
                            listener.onNomorSelected(nomor);
                        }
                    }
                }
            });

            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        if (listener != null) {
                            ResellerNomorTujuanModel nomorItem = nomorList.get(pos);
                            listener.onNomorEdit(nomorItem);
                        }
                    }
                }
            });

            // Only reports the entry: this adapter does not remove it from nomorList, so the
            // caller must update the list and call refresh.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        if (listener != null) {
                            ResellerNomorTujuanModel nomorItem = nomorList.get(pos);
                            listener.onNomorDelete(nomorItem);
                        }
                    }
                }
            });
        }


    }
}
