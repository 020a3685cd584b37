/*
 * Shows Digipos products as a RecyclerView of category header rows and product cards, filterable
 * by the category checks in selectedChecks. allItems, loading, context and listener come from
 * BaseListAdapter. items is the list actually displayed: it is copied in the constructor and in
 * setData, then replaced by DigiposFilter. While loading is true the list reports six shimmering
 * placeholder cards and buy clicks are ignored. A bound card shows the name, duration and quota
 * chips, and the price with an optional struck-through original. It also shows points when the
 * category or the fallback flag allows.
 */
package app.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textview.MaterialTextView;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.ItemCheckModel;
import com.m23.kuotaku.models.objects.KategoriMenuModel;
import com.m23.kuotaku.models.objects.digipos.DigiposProdukModel;
import com.m23.kuotaku.models.objects.digipos.DurationModel;
import com.m23.kuotaku.models.objects.digipos.QuotaModel;
import com.m23.kuotaku.utils.SecurePrefs;
import com.m23.kuotaku.utils.ThemeColors;

import java.util.ArrayList;

import com.m23.kuotaku.utils.CurrencyFormatter;
import com.m23.kuotaku.app.models.ListItem;
import com.m23.kuotaku.app.listeners.ItemClickListener;

public final class DigiposProductAdapter<T>
        extends BaseListAdapter<T>
        implements Filterable {

    public DigiposProductAdapter(Context context, ItemClickListener<T> listener, KategoriMenuModel kategori) {
        super(context, (ItemClickListener<T>) listener);
        this.kategori = kategori;
        // Field initializers have run by now, so this replaces the empty items with a copy of
        // allItems as set by the base constructor. The copy lets the filter clear and refill items
        // without touching allItems.
        items = new ArrayList<>(allItems);
    }

    /**
     * Its isShow_points setting decides whether points are shown; when it is null,
     * showPoinFallback decides instead.
     */
    public KategoriMenuModel kategori;

    /**
     * Read by DigiposFilter; null or empty means every row is shown.
     */
    public ArrayList<ItemCheckModel> selectedChecks;

    public ArrayList<ListItem<T>> items = new ArrayList<>();

    public boolean showPoinFallback = true;

    /**
     * Built once with this adapter, so every getFilter call returns the same filter instance.
     */
    public DigiposFilter<T> filter = new DigiposFilter(this);

    @Override
    public int getItemViewType(int position) {
        // While loading, items is normally empty, so each of the six placeholder positions gets
        // type 1 and is drawn as a shimmering product card.
        if (items.size()==0)
            return 1;
        else
            return items.get(position).type;
    }


    @Override
    public int getItemCount() {
        if (loading){
            return 6;
        } else {
            return items.size();
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater;

        // Types follow ListItem.type as the filter uses it: 0 is a header and 1 a product. Any
        // other value returns null.
        switch (viewType) {
            case 0:
                inflater = LayoutInflater.from(parent.getContext());
                view = inflater.inflate(R.layout.list_digipos_produk_header, parent, false);
                return new DigiposHeaderViewHolder(view);

            case 1:
                inflater = LayoutInflater.from(parent.getContext());
                view = inflater.inflate(R.layout.list_digipos_produk_card, parent, false);
                return new DigiposProductViewHolder(view);

            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Switches on the holder's type, and both branches check loading before reading items, so
        // placeholder rows never index into items.
        switch (holder.getItemViewType()) {
            case 0:
                DigiposHeaderViewHolder headerViewHolder = (DigiposHeaderViewHolder) holder;
                if (!loading){
                    headerViewHolder.title.setText(items.get(position).title);
                }
                break;
            case 1:
                DigiposProductViewHolder productViewHolder = (DigiposProductViewHolder) holder;
                if (loading) {
                    productViewHolder.shimmer.startShimmer();
                } else {
                    productViewHolder.shimmer.stopShimmer();
                    productViewHolder.shimmer.setShimmer(null);

                    DigiposProdukModel item = (DigiposProdukModel) items.get(position).data;

                    productViewHolder.title.setText(item.getNamaproduk());
                    productViewHolder.title.setBackground(null);

                    LayoutInflater inflater = LayoutInflater.from(context);
                    // Holders are reused, so the previous product's chips are removed before this
                    // product's duration and quota chips are added.
                    productViewHolder.chips.removeAllViews();
                    for (DurationModel durasi : item.getDurasi()){
                        Chip chip = (Chip) inflater.inflate(R.layout.chip_durasi, productViewHolder.chips, false);
                        // Duration chips take the stored primary color. Color.parseColor throws
                        // IllegalArgumentException when the stored string is not a color it can
                        // parse.
                        chip.setChipBackgroundColor(ColorStateList.valueOf(Color.parseColor(SecurePrefs.getPrimaryColor(context))));
                        chip.setText(durasi.getDurasi());
                        productViewHolder.chips.addView(chip);
                    }
                    for (QuotaModel quota : item.getQuota()){
                        Chip chip = (Chip) inflater.inflate(R.layout.chip_quota, productViewHolder.chips, false);
                        chip.setText(quota.getQuota());
                        productViewHolder.chips.addView(chip);
                    }
                    productViewHolder.chips.setBackground(null);

                    // The formatNumber value sits next to a separate currency label. The promo
                    // branch below overwrites it: with Harga 10000 and Hargapromo 9000, price
                    // shows 9000 and promoPrice shows 10000 struck through.
                    productViewHolder.price.setText(CurrencyFormatter.formatNumber(item.getHarga()));
                    productViewHolder.price.setBackground(null);
                    productViewHolder.currency.setVisibility(View.VISIBLE);
                    productViewHolder.beliButton.setVisibility(View.VISIBLE);

                    if (item.getPromo()) {
                        productViewHolder.price.setText(CurrencyFormatter.formatNumber(item.getHargapromo()));
                        productViewHolder.promoPrice.setText(CurrencyFormatter.formatPrice(item.getHarga()));
                        productViewHolder.promoPrice.setPaintFlags(productViewHolder.promoPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        productViewHolder.promoPrice.setVisibility(View.VISIBLE);
                        productViewHolder.promoText.setVisibility(View.VISIBLE);
                    } else {
                        // Promo views are hidden explicitly because a recycled holder may still
                        // show them from an earlier promo product.
                        productViewHolder.promoPrice.setVisibility(View.GONE);
                        productViewHolder.promoText.setVisibility(View.GONE);
                    }

                    // points show when the category allows it, or by default without a category
                    if (!((kategori != null) && kategori.isShow_points() || (kategori == null) && showPoinFallback)) {
                        return;
                    } else {
                        productViewHolder.poinText.setVisibility(View.VISIBLE);
                        productViewHolder.poinText.setText((item.getPoin()) + " Poin");
                    }
                }
                break;
        }
    }

    @Override
    public void setData(ArrayList<ListItem<T>> list) {
        super.setData(list);
        // The base class receives the list first, then items gets its own copy so later filtering
        // changes only the displayed rows.
        this.items = new ArrayList<>(list);
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Non-static so the click handler can read the adapter's items, loading, listener and context.
     */
    public final class DigiposProductViewHolder extends RecyclerView.ViewHolder {

        public ShimmerFrameLayout shimmer;
        public MaterialTextView title;
        public ChipGroup chips;
        public MaterialTextView price, promoPrice, promoText, poinText, currency;
        public MaterialButton beliButton;

        public DigiposProductViewHolder(View itemView) {
            super(itemView);

            shimmer = (ShimmerFrameLayout) itemView.findViewById(R.id.shimmer_frame);
            title = (MaterialTextView) itemView.findViewById(R.id.produk_title);
            chips =  itemView.findViewById(R.id.produk_chips_container);
            price = (MaterialTextView) itemView.findViewById(R.id.produk_price);
            currency = (MaterialTextView) itemView.findViewById(R.id.produk_price_currency);
            promoPrice = (MaterialTextView) itemView.findViewById(R.id.produk_price_promo);
            promoText = (MaterialTextView) itemView.findViewById(R.id.text_promo);
            poinText = (MaterialTextView) itemView.findViewById(R.id.text_poin);
            beliButton = (MaterialButton) itemView.findViewById(R.id.btn_beli);

            ThemeColors.applyButtonColor(context, beliButton);

            beliButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener receives the ListItem at the clicked position. Clicks are
                    // dropped while loading, or when the position is NO_POSITION, such as a row
                    // that is being removed.
                    if (listener != null) {
                        if (!loading) {
                            int pos = getAdapterPosition();
                            if (pos != RecyclerView.NO_POSITION) {
                                listener.onItemClick(items.get(pos));
                            }
                        }
                    }
                }
            });

        }
    }

    /**
     * Static because binding only sets its title and needs no adapter state.
     */
    public final static class DigiposHeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public DigiposHeaderViewHolder(@NonNull View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.hvc_title);

        }
    }
}
