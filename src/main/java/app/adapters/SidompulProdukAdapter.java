/*
 * Shows product cards grouped under section headers, with six shimmer placeholders while loading
 * and a category filter. Rows are ListItem entries whose type picks the view: 0 for a header, 1
 * for a card holding a SidompulProdukModel. The full list lives in the base adapter's allItems,
 * while items is the visible subset that SidompulProdukFilter rebuilds from allItems according to
 * checkedItems. Tapping a card's buy button passes the visible ListItem to the base adapter's
 * listener unless loading is set.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.ItemCheckModel;
import com.m23.kuotaku.models.objects.KategoriMenuModel;
import com.m23.kuotaku.models.objects.sidompul.SidompulProdukModel;
import com.m23.kuotaku.utils.ThemeColors;

import com.m23.kuotaku.app.listeners.ItemClickListener;
import com.m23.kuotaku.utils.CurrencyFormatter;
import com.m23.kuotaku.app.models.ListItem;

import java.util.ArrayList;

public final class SidompulProdukAdapter<T> extends BaseListAdapter<T> implements Filterable {

    /**
     * Category choices read by SidompulProdukFilter. A null or empty list, or one with nothing
     * checked, shows every row.
     */
    public ArrayList<ItemCheckModel> checkedItems;

    /**
     * Visible rows, kept as a list separate from allItems so that filtering can change it without
     * altering the full list.
     */
    public ArrayList<ListItem<T>> items;
    /**
     * Consulted only when kategori is null, to decide whether the points line appears; the
     * constructor sets it to true.
     */
    public boolean showPoints;

    public SidompulProdukFilter<T> filter;
    public KategoriMenuModel kategori;

    public static final class SidompulHeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView title;

        public SidompulHeaderViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.hvc_title);
        }
    }

    public final class SidompulProdukViewHolder extends RecyclerView.ViewHolder {

        public ShimmerFrameLayout shimmer;
        public MaterialTextView title;
        public MaterialTextView desc;
        public MaterialTextView price;
        public MaterialTextView priceCurrency;
        public MaterialTextView pricePromo;
        public MaterialTextView textPromo;
        public MaterialTextView textPoin;
        public MaterialButton btnBeli;

        public SidompulProdukViewHolder(View itemView) {
            super(itemView);
            shimmer = itemView.findViewById(R.id.shimmer_frame);
            title = itemView.findViewById(R.id.produk_title);
            desc = itemView.findViewById(R.id.produk_desc);
            price = itemView.findViewById(R.id.produk_price);
            priceCurrency = itemView.findViewById(R.id.produk_price_currency);
            pricePromo = itemView.findViewById(R.id.produk_price_promo);
            textPromo = itemView.findViewById(R.id.text_promo);
            textPoin = itemView.findViewById(R.id.text_poin);
            btnBeli = itemView.findViewById(R.id.btn_beli);
            ThemeColors.applyButtonColor(context, btnBeli);

            btnBeli.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps are ignored while loading because the six placeholder rows do not stand
                    // for real products.
                    if (listener != null && !loading) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onItemClick(items.get(position));
                        }
                    }
                }
            });
        }
    }

    public SidompulProdukAdapter(Context ctx, ItemClickListener<T> src, KategoriMenuModel kategori) {
        super(ctx, (ItemClickListener<T>) src);
        this.kategori = kategori;
        this.showPoints = true;
        filter = new SidompulProdukFilter<>(this);
        items = new ArrayList<ListItem<T>>(allItems);
    }

    @Override
    public int getItemViewType(int position) {
        // While loading, the count is six even when items is empty. Returning 1 here lets those
        // placeholder rows use the product card, so its shimmer can run.
        if (items.size() == 0) {
            return 1;
        }
        return items.get(position).type;
    }

    @Override
    public int getItemCount() {
        // Six fixed placeholder rows are shown while loading, whatever the size of items.
        return loading ? 6 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater li = LayoutInflater.from(parent.getContext());
        // A view type other than 0 or 1 gets no holder.
        switch (viewType) {
            case 0:
                viewHolder = new SidompulHeaderViewHolder(li.inflate(R.layout.list_digipos_produk_header, parent, false));
                break;
            case 1:
                viewHolder = new SidompulProdukViewHolder(li.inflate(R.layout.list_sidompul_produk_card, parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 0:
                SidompulHeaderViewHolder headerHolder = (SidompulHeaderViewHolder) holder;
                // Header text is written only after loading has ended.
                if (!loading) {
                    String title = items.get(position).title;
                    headerHolder.title.setText(title);
                    // Only a header titled exactly "CUANKU" takes the theme color. Every other
                    // header is set back to text_dark, which matters because a recycled holder may
                    // still carry the theme color.
                    if (title.equals("CUANKU")) {
                        ThemeColors.applyTextColor(context, headerHolder.title);
                    }
                    else {
                        headerHolder.title.setTextColor(context.getColor(R.color.text_dark));
                    }
                }
                break;
            case 1:
                SidompulProdukViewHolder produkHolder = (SidompulProdukViewHolder) holder;
                if (loading) {
                    // Placeholder cards only animate; none of the product views are filled in.
                    produkHolder.shimmer.startShimmer();
                }
                else {
                    produkHolder.shimmer.stopShimmer();
                    // The placeholder styling is undone on every bind with real data, since the
                    // same holder may have shown a shimmer row while loading.
                    produkHolder.shimmer.setShimmer(null);
                    SidompulProdukModel produk = ((SidompulProdukModel) items.get(position).data);
                    produkHolder.title.setText(produk.getNamaproduk());
                    produkHolder.title.setBackground(null);
                    produkHolder.desc.setText(produk.getDeskripsi());
                    produkHolder.desc.setBackground(null);
                    // The normal price is written first, and a promo product overwrites it just
                    // below.
                    produkHolder.price.setText(CurrencyFormatter.formatPrice(produk.getHarga()));
                    produkHolder.price.setBackground(null);
                    produkHolder.priceCurrency.setVisibility(View.VISIBLE);
                    produkHolder.btnBeli.setVisibility(View.VISIBLE);

                    if (produk.isPromo()) {
                        // For a promo, the main line shows the promo price and the struck-through
                        // line shows the normal price. With a normal price of 10000 and a promo of
                        // 8000, 8000 is the main price and 10000 appears crossed out, each as
                        // formatted by CurrencyFormatter.
                        produkHolder.price.setText(CurrencyFormatter.formatPrice(produk.getHargapromo()));
                        produkHolder.pricePromo.setText(CurrencyFormatter.formatOriginalPrice(produk.getHarga()));
                        produkHolder.pricePromo.setPaintFlags(produkHolder.pricePromo.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        produkHolder.pricePromo.setVisibility(View.VISIBLE);
                        produkHolder.textPromo.setVisibility(View.VISIBLE);
                    }
                    else {
                        // INVISIBLE rather than GONE keeps the promo lines' space in the layout.
                        produkHolder.pricePromo.setVisibility(View.INVISIBLE);
                        produkHolder.textPromo.setVisibility(View.INVISIBLE);
                    }

                    // When a kategori is given, its own flag decides, and showPoints matters only
                    // when there is none. The text is the plain number followed by " Poin", so 25
                    // points gives "25 Poin".
                    if ((kategori != null && kategori.isShow_points()) || (kategori == null && showPoints)) {
                        produkHolder.textPoin.setVisibility(View.VISIBLE);
                        produkHolder.textPoin.setText(String.valueOf(produk.getPoin()) + " Poin");
                    }
                }
                break;
        }
    }

    @Override
    public Filter getFilter() {

        return filter;
    }

    @Override
    public void setItems(ArrayList<ListItem<T>> newItems) {
        super.setItems(newItems);
        // items gets its own copy of newItems, so publishResults clearing and refilling items
        // leaves the caller's list as it was. The visible rows reset to the whole new list until
        // the filter runs again.
        this.items = new ArrayList<ListItem<T>>(newItems);
    }
}
