/*
 * Narrows the product adapter's visible rows to the sections whose headers match the checked
 * categories. It reads adapter.checkedItems and adapter.allItems and writes adapter.items. As with
 * any Android Filter, performFiltering runs on a worker thread and publishResults runs on the main
 * thread, where the adapter list is replaced and RecyclerView is told which ranges changed. The
 * text constraint passed to filter() is not used.
 */
package app.adapters;

import android.widget.Filter;

import com.m23.kuotaku.models.objects.ItemCheckModel;

import java.util.ArrayList;
import java.util.List;

import com.m23.kuotaku.app.models.ListItem;

public final class SidompulProdukFilter<T> extends Filter {

    /**
     * Set once by the constructor, which the adapter calls with itself.
     */
    private SidompulProdukAdapter<T> adapter;

    @Override
    public FilterResults performFiltering(CharSequence constraint) {
        ArrayList<ListItem<T>> items = new ArrayList<>();
        // With no category list there is no filtering, and every row is returned.
        if (adapter.checkedItems == null || adapter.checkedItems.size() == 0) {
            items.addAll(adapter.allItems);
        }
        else {
            // Keeps each header matching a checked category together with the rows that follow it
            String tmpHeader = "";
            String header = "";
            boolean isAll = true;
            // Each checked category makes its own pass over allItems, so the results follow the
            // order of the categories, then the list order. The contains checks drop rows an
            // earlier category already took.
            for (ItemCheckModel item : adapter.checkedItems) {
                for (ListItem<T> g : adapter.allItems) {
                    if (item.getChecked()) {
                        isAll = false;
                        // Matching ignores case and works by substring, so a checked "data" also
                        // matches a header "Data Harian".
                        String lowerString = item.getTitle().toString().toLowerCase().trim();
                        if (g.type == 0) {
                            tmpHeader = g.title.toLowerCase().trim();
                            // Take allItems as [header "Pulsa", p1, header "Data", d1, d2] with
                            // "data" checked. The Pulsa header fails and header stays "", so p1 is
                            // skipped. The Data header matches, d1 and d2 follow it in, and the
                            // result is [Data, d1, d2].
                            if (g.title.toLowerCase().trim().contains(lowerString)) {
                                header = g.title.toLowerCase().trim();
                                if (!items.contains(g)) items.add(g);
                            }
                        }
                        else {
                            if (tmpHeader.equals(header) && !items.contains(g)) {
                                items.add(g);
                            }
                        }
                    }
                }
            }
            // A category list with nothing ticked is treated the same as no list: all rows.
            if (isAll) {
                items.clear();
                items.addAll(adapter.allItems);
            }
        }
        FilterResults result = new FilterResults();
        result.values = items;
        return result;
    }

    @Override
    public void publishResults(CharSequence constraint, FilterResults results) {
        ArrayList<ListItem<T>> tmp = new ArrayList<>((List<ListItem<T>>) results.values);
        // Nothing is updated when both the new result and the current rows have the full list's
        // size, which covers showing everything again.
        if (tmp.size() != adapter.allItems.size() || adapter.items.size() != adapter.allItems.size()) {
            int lastSize = adapter.items.size();
            adapter.items.clear();
            adapter.items.addAll((List<ListItem<T>>) results.values);
            // Rows that exist in both the old and new lengths are bound again; going from 10 to 4,
            // that is positions 0 to 3.
            adapter.notifyItemRangeChanged(0, adapter.items.size());
            // Going from 10 rows to 4 passes (4, 6) here. Growing from 4 to 10 passes (4, 6) to
            // the other call.
            if (lastSize > adapter.items.size()) {
                adapter.notifyItemRangeRemoved(adapter.items.size(), lastSize - adapter.items.size());
            }
            else if (lastSize < adapter.items.size()) {
                adapter.notifyItemRangeInserted(lastSize, adapter.items.size() - lastSize);
            }
        }
    }

    public SidompulProdukFilter(SidompulProdukAdapter<T> adapter) {
        this.adapter = adapter;
    }
}
