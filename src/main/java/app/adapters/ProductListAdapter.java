/*
 * Lists products as category header rows and product cards, with a ProductFilter for text search.
 * allItems, loading, context and listener come from BaseListAdapter. items holds the rows shown
 * now; setItems fills it and the filter replaces it. While loading, the list reports six
 * shimmering placeholder cards. Each card shows the product's name, description, price and code,
 * and gets a background drawable when getKosong or getGangguan is true.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.textview.MaterialTextView;
import com.m23.kuotaku.R;
import com.m23.kuotaku.activity.ProductItemListener;
import com.m23.kuotaku.models.objects.ProductModel;

import java.util.ArrayList;

import com.m23.kuotaku.utils.CurrencyFormatter;
import com.m23.kuotaku.app.models.ListItem;
import com.m23.kuotaku.app.listeners.ItemClickListener;

public final class ProductListAdapter<T>
        extends BaseListAdapter<T>
        implements Filterable {

    public ProductListAdapter(Context context, ProductItemListener listener) {
        // The cast to ItemClickListener<T> gives the base class the listener type it takes; the
        // generic part is unchecked.
        super(context, (ItemClickListener<T>) listener);
    }

    /**
     * Displayed rows, kept apart from allItems so filtering can shrink this list while allItems
     * stays complete.
     */
    public ArrayList<ListItem<T>> items = new ArrayList<>();
    public ProductFilter<T> filter = new ProductFilter(this);

    /**
     * Ends the loading state and installs a new list. Setting loading false before notifying stops
     * getItemCount returning 6, and notifyItemRangeRemoved(0, 6) reports the six placeholder rows
     * as gone. allItems takes the caller's list itself, while items gets a copy so that clearing
     * items in the filter leaves allItems intact.
     */
    public void setItems(ArrayList<ListItem<T>> items){
        if (loading){
            loading = false;
            notifyItemRangeRemoved(0, 6);
        }
        this.allItems = items;
        this.items = new ArrayList<>(items);
    }

    @Override
    public int getItemViewType(int position) {
        // With no rows, type 1 is returned so the placeholder positions shown while loading
        // inflate product cards.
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

        // Types follow ListItem.type: 0 is a header and 1 a product. Any other value returns null.
        switch (viewType) {
            case 0:
                inflater = LayoutInflater.from(parent.getContext());
                view = inflater.inflate(R.layout.list_daftarproduk_header, parent, false);
                return new ProductHeaderViewHolder(view);

            case 1:
                inflater = LayoutInflater.from(parent.getContext());
                view = inflater.inflate(R.layout.list_daftarproduk_card, parent, false);
                return new ProductViewHolder(view);

            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            switch (holder.getItemViewType()) {

                case 0:

                    ProductHeaderViewHolder productHeaderViewHolder = (ProductHeaderViewHolder) holder;
                    if (!loading) {
                        productHeaderViewHolder.title.setText(String.valueOf(items.get(position).title));

                    }
                    break;

                case 1:
                    ProductViewHolder productViewHolder = (ProductViewHolder) holder;

                    if (loading) {
                        productViewHolder.shimmer.startShimmer();
                    } else {
                        productViewHolder.shimmer.stopShimmer();
                        productViewHolder.shimmer.setShimmer(null);

                        ProductModel item = (ProductModel) items.get(position).data;

                        productViewHolder.title.setText(String.valueOf(item.getNamaproduk()));
                        productViewHolder.title.setBackground(null);
                        productViewHolder.description.setText(item.getDeskripsi());
                        productViewHolder.description.setBackground(null);

                        productViewHolder.price.setText(CurrencyFormatter.formatPrice(item.getHarga()));
                        productViewHolder.price.setBackground(null);

                        productViewHolder.code.setText(String.valueOf(item.getKodepproduk()));

                        // getKosong takes precedence over getGangguan. Otherwise the background is
                        // cleared so a recycled holder does not keep an earlier product's
                        // drawable.
                        if (item.getKosong()) {
                            productViewHolder.itemLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.kosong_list));
                        } else if (item.getGangguan()){
                            productViewHolder.itemLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.gangguan_list));
                        } else {
                            productViewHolder.itemLayout.setBackground(null);
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            // binding errors are ignored
        }
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Static with no click handling; it only holds view references for binding.
     */
    public static final class ProductViewHolder extends RecyclerView.ViewHolder {

        public ShimmerFrameLayout shimmer;
        public MaterialTextView title;
        public MaterialTextView description;
        public MaterialTextView price, code;
        public RelativeLayout itemLayout;

        public ProductViewHolder(View itemView) {
            super(itemView);

            shimmer = (ShimmerFrameLayout) itemView.findViewById(R.id.shimmer_frame);
            title = (MaterialTextView) itemView.findViewById(R.id.produk_title);
            description = (MaterialTextView) itemView.findViewById(R.id.produk_desc);
            price = (MaterialTextView) itemView.findViewById(R.id.produk_price);
            code = (MaterialTextView) itemView.findViewById(R.id.produk_kode);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.recycler_view_item);

        }
    }

    public static final class ProductHeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView title;

        public ProductHeaderViewHolder(@NonNull View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.hvc_title);
        }
    }
}
