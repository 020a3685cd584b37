/*
 * Narrows a DigiposProductAdapter's rows to the categories ticked in its selectedChecks, ignoring
 * the typed text. performFiltering reads the adapter's allItems and selectedChecks and builds a
 * new list. publishResults, which Filter runs afterwards on the UI thread, puts that list into the
 * adapter's items and sends range notifications sized by the change in row count. Rows of type 0
 * are headers matched by title, and other rows follow the header above them.
 */
package app.adapters;

import android.widget.Filter;

import com.m23.kuotaku.models.objects.ItemCheckModel;

import java.util.ArrayList;
import java.util.List;

import com.m23.kuotaku.app.models.ListItem;

public final class DigiposFilter<T> extends Filter {
    private final DigiposProductAdapter<T> adapter;

    public DigiposFilter(DigiposProductAdapter<T> adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence charSequence) {
        ArrayList<ListItem<T>> filteredList = new ArrayList<>();

        if (adapter.selectedChecks == null || adapter.selectedChecks.size()==0){
            filteredList.addAll(adapter.allItems);
        } else {

            // stays true while no check is selected, then everything is shown
            boolean showAll = true;
            String nameFilter, realHeader = "", itemHeader = "";

            // Checks form the outer loop, so results are grouped per check in check order. A
            // header matching two checks appears once, along with its products.
            for (ItemCheckModel check : adapter.selectedChecks) {

                for (ListItem<T> item : adapter.allItems) {

                    if (check.getChecked()) {
                        showAll = false;
                        // A check's title is lowercased, trimmed and matched as a substring of
                        // each header title, so a check "data" matches a header "Paket Data".
                        String filterPattern = check.getTitle().toString().toLowerCase().trim();

                        // realHeader is the header being walked and itemHeader the last one that
                        // matched. Products are added while the two are equal, so products stay in
                        // until a non-matching header appears.
                        if (item.type == 0) {
                            realHeader = item.title.toLowerCase().trim();
                            if (item.title.toLowerCase().trim().contains(filterPattern)) {
                                itemHeader = item.title.toLowerCase().trim();
                                if (!filteredList.contains(item)) filteredList.add(item);
                            }
                        } else {
                            if (realHeader.equals(itemHeader) && !filteredList.contains(item)) {
                                filteredList.add(item);
                            }
                        }
                    }

                }
            }

            if (showAll){
                filteredList.clear();
                filteredList.addAll(adapter.allItems);
            }
        }

        FilterResults results = new FilterResults();
        results.values = filteredList;

        return results;
    }

    @Override
    protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
        ArrayList<ListItem<T>> filterResult = new ArrayList<>((List<ListItem<T>>) filterResults.values);
        // Compared by size only: with allItems 10, items 10 and result 10 nothing is updated.
        if (filterResult.size() != adapter.allItems.size() || adapter.items.size() != adapter.allItems.size()) {
            int prevSize = adapter.items.size();
            adapter.items.clear();
            adapter.items.addAll((List<ListItem<T>>) filterResults.values);
            // Kept indexes are redrawn first, then the tail is reported removed or inserted so the
            // view's count ends at items.size().
            adapter.notifyItemRangeChanged(0, adapter.items.size());
            // Example: going from 10 rows to 4 takes this branch with (4, 6); going from 4 to 10
            // takes the next with (4, 6).
            if (prevSize > adapter.items.size()){
                adapter.notifyItemRangeRemoved(adapter.items.size(), prevSize - adapter.items.size());
            } else if (prevSize < adapter.items.size()){
                adapter.notifyItemRangeInserted(prevSize, adapter.items.size() - prevSize);
            }
        }
    }


}
