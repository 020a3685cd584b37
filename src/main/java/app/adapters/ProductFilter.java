/*
 * Filters a ProductListAdapter's rows by typed text. A header whose title contains the text is
 * kept along with every product below it, and any other product is kept when its own name contains
 * the text. The result replaces the adapter's items and the whole list is redrawn.
 */
package app.adapters;

import android.widget.Filter;

import com.m23.kuotaku.models.objects.ProductModel;

import java.util.ArrayList;
import java.util.List;

import com.m23.kuotaku.app.models.ListItem;

public final class ProductFilter<T> extends Filter {
    private final ProductListAdapter<T> adapter;

    public ProductFilter(ProductListAdapter<T> adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence charSequence) {
        ArrayList<ListItem<T>> filteredList = new ArrayList<>();

        if (charSequence == null || charSequence.length() == 0) {
            filteredList.addAll(adapter.allItems);
        } else {
            String nameFilter = "", realHeader = "", itemHeader = "";
            String filterPattern = charSequence.toString().toLowerCase().trim();

            // a product is kept when its name matches or the header above it matched
            for (ListItem<T> item : adapter.allItems) {

                if (item.type == 0) {
                    realHeader = item.title.toLowerCase().trim();
                    if (item.title.toLowerCase().trim().contains(filterPattern)) {
                        itemHeader = item.title.toLowerCase().trim();
                        filteredList.add(item);
                    }
                } else {
                    nameFilter = ((ProductModel) item.data).getNamaproduk().toLowerCase().trim();

                    if (nameFilter.contains(filterPattern)
                            || realHeader.equals(itemHeader)) {
                        filteredList.add(item);
                    }
                }
            }

        }

        FilterResults results = new FilterResults();
        results.values = filteredList;

        return results;
    }


    @Override
    protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
        adapter.items.clear();
        adapter.items.addAll((List<ListItem<T>>) filterResults.values);
        adapter.notifyDataSetChanged();
    }

}
