/*
 * Lists the sub-entries of one category menu model, either as a compact row or, when the category
 * asks for descriptions, as a vertical row with a description line. The layout choice, the
 * holder's description lookup and the binding step all read the same show_deskripsi flag, so they
 * agree for a given model. Tapping a row hands the matching sub model to
 * CurrencyFormatter.openMenu, together with the activity held by the listener.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.textview.MaterialTextView;
import com.m23.kuotaku.R;
import com.m23.kuotaku.activity.SubMenuActivityListener;
import com.m23.kuotaku.models.objects.KategoriMenuModel;
import com.m23.kuotaku.utils.CurrencyFormatter;
import com.m23.kuotaku.utils.Tools;

public final class KategoriSubMenuAdapter extends RecyclerView.Adapter {

    /**
     * An empty marker type; the click handler casts the listener to SubMenuActivityListener, so
     * only that kind of object can serve here.
     */
    public interface SubMenuClickListener { }

    public final static class SubMenuViewHolder extends RecyclerView.ViewHolder {

        public ImageView logo;
        public MaterialTextView title;
        public MaterialTextView description;
        public String baseUrl;

        /**
         * The holder keeps the model it was created with and reads that model's subs on click, so
         * clicks use the model current at creation, not any later value of the adapter's kategori.
         */
        public SubMenuViewHolder(View view, SubMenuClickListener listener, KategoriMenuModel kategoriMenuModel) {
            super(view);
            logo = view.findViewById(R.id.menu_logo);
            title = view.findViewById(R.id.menu_title);
            // description stays null when descriptions are off, and onBindViewHolder checks the
            // same flag before using it.
            if (kategoriMenuModel.isShow_deskripsi()) {
                description = view.findViewById(R.id.menu_deskripsi);
            }
            baseUrl = new Tools().getbase();

            view.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps do nothing while no listener is set.
                    if (listener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            KategoriMenuModel model = kategoriMenuModel.getSubs().get(position);
                            // The cast fails at run time if listener is any SubMenuClickListener
                            // other than a SubMenuActivityListener.
                            CurrencyFormatter.openMenu(((SubMenuActivityListener) listener).activity, model);
                        }
                    }
                }
            });
        }
    }

    public KategoriMenuModel kategori;
    /**
     * Read when each holder is created, so it must be assigned before the first rows are built;
     * holders made earlier keep the value they were given.
     */
    public SubMenuClickListener listener;

    public KategoriSubMenuAdapter(KategoriMenuModel kategori) {
        this.kategori = kategori;
    }

    @Override
    public int getItemCount() {
        // A null subs list counts as no rows.
        return kategori.getSubs() == null ? 0 : kategori.getSubs().size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        LayoutInflater li;
        if (kategori.isShow_deskripsi()) {
            li = LayoutInflater.from(parent.getContext());
            return new SubMenuViewHolder(li.inflate(R.layout.list_kategori_sub_menu_vertical, parent, false), listener, kategori);
        }
        else {
            li = LayoutInflater.from(parent.getContext());
            return new SubMenuViewHolder(li.inflate(R.layout.list_kategori_sub_menu, parent, false), listener, kategori);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SubMenuViewHolder vh = (SubMenuViewHolder) holder;
        vh.title.setText(String.valueOf(kategori.getSubs().get(position).getNama()));
        // The image path is appended to the base address. A missing or failed image shows the
        // small light logo, and NONE keeps every load out of Glide's disk cache.
        Glide.with(vh.itemView).load(vh.baseUrl + kategori.getSubs().get(position).getImgurl()).
                placeholder(R.drawable.main_logo_light_small).error(R.drawable.main_logo_light_small).
                diskCacheStrategy(DiskCacheStrategy.NONE).into(vh.logo);
        if (kategori.isShow_deskripsi()) {
            vh.description.setText(kategori.getSubs().get(position).getDeskripsi());
        }
    }
}
