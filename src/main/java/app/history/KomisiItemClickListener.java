/*
 * Click listener for commission entries; onItemClick is empty, so tapping an entry does nothing.
 */
package app.history;

import com.m23.kuotaku.app.listeners.ItemClickListener;
import com.m23.kuotaku.app.models.ListItem;
import com.m23.kuotaku.models.objects.HistoryKomisiModel;

public final class KomisiItemClickListener implements ItemClickListener<HistoryKomisiModel> {
    @Override public void onItemClick(ListItem<HistoryKomisiModel> item) {

    }
}
