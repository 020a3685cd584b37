/*
 * Builds a sectioned product list on BaseListAdapter. setOperators turns each operator that has
 * products into a header row followed by one row per product, shows them, and keeps the operators
 * for the filter. The filter rebuilds the rows from those operators, keeping the sections whose
 * prefixes fit the typed number, and replaces items while leaving allItems as it was. Cards are
 * filled by the static bindProduct, which OperatorProductAdapter also calls, and a tap on a card
 * hands its row to the ItemClickListener.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.m23.kuotaku.app.listeners.ItemClickListener;
import com.m23.kuotaku.app.models.ListItem;
import com.m23.kuotaku.R;
import com.m23.kuotaku.models.objects.KategoriMenuModel;
import com.m23.kuotaku.models.objects.OperatorModel;
import com.m23.kuotaku.models.objects.ProductModel;
import com.m23.kuotaku.utils.CurrencyFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * The products of several operators, one section per operator. Typing the destination number
 * keeps only the sections of the operators whose prefixes fit it.
 */
public final class ProductAdapter<T> extends BaseListAdapter<T> implements Filterable {
    public KategoriMenuModel menu;
    public ArrayList<OperatorModel> operators = new ArrayList<>();
    /**
     * True until the products arrive: typing does not filter an empty list.
     */
    public boolean suppressFilter = true;

    /**
     * Keeps the sections of the operators that have a prefix fitting the typed number; an empty
     * number keeps every section.
     */
    public Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The number is only trimmed; any other characters are compared exactly as typed.
            String nomor = constraint == null ? "" : constraint.toString().trim();
            ArrayList<ListItem<T>> filtered = new ArrayList<>();
            for (OperatorModel operator : operators) {
                // Sections keep the order of operators and are rebuilt each time, so every filter
                // pass yields fresh header and product rows.
                if (nomor.isEmpty() || fitsPrefix(operator, nomor)) {
                    filtered.addAll(section(operator));
                }
            }
            FilterResults results = new FilterResults();
            results.values = filtered;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Only items is replaced; allItems keeps the full list set by setOperators.
            items.clear();
            items.addAll((List<ListItem<T>>) results.values);
            notifyDataSetChanged();
        }
    };

    public ProductAdapter(Context context, ItemClickListener<T> listener, KategoriMenuModel menu) {
        super(context, listener);
        this.menu = menu;
    }

    /**
     * Shows every operator that has products, each under a header with its name.
     */
    public void setOperators(ArrayList<OperatorModel> operators) {
        // The list is kept as it is, not copied, and the filter later reads the same operators.
        this.operators = operators;
        ArrayList<ListItem<T>> list = new ArrayList<>();
        for (OperatorModel operator : operators) {
            list.addAll(section(operator));
        }
        suppressFilter = false;
        setData(list);
    }

    private ArrayList<ListItem<T>> section(OperatorModel operator) {
        ArrayList<ListItem<T>> list = new ArrayList<>();
        // An operator with no products gives no rows at all, not even a header, so empty operators
        // never appear.
        if (operator.getProducts() == null || operator.getProducts().isEmpty()) {
            return list;
        }
        // The header row is built from the operator's name, which onBindViewHolder shows through
        // the row's title.
        list.add(new ListItem<>(operator.getOperatornama()));
        for (ProductModel product : operator.getProducts()) {
            // Each product is cast to T; onBindViewHolder casts the data back to ProductModel.
            list.add(new ListItem<>((T) product));
        }
        return list;
    }

    /**
     * Compares the number with each prefix over the shorter of the two lengths.
     */
    private static boolean fitsPrefix(OperatorModel operator, String nomor) {
        // An operator without prefixes is kept only while the number is empty.
        if (operator.getPrefix() == null) {
            return false;
        }
        for (String prefix : operator.getPrefix()) {
            // Comparing over the shorter length lets a partly typed number fit, e.g. number "08"
            // and prefix "0812" both cut to "08" and fit; "081234" against "0812" compares "0812"
            // and fits; "0857" against "0812" fails.
            int length = Math.min(prefix.length(), nomor.length());
            if (prefix.substring(0, length).equals(nomor.substring(0, length))) {
                return true;
            }
        }
        return false;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Type 0 rows are headers; type 1, which includes the loading placeholders, gets the
        // product card.
        if (viewType == 0) {
            return new ProductListAdapter.ProductHeaderViewHolder(inflater.inflate(R.layout.list_daftarproduk_header, parent, false));
        }
        ProductListAdapter.ProductViewHolder holder = new ProductListAdapter.ProductViewHolder(inflater.inflate(R.layout.list_daftarproduk_card, parent, false));
        holder.itemView.setOnClickListener(view -> {
            int position = holder.getAdapterPosition();
            // items is the filtered row list, so the row handed over is the one shown; header
            // holders get no click listener.
            if (!loading && listener != null && position != RecyclerView.NO_POSITION) {
                listener.onItemClick(items.get(position));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Headers are recognised by holder class rather than by view type, and their title is read
        // from the row.
        if (holder instanceof ProductListAdapter.ProductHeaderViewHolder) {
            ((ProductListAdapter.ProductHeaderViewHolder) holder).title.setText(items.get(position).title);
            return;
        }
        ProductListAdapter.ProductViewHolder row = (ProductListAdapter.ProductViewHolder) holder;
        // While loading, items may be empty, so the card only runs the shimmer and reads no
        // product.
        if (loading) {
            row.shimmer.startShimmer();
            return;
        }
        row.shimmer.stopShimmer();
        row.shimmer.setShimmer(null);
        ProductModel product = (ProductModel) items.get(position).data;
        // This list always shows prices, whereas OperatorProductAdapter passes its showAll flag
        // here.
        bindProduct(row, product, context, true);
    }

    /**
     * Fills a product card: name, description, code, the price (the promo price when promo is
     * set; hidden when showPrice is false or the price is 0) and the empty/disrupted background.
     */
    public static void bindProduct(ProductListAdapter.ProductViewHolder row, ProductModel product, Context context, boolean showPrice) {
        row.title.setText(String.valueOf(product.getNamaproduk()));
        row.title.setBackground(null);
        row.description.setText(product.getDeskripsi());
        row.description.setBackground(null);
        row.code.setText(String.valueOf(product.getKodepproduk()));
        row.price.setBackground(null);
        // With promo set, the promo price is shown, e.g. harga 10000 and hargapromo 9500 shows
        // 9500 formatted; visibility follows the normal price, so a price of 0 hides the field
        // even when a promo price exists.
        row.price.setText(CurrencyFormatter.format(product.getPromo() ? product.getHargapromo() : product.getHarga()));
        row.price.setVisibility(showPrice && product.getHarga() > 0 ? View.VISIBLE : View.GONE);
        // Empty takes precedence over disrupted, so a product marked as both gets the kosong
        // background; a product that is neither gets its background cleared, so a recycled card
        // drops an old state.
        if (product.getKosong()) {
            row.itemLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.kosong_list));
        } else if (product.getGangguan()) {
            row.itemLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.gangguan_list));
        } else {
            row.itemLayout.setBackground(null);
        }
    }

    @Override
    public Filter getFilter() {
        return filter;
    }
}
