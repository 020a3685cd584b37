package app.adapters;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.m23.kuotaku.app.listeners.ItemClickListener;
import com.m23.kuotaku.app.models.ListItem;

import java.util.ArrayList;

/**
 * Base of the sectioned lists: rows are ListItems (headers of type 0, data rows of type 1). While
 * loading, before the first answer, six placeholder cards are shown. A page that is still loading
 * is shown as one placeholder row at the end of the list.
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public ItemClickListener<T> listener;
    public boolean loading = true;
    public ArrayList<ListItem<T>> allItems = new ArrayList<>();
    public ArrayList<ListItem<T>> items = new ArrayList<>();
    /**
     * The rows shown so far, so a new page continues their last section.
     */
    public ArrayList<ListItem<T>> lastSection = items;
    /**
     * True while the list holds no rows yet (new rows start at position 0).
     */
    public boolean hasHeader = true;
    public boolean isCleared = true;

    public BaseListAdapter(Context context, ItemClickListener<T> listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return loading ? 6 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (loading || items.size() == 0) {
            return 1;
        }
        return items.get(position).type;
    }

    /**
     * Replaces the rows with the given list.
     */
    public void setData(ArrayList<ListItem<T>> list) {
        this.allItems = list;
        this.items = new ArrayList<>(list);
        this.lastSection = this.items;
        this.loading = false;
        this.hasHeader = this.isCleared = list.isEmpty();
        notifyDataSetChanged();
    }

    public void setItems(ArrayList<ListItem<T>> list) {
        setData(list);
    }

    /**
     * Appends sections built for the rows already shown.
     */
    public void setSections(ArrayList<ListItem<T>> sections) {
        ArrayList<ListItem<T>> list = new ArrayList<>(items);
        list.addAll(sections);
        setData(list);
    }

    public void addItems(ArrayList<ListItem<T>> list) {
        allItems.addAll(list);
        items.addAll(list);
        loading = false;
        hasHeader = isCleared = items.isEmpty();
        notifyDataSetChanged();
    }

    public void addLoadingItem() {
        if (loading) {
            return;
        }
        items.add(new ListItem<T>());
        notifyItemInserted(items.size() - 1);
    }

    public void removeLoadingItem() {
        loading = false;
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).placeholder) {
                items.remove(i);
            }
        }
        notifyDataSetChanged();
    }

    public void showLoading() {
        addLoadingItem();
    }

    public void hideLoading() {
        removeLoadingItem();
    }

    /**
     * Empties the list; the next answer starts it again from position 0.
     */
    public void clear() {
        allItems.clear();
        items.clear();
        loading = false;
        hasHeader = isCleared = true;
        notifyDataSetChanged();
    }

    public void clearItems() {
        clear();
    }

    public void notifyRangeChanged(int start, int count) {
        notifyItemRangeChanged(start, count);
    }

    public void refresh() {
        notifyDataSetChanged();
    }
}
