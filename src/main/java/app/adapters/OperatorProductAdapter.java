package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.m23.kuotaku.R;
import com.m23.kuotaku.app.listeners.OperatorSelectListener;
import com.m23.kuotaku.models.objects.KategoriMenuModel;
import com.m23.kuotaku.models.objects.OperatorModel;
import com.m23.kuotaku.models.objects.ProductModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The products of one operator as cards; a tap hands the product and its operator to the listener.
 * While loading, six placeholder cards are shown.
 */
public final class OperatorProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    public Context context;
    public OperatorSelectListener listener;
    public KategoriMenuModel menu;
    public OperatorModel operator;
    /**
     * The products shown (after the search filter) and the full list the filter starts from.
     */
    public ArrayList<ProductModel> products = new ArrayList<>();
    public ArrayList<ProductModel> productsFull = new ArrayList<>();
    public boolean loading = true;
    /**
     * False hides the price of the cards (menus where the amount is typed by the user).
     */
    public boolean showAll = true;
    /**
     * False keeps every product whatever is typed in the search field.
     */
    public boolean filterEnabled = true;

    /**
     * Filters productsFull by product name or code.
     */
    public Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            ArrayList<ProductModel> filtered = new ArrayList<>();
            String query = constraint == null ? "" : constraint.toString().toLowerCase().trim();
            for (ProductModel product : productsFull) {
                if (!filterEnabled || query.isEmpty()
                        || String.valueOf(product.getNamaproduk()).toLowerCase().contains(query)
                        || String.valueOf(product.getKodepproduk()).toLowerCase().contains(query)) {
                    filtered.add(product);
                }
            }
            FilterResults results = new FilterResults();
            results.values = filtered;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            products.clear();
            products.addAll((List<ProductModel>) results.values);
            notifyDataSetChanged();
        }
    };

    public OperatorProductAdapter(Context context, OperatorSelectListener listener, KategoriMenuModel menu) {
        this.context = context;
        this.listener = listener;
        this.menu = menu;
    }

    public OperatorProductAdapter(ArrayList<ProductModel> products, Context context, OperatorModel operator, OperatorSelectListener listener, KategoriMenuModel menu) {
        this(context, listener, menu);
        setProducts(products, operator);
    }

    /**
     * Shows products, all of operator, and leaves the loading state; the caller refreshes the list.
     */
    public void setProducts(ArrayList<ProductModel> products, OperatorModel operator) {
        this.operator = operator;
        this.productsFull = new ArrayList<>(products);
        this.products = new ArrayList<>(products);
        this.loading = false;
    }

    @Override
    public int getItemCount() {
        return loading ? 6 : products.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_daftarproduk_card, parent, false);
        ProductListAdapter.ProductViewHolder holder = new ProductListAdapter.ProductViewHolder(view);
        view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (!loading && listener != null && position != RecyclerView.NO_POSITION) {
                listener.onProductSelected(products.get(position), operator);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ProductListAdapter.ProductViewHolder row = (ProductListAdapter.ProductViewHolder) holder;
        if (loading) {
            row.shimmer.startShimmer();
            return;
        }
        row.shimmer.stopShimmer();
        row.shimmer.setShimmer(null);
        ProductAdapter.bindProduct(row, products.get(position), context, showAll);
    }

    @Override
    public Filter getFilter() {
        return filter;
    }
}
